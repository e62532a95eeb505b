/*
 * Makes config downloads conditional. For a config URL it sends the stored date as
 * If-Modified-Since and saves the server's Last-Modified from the reply, so the next request asks
 * only for changes. When no date is stored, no header is sent and the server answers
 * unconditionally. Every other request passes through untouched.
 */
package com.rentera.vpn.data.remote.interceptor

import com.rentera.vpn.data.remote.api.ApiConstants
import com.rentera.vpn.repository.SettingsStorage
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

class LastModifiedInterceptor @Inject constructor(
    private val settingsStorage: SettingsStorage
) : Interceptor {

    companion object {
        private const val MODIFIED_SINCE = "If-Modified-Since"
        private const val LAST_MODIFIED = "Last-Modified"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var path: String = chain.request().url.toString()
        // This is a substring test on the full URL, so any URL containing vpn/config, including
        // one with a query string, counts as a config request.
        if (path.contains(ApiConstants.VPN_CONFIG)) {
            val validRequest = chain.request().newBuilder()
            val modifiedDate = settingsStorage.getConfigModifiedDate()
            // On the first download nothing is stored yet, so the request goes out without the
            // condition.
            if (modifiedDate != null)
                validRequest.addHeader(MODIFIED_SINCE, modifiedDate)

            val response = chain.proceed(validRequest.build())
            // The stored date is updated only when the response is successful (2xx) and a
            // Last-Modified header is present. Any other response leaves the stored date
            // unchanged.
            if (response.isSuccessful) {
                val responseHeader = response.headers[LAST_MODIFIED]
                if (responseHeader != null) {
                    settingsStorage.storeConfigModifiedDate(responseHeader)
                }
            }
            return response
        }
        return chain.proceed(chain.request())
    }
}
