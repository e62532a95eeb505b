/*
 * Adapts ApiRepository onto the network ApiService: each method forwards one call and builds
 * request bodies from plain arguments where needed. Methods typed ApiResponse return failures as
 * values that the caller must branch on. getStats, getUserInfo, getActiveProducts and getBestOffer
 * return bare DTOs, so a failed request there can only surface as a thrown exception. The
 * application context is used only to add the package name to purchase verification.
 */
package com.rentera.vpn.data.repository

import android.content.Context
import com.rentera.vpn.data.model.AggregateData
import com.rentera.vpn.data.model.ConfigResponseData
import com.rentera.vpn.data.model.DeviceRequestData
import com.rentera.vpn.data.model.GoogleTokenAuth
import com.rentera.vpn.data.model.InfoResponse
import com.rentera.vpn.data.model.LoginRequestData
import com.rentera.vpn.data.model.PurchaseCredentials
import com.rentera.vpn.data.model.PurchaseData
import com.rentera.vpn.data.model.RegisterRequestData
import com.rentera.vpn.data.model.StatsResponse
import com.rentera.vpn.data.model.SubscriptionDto
import com.rentera.vpn.data.model.SyncSubsData
import com.rentera.vpn.data.model.TokenDto
import com.rentera.vpn.data.model.UrlContainer
import com.rentera.vpn.data.model.UserInfoDto
import com.rentera.vpn.data.model.VpnStatistic
import com.rentera.vpn.data.remote.api.ApiService
import com.rentera.vpn.repository.ApiRepository
import com.skydoves.sandwich.ApiResponse
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class RemoteApiRepository @Inject constructor(
    private val apiService: ApiService,
    @ApplicationContext
    private val appContext: Context
) : ApiRepository {

    override suspend fun getAnonymousToken(
        deviceId: String,
        deviceName: String
    ): ApiResponse<TokenDto> {
        // DeviceRequestData is built positionally, so deviceId and deviceName must stay in its
        // constructor order; swapping them would still compile, since both are strings.
        return apiService.getAnonymousToken(DeviceRequestData(deviceId, deviceName))
    }

    override suspend fun getTokenAfterGoogle(googleTokenAuth: GoogleTokenAuth): ApiResponse<TokenDto> {
        return apiService.getTokenAfterGoogle(googleTokenAuth)
    }

    override suspend fun loadVpnConfig(): ApiResponse<ConfigResponseData> {
        return apiService.loadVpnConfig()
    }

    override suspend fun getStats(): StatsResponse {
        return apiService.getStats()
    }

    override suspend fun getUserInfo(): UserInfoDto {
        return apiService.getUserInfo()
    }

    override suspend fun register(
        email: String,
        password: String,
        passwordConfirmation: String,
        deviceId: String,
        deviceName: String
    ): ApiResponse<TokenDto> {
        // Named arguments keep the two password fields and the two device fields from being
        // swapped, since all five are strings.
        return apiService.register(
            RegisterRequestData(
                email = email,
                password = password,
                passwordConfirmation = passwordConfirmation,
                deviceId = deviceId,
                deviceName = deviceName
            )
        )
    }

    override suspend fun login(
        email: String,
        password: String,
        deviceId: String,
        deviceName: String
    ): ApiResponse<TokenDto> {
        // This is positional like the anonymous token request: email, password, deviceId and
        // deviceName must match LoginRequestData's order, or values land in the wrong fields
        // without a compile error.
        return apiService.login(LoginRequestData(email, password, deviceId, deviceName))
    }

    override suspend fun logout(): ApiResponse<InfoResponse> {
        return apiService.logout()
    }

    override suspend fun getActiveProducts(): List<SubscriptionDto> {
        return apiService.getActiveProducts()
    }

    override suspend fun getBestOffer(): SubscriptionDto {
        return apiService.getBestOffer()
    }

    /**
     * Maps the app's purchase credentials onto the server's sync request: purchaseId becomes
     * itemId and purchaseToken becomes token. The package name comes from the application context,
     * not from the caller.
     */
    override suspend fun verifyPurchase(credentials: PurchaseCredentials): ApiResponse<SyncSubsData> {
        return apiService.syncPurchase(
            PurchaseData(
                packageName = appContext.packageName,
                itemId = credentials.purchaseId,
                token = credentials.purchaseToken
            )
        )
    }

    /**
     * Subscription status comes from the aggregate endpoint, whose isActive, isAvailable and
     * expireAt are read by CheckPremiumInteractorImpl.
     */
    override suspend fun checkSubscription(): ApiResponse<AggregateData> {
        return apiService.aggregateSubscription()
    }

    override suspend fun checkoutRelocation(productCode: String): ApiResponse<UrlContainer> {
        return apiService.checkoutRelocation(productCode)
    }

    override suspend fun pushStatistic(vpnStatistic: VpnStatistic): ApiResponse<InfoResponse> {
        return apiService.pushStatistic(vpnStatistic)
    }
}
