/*
 * Declares the suspend calls the app makes to its backend: authentication and tokens, subscription
 * offers, user info, VPN config, purchase verification and usage statistics. Most calls return a
 * sandwich ApiResponse, which wraps success, error and exception outcomes so that callers branch
 * on the result instead of catching. getBestOffer, getActiveProducts, getUserInfo and getStats
 * return bare models, so callers get no wrapped error case from them.
 */
package com.rentera.vpn.repository

import com.rentera.vpn.data.model.AggregateData
import com.rentera.vpn.data.model.ConfigResponseData
import com.rentera.vpn.data.model.GoogleTokenAuth
import com.rentera.vpn.data.model.InfoResponse
import com.rentera.vpn.data.model.PurchaseCredentials
import com.rentera.vpn.data.model.StatsResponse
import com.rentera.vpn.data.model.SubscriptionDto
import com.rentera.vpn.data.model.SyncSubsData
import com.rentera.vpn.data.model.TokenDto
import com.rentera.vpn.data.model.UrlContainer
import com.rentera.vpn.data.model.UserInfoDto
import com.rentera.vpn.data.model.VpnStatistic
import com.skydoves.sandwich.ApiResponse

interface ApiRepository {
    //region auth part
    suspend fun login(
        email: String,
        password: String,
        deviceId: String,
        deviceName: String
    ): ApiResponse<TokenDto>

    suspend fun register(
        email: String,
        password: String,
        passwordConfirmation: String,
        deviceId: String,
        deviceName: String,
    ): ApiResponse<TokenDto>

    suspend fun logout(): ApiResponse<InfoResponse>

    /**
     * Exchanges a Google sign-in result for the app's own token.
     */
    suspend fun getTokenAfterGoogle(googleTokenAuth: GoogleTokenAuth): ApiResponse<TokenDto>
    /**
     * Gets a token from only the device ID and name, without any user credentials.
     */
    suspend fun getAnonymousToken(deviceId: String, deviceName: String): ApiResponse<TokenDto>
    suspend fun getBestOffer(): SubscriptionDto
    suspend fun getActiveProducts(): List<SubscriptionDto>
    //endregion

    //region user part
    suspend fun getUserInfo(): UserInfoDto
    //endregion

    //region config part
    suspend fun loadVpnConfig(): ApiResponse<ConfigResponseData>
    /**
     * Sends the store purchase credentials and gets back the synced subscription data.
     */
    suspend fun verifyPurchase(credentials: PurchaseCredentials): ApiResponse<SyncSubsData>
    suspend fun checkoutRelocation(productCode: String): ApiResponse<UrlContainer>
    //endregion

    //region stats part
    suspend fun pushStatistic(vpnStatistic: VpnStatistic): ApiResponse<InfoResponse>
    suspend fun getStats(): StatsResponse
    suspend fun checkSubscription() : ApiResponse<AggregateData>
    //endregion
}
