/*
 * Adds the stored token's header value as Authorization, but only to requests whose URL contains
 * the refresh path. This lets a refresh call carry the current token. All other requests pass
 * through unchanged.
 */
package com.rentera.vpn.data.remote.interceptor

import com.rentera.vpn.data.remote.api.ApiConstants
import com.rentera.vpn.repository.TokenStorage
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class RefreshTokenInterceptor @Inject constructor(
    private val tokenStorage: TokenStorage
) : Interceptor {

    companion object {
        private const val AUTH_KEY = "Authorization"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var path: String = chain.request().url.toString()
        if (path.contains(ApiConstants.REFRESH_TOKEN)) {
            val validRequest = chain.request().newBuilder()
            val token = tokenStorage.getCurrentToken()?.header
            // With no stored token, or a token whose header is null, the refresh request goes out
            // without Authorization.
            token?.let { t ->
                validRequest.addHeader(AUTH_KEY, t)
            }
            return chain.proceed(validRequest.build())
        }
        return chain.proceed(chain.request())
    }

}
