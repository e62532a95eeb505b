/*
 * Builds OkHttp client builders that share the same timeouts and logging setup but use different
 * auth interceptors.
 */
package com.rentera.vpn.data.remote

import com.rentera.vpn.data.remote.interceptor.CommonInterceptor
import com.rentera.vpn.data.remote.interceptor.LastModifiedInterceptor
import com.rentera.vpn.data.remote.interceptor.RefreshTokenInterceptor
import com.rentera.vpn.data.remote.interceptor.TokenInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * The main client gets token handling and last-modified handling, in that order.
 */
fun createMainOkHttpClientBuilder(tokenInterceptor: TokenInterceptor, lastModifiedInterceptor: LastModifiedInterceptor) = createOkHttpClientBuilder(tokenInterceptor, lastModifiedInterceptor)

/**
 * The auxiliary client gets only the refresh-token interceptor.
 */
fun createAuxOkHttpClientBuilder(refreshTokenInterceptor: RefreshTokenInterceptor) = createOkHttpClientBuilder(refreshTokenInterceptor)

/**
 * Returns the builder, not a built client, so callers can still add settings before calling
 * build().
 */
private fun createOkHttpClientBuilder(vararg interceptors: Interceptor): OkHttpClient.Builder {
    return try {
        // Logs request and response lines and headers, hiding the Authorization header value.
        // Bodies are not logged: they carry passwords and tokens.
        val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.HEADERS
            redactHeader("Authorization")
        }

        val clientBuilder = OkHttpClient.Builder()
        clientBuilder.connectTimeout(30L, TimeUnit.SECONDS)
        clientBuilder.writeTimeout(30L, TimeUnit.SECONDS)
        // Reads get a longer limit than connecting or writing.
        clientBuilder.readTimeout(60L, TimeUnit.SECONDS)
        // Application interceptors run in the order they are added. CommonInterceptor therefore
        // runs first, then the given interceptors in argument order.
        clientBuilder.addInterceptor(CommonInterceptor())
        for (interceptor in interceptors) clientBuilder.addInterceptor(interceptor)
        // Added last, so the logger sees each request after every earlier interceptor has changed
        // it.
        clientBuilder.addInterceptor(httpLoggingInterceptor)
        clientBuilder
    } catch (e: Exception) {
        // Any failure during setup is rethrown as an unchecked RuntimeException.
        throw RuntimeException(e)
    }
}
