/*
 * Declares the Retrofit endpoints for authentication, VPN access and statistics, config download,
 * products, subscriptions and checkout. Each path comes from ApiConstants and is resolved against
 * the client's base URL. Methods returning a sandwich ApiResponse hand back success or failure as
 * a value the caller must inspect. Methods returning a bare DTO or list surface HTTP and parsing
 * failures as thrown exceptions instead.
 */
package com.rentera.vpn.data.remote.api

import com.rentera.vpn.data.model.AggregateData
import com.rentera.vpn.data.model.ConfigResponseData
import com.rentera.vpn.data.model.DeviceRequestData
import com.rentera.vpn.data.model.GoogleTokenAuth
import com.rentera.vpn.data.model.InfoResponse
import com.rentera.vpn.data.model.LoginRequestData
import com.rentera.vpn.data.model.PurchaseData
import com.rentera.vpn.data.model.RegisterRequestData
import com.rentera.vpn.data.model.StatsResponse
import com.rentera.vpn.data.model.SubscriptionDto
import com.rentera.vpn.data.model.SyncSubsData
import com.rentera.vpn.data.model.TokenDto
import com.rentera.vpn.data.model.UrlContainer
import com.rentera.vpn.data.model.UserInfoDto
import com.rentera.vpn.data.model.VpnStatistic
import com.skydoves.sandwich.ApiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiService {
    @POST(ApiConstants.AUTH_ANONYMOUS)
    suspend fun getAnonymousToken(
        @Body deviceRequestData: DeviceRequestData
    ): ApiResponse<TokenDto>

    @POST(ApiConstants.AUTH_LOGIN)
    suspend fun login(
        @Body loginRequestData: LoginRequestData
    ): ApiResponse<TokenDto>

    @POST(ApiConstants.AUTH_REGISTER)
    suspend fun register(
        @Body registerRequestData: RegisterRequestData
    ): ApiResponse<TokenDto>

    @POST(ApiConstants.AUTH_GOOGLE)
    suspend fun getTokenAfterGoogle(
        @Body googleTokenAuth: GoogleTokenAuth
    ): ApiResponse<TokenDto>

    @POST(ApiConstants.AUTH_LOGOUT)
    suspend fun logout(): ApiResponse<InfoResponse>

    @GET(ApiConstants.AUTH_ME)
    suspend fun getUserInfo(): UserInfoDto

    @GET(ApiConstants.VPN_ACCESS)
    suspend fun getAccess(): StatsResponse

    @GET(ApiConstants.VPN_STATISTIC)
    suspend fun getStats(): StatsResponse

    /**
     * This is a non-suspending variant of pushStatistic that posts to the same path. It returns a
     * Retrofit Call, which the caller must execute or enqueue itself.
     */
    @POST(ApiConstants.VPN_PUSH_STATISTIC)
    fun pushStatisticForJava(@Body vpnStatistic: VpnStatistic): Call<ApiResponse<InfoResponse>>

    @POST(ApiConstants.VPN_PUSH_STATISTIC)
    suspend fun pushStatistic(@Body vpnStatistic: VpnStatistic): ApiResponse<InfoResponse>

    /**
     * A request to this path is one that LastModifiedInterceptor conditions with If-Modified-Since
     * when that interceptor is in the client's chain. A 304 reply is outside the 2xx range.
     */
    @GET(ApiConstants.VPN_CONFIG)
    suspend fun loadVpnConfig(): ApiResponse<ConfigResponseData>

    @GET(ApiConstants.PRODUCT_ACTIVE)
    suspend fun getActiveProducts(): List<SubscriptionDto>

    @GET(ApiConstants.PRODUCT_OFFER)
    suspend fun getBestOffer(): SubscriptionDto

    @GET(ApiConstants.SUB_AGGREGATE)
    suspend fun aggregateSubscription(): ApiResponse<AggregateData>

    /**
     * The body is posted as is, and the outcome comes back as ApiResponse, so a rejected sync does
     * not throw.
     */
    @POST(ApiConstants.SUB_GOOGLE_SYNC)
    suspend fun syncPurchase(@Body purchaseData: PurchaseData): ApiResponse<SyncSubsData>

    /**
     * productCode is appended as a query parameter, giving checkout/relocation?productCode=<code>.
     */
    @GET(ApiConstants.CHECKOUT_RELOCATION)
    suspend fun checkoutRelocation(@Query("productCode") productCode: String): ApiResponse<UrlContainer>
}
