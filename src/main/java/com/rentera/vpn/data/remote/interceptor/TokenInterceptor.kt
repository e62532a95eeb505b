/*
 * Authenticates each request with the stored token and recovers once from a 401. It logs the
 * request, adds the current token as Authorization, and proceeds. On a 401 it takes a lock and
 * does one of three things. It may reuse a token another thread already refreshed. It may call
 * AuxService.refreshToken and store the result. If the refresh throws, it clears the tokens and
 * tries to fetch a fresh anonymous token. Only a reused or refreshed token leads to the single
 * retry. After the anonymous fallback, the original 401 is returned.
 */
package com.rentera.vpn.data.remote.interceptor

import android.content.Context
import android.util.Log
import com.rentera.vpn.data.model.DeviceRequestData
import com.rentera.vpn.data.model.TokenDto
import com.rentera.vpn.data.remote.api.AuxService
import com.rentera.vpn.repository.TokenStorage
import com.rentera.vpn.utils.extensions.getAndroidId
import com.rentera.vpn.utils.extensions.getDeviceName
import com.skydoves.sandwich.ApiResponse
import com.skydoves.sandwich.StatusCode
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

class TokenInterceptor @Inject constructor(
    private val tokenStorage: TokenStorage,
    private val auxService: AuxService,
    @ApplicationContext private val appContext: Context
) : Interceptor {

    companion object {
        private const val AUTH_KEY = "Authorization"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var path: String = chain.request().url.toString()


            val request = chain.request()
            Log.d("AuthInterceptor", "Request URL: $path with method ${request.method}")


            // Header names are compared case-insensitively, and Authorization values are masked as
            // *** in these logs.
            request.headers.forEach { (name, value) ->
                val shown = if (name.equals(AUTH_KEY, ignoreCase = true)) "***" else value
                Log.d("AuthInterceptor", "Header: $name = $shown")
            }


            request.body?.let { body ->
                Log.d("AuthInterceptor", "Body: ${body.contentType()} (${body.contentLength()} bytes)")
            }


            // This instance is only logged. The anonymous-token request below builds its own
            // DeviceRequestData.
            val deviceInfo = DeviceRequestData(appContext.getAndroidId(), appContext.getDeviceName())
            Log.d("AuthInterceptor", deviceInfo.deviceId)
            Log.d("AuthInterceptor", deviceInfo.deviceName)


            val validRequest = chain.request().newBuilder()

            // Without a stored token the request goes out unauthenticated, and a resulting 401
            // still enters the refresh path below.
            tokenStorage.getCurrentToken()?.header?.let {
                Log.d("AuthInterceptor", "Adding auth header")
                validRequest.addHeader(AUTH_KEY, it)
            } ?: Log.d("AuthInterceptor", "No auth token available")

            validRequest.build().headers.forEach { (name, value) ->
                val shown = if (name.equals(AUTH_KEY, ignoreCase = true)) "***" else value
                Log.d("AuthInterceptor", "Header: $name = $shown")
            }

            var response = chain.proceed(validRequest.build())

            // StatusCode.Unauthorized.code is 401. Any other status, success or error, is returned
            // as is.
            if (response.code == StatusCode.Unauthorized.code) {
                Log.d("AuthInterceptor", "Unauthorized response, trying to refresh token")


                // runBlocking holds this OkHttp thread inside the monitor for the whole refresh
                // call, so other threads hitting 401 wait here. For example, threads A and B both
                // fail with token T1. A refreshes and stores T2. B then enters, sees that T2
                // differs from its T1 header, and retries with T2 without calling refresh.
                val newToken: TokenDto? = synchronized(this) { runBlocking {
                    // Refreshes run one at a time. A request refused with a token that another
                    // refresh has since replaced is retried with the stored one, not refreshed again.
                    tokenStorage.getCurrentToken()?.takeIf { it.header != validRequest.build().header(AUTH_KEY) }
                        ?.let { return@runBlocking it }
                    // Because refreshToken returns a bare TokenDto, an HTTP error or parse failure
                    // lands in the catch below.
                    try {
                        // try refresh
                        val refreshedToken = auxService.refreshToken()

                        // The refreshed token goes into the same kind of slot as before. If an
                        // authenticated token was held it replaces that one; otherwise it is
                        // stored as the anonymous token.
                        if (tokenStorage.hasAuthToken()) {
                            Log.d("AuthInterceptor", "Storing refreshed auth token")
                            tokenStorage.storeToken(refreshedToken)
                        } else {
                            Log.d("AuthInterceptor", "Storing refreshed anonymous token")
                            tokenStorage.storeAnonymousToken(refreshedToken)
                        }

                        return@runBlocking refreshedToken
                    } catch (e: Exception) {
                        Log.e("AuthInterceptor", "Failed to refresh token", e)

                        //clear tokens
                        tokenStorage.clearTokens()

                        //get anonymous
                        try {

                            // The result of this call only affects storage and logging. Whatever
                            // happens here, the block yields null.
                            val anonToken = auxService.getAnonymousToken(DeviceRequestData(appContext.getAndroidId(), appContext.getDeviceName()))
                            when (anonToken) {
                                is ApiResponse.Success -> {
                                    tokenStorage.storeAnonymousToken(anonToken.data)
                                }
                                is ApiResponse.Failure.Error -> {
                                    Log.d("AuthInterceptor", "Erro in getting anonymnos token")

                                }
                                is ApiResponse.Failure.Exception -> {
                                    Log.d("AuthInterceptor", "Exception in getting anonymnos token")
                                }
                            }
                        } catch (e : Exception){
                            Log.d("AuthInterceptor", "Big Exception in getting anonymnos token")
                        }


                        // Null means no retry. The original 401 is returned even when an anonymous
                        // token was just stored, and that token is used from the next request on.
                        null
                    }
                } }

                // retry with new token
                newToken?.header?.let {
                    Log.d("AuthInterceptor", "Retrying with new token")
                    // header() replaces the stale Authorization value instead of adding a second
                    // one. The retried response is returned even if it is still a 401. OkHttp
                    // refuses a second proceed while the first response is open, so it is closed.
                    response.close()
                    response = chain.proceed(validRequest.header(AUTH_KEY, it).build())
                } ?: Log.d("AuthInterceptor", "Failed to get new token, returning original response")
            }

            // This is either the first response or, after a reuse or refresh, the retried
            // response.
            return response
    }


}
