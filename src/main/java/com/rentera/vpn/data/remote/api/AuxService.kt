/*
 * Holds the two Retrofit calls TokenInterceptor uses to get new tokens. refreshToken returns a
 * bare TokenDto, so any failure reaches the caller as an exception.
 */
package com.rentera.vpn.data.remote.api

import com.rentera.vpn.data.model.DeviceRequestData
import com.rentera.vpn.data.model.TokenDto
import com.skydoves.sandwich.ApiResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface AuxService {
    @POST(ApiConstants.AUTH_ANONYMOUS)
    suspend fun getAnonymousToken(
        @Body deviceRequestData: DeviceRequestData
    ): ApiResponse<TokenDto>

    @POST(ApiConstants.REFRESH_TOKEN)
    suspend fun refreshToken(): TokenDto
}
