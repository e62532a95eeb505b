/*
 * Adds a JSON Accept header and the device locale's language as Accept-Language to each request
 * passing through. The locale is read on every call, so a change applies to the next request.
 */
package com.rentera.vpn.data.remote.interceptor

import android.util.Log
import okhttp3.Interceptor
import okhttp3.Response
import java.util.Locale

class CommonInterceptor() : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val language: String = Locale.getDefault().language
        Log.d("LangugeHeader",language)

        // addHeader appends rather than replaces, so an existing Accept value is kept alongside
        // this one.
        val validRequest = chain.request().newBuilder()
            .addHeader("Accept", "application/json")
            .addHeader("Accept-Language", language)
            .build()

        return chain.proceed(validRequest)
    }

}
