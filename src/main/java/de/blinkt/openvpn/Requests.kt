/*
 * Talks to the members server of the older screens: sign-in, the purchase URL, the member's VPN
 * config and package, and logout. Its address is the system property members.base.url (default
 * below). The blocking calls return the OkHttp Response to be read on the caller's own background
 * thread; the Callback calls run in the background and answer on the main thread.
 */
package de.blinkt.openvpn

import android.content.Context
import android.os.Handler
import android.os.Looper

import com.google.gson.Gson

import de.blinkt.openvpn.activities.MainActivity
import de.blinkt.openvpn.models.ConfigResponse
import de.blinkt.openvpn.models.PackageResponse

import java.net.HttpURLConnection

import kotlin.concurrent.thread

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class Requests {

    interface Callback {
        fun response(response: String)
        fun error()
    }

    private val baseUrl = System.getProperty("members.base.url", "https://members.vpnservice.example/api/")!!

    fun authUser(memberId: String, password: String): Response =
        call("login", null, gson.toJson(mapOf("member_id" to memberId, "password" to password)))

    fun getCustomUrl(): Response = call("custom-url", null)

    fun getConfig(token: String): Response = call("config", token)

    fun getPackage(token: String): Response = call("package", token)

    /**
     * Answers the server's reply; a 401 also counts as done, since the server no longer knows the
     * token.
     */
    fun logout(token: String, callback: Callback) = inBackground(callback) {
        call("logout", token, "{}").use {
            val done = it.isSuccessful || it.code == HttpURLConnection.HTTP_UNAUTHORIZED
            if (done) listOf(it.body?.string().orEmpty()) else null
        }
    }

    /**
     * Checks the stored token's package. HIDEPROGRESSBAR without a token; LOGOUT when the server
     * rejects the token; USER_INVALID then HIDEPROGRESSBAR for an inactive package; USER_VALID
     * once the fresh config is written to user.ovpn. The package info is stored on every answer.
     */
    fun getPackageAndCheckConfig(context: Context, callback: Callback) {
        val token = UserPreferences(context).getToken()
        if (token.isNullOrEmpty()) {
            mainHandler.post { callback.response(MainActivity.HIDEPROGRESSBAR) }
            return
        }
        inBackground(callback) {
            val packageResponse = getPackage(token)
            val body = packageResponse.use { if (it.isSuccessful) it.body?.string() else null }
            val info = body?.let { gson.fromJson(it, PackageResponse::class.java) }
            when {
                packageResponse.code == HttpURLConnection.HTTP_UNAUTHORIZED -> listOf(MainActivity.LOGOUT)
                body == null || info == null -> null
                else -> {
                    UserPreferences(context).savePackageInfo(body)
                    if (!info.active) listOf(MainActivity.USER_INVALID, MainActivity.HIDEPROGRESSBAR)
                    else getConfig(token).use { configResponse ->
                        val config = if (configResponse.isSuccessful)
                            gson.fromJson(configResponse.body?.string(), ConfigResponse::class.java) else null
                        config?.let {
                            Utils(context).writeFileOnInternalStorage(it.config)
                            listOf(MainActivity.USER_VALID)
                        }
                    }
                }
            }
        }
    }

    private fun call(path: String, token: String?, json: String? = null): Response {
        val request = Request.Builder().url(baseUrl + path)
        token?.let { request.header("Authorization", "Bearer $it") }
        json?.let { request.post(it.toRequestBody("application/json".toMediaType())) }
        return client.newCall(request.build()).execute()
    }

    /**
     * Runs work off the main thread; its answers, or error() when it gives none or fails, are
     * delivered on the main thread.
     */
    private fun inBackground(callback: Callback, work: () -> List<String>?) {
        thread(isDaemon = true) {
            val answers = try { work() } catch (e: Exception) { null }
            mainHandler.post {
                if (answers == null) callback.error() else answers.forEach(callback::response)
            }
        }
    }

    companion object {
        private val client = OkHttpClient()
        private val gson = Gson()
        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    }
}
