package com.rentera.vpn.vpn

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.test.core.app.ApplicationProvider
import com.rentera.vpn.StubServerRule
import de.blinkt.openvpn.core.OpenVPNService
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowVpnService

/** The account a test starts with: premium (a paid checkout) and traffic already used. */
@Retention(AnnotationRetention.RUNTIME)
annotation class Account(val premium: Boolean = false, val usedBytes: Long = 0)

/**
 * What the host brings before MainActivity starts: the device's Android ID and a VPN permission
 * given before (a test may take it back), Terms accepted and this device's token stored as the app
 * stores them, set up on the stub server as the test's @Account says. Also the system's part in
 * running OpenVPNService: Robolectric records startService without running the service and binds
 * only to binders it was handed. Services it ran are destroyed after the test.
 */
class VpnHost(private val stub: StubServerRule) : TestRule {
    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val services = mutableListOf<ServiceController<OpenVPNService>>()
    lateinit var token: String

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            ShadowVpnService.setPrepareResult(null)
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "host-device")
            val json = call("POST", "auth/anonymous", """{"deviceId":"host-device","deviceName":"Host"}""")
            token = JSONObject(json).getString("token")
            store("ANONYMOUS_TOKEN", json)
            val account = description.getAnnotation(Account::class.java)
            if (account?.premium == true) {
                stub.server.markCheckoutPaid(JSONObject(call("GET", "checkout/relocation?productCode=premium_monthly")).getString("url"))
            }
            if ((account?.usedBytes ?: 0) > 0) push("earlier", account!!.usedBytes)
            try {
                base.evaluate()
            } finally {
                services.forEach { it.destroy() }
            }
        }
    }

    fun store(key: String, value: String) {
        app.getSharedPreferences("pref_storage", Context.MODE_PRIVATE).edit()
            .putBoolean("TOS_ACCEPTED_KEY", true).putString(key, value).commit()
    }

    fun push(session: String, tx: Long, bearer: String = token) =
        call("POST", "vpn/session/push", """{"sessionId":"$session","tx":$tx,"rx":0}""", bearer)

    fun usedBytes(): Long = JSONObject(call("GET", "vpn/statistics")).getJSONObject("total").getLong("rx")

    fun call(method: String, path: String, body: String? = null, bearer: String? = if (::token.isInitialized) token else null): String {
        val connection = URL(stub.server.baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Content-Type", "application/json")
        bearer?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        if (body != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        return connection.inputStream.use { it.readBytes().decodeToString() }
    }

    /** Waits for the condition, letting the main looper run what other threads posted to it. */
    fun await(compose: ComposeTestRule, timeoutMs: Long = 10_000, condition: () -> Boolean) =
        compose.waitUntil(timeoutMs) { compose.waitForIdle(); condition() }

    /** Runs the OpenVPNService the app asked to start and lets the app's binds reach it; gives its Intent. */
    fun runStartedService(compose: ComposeTestRule): Intent {
        var intent: Intent? = null
        // Robolectric lists the analytics library's services and binds (START_SERVICE) here too.
        await(compose) {
            intent = generateSequence { shadowOf(app).nextStartedService }
                .firstOrNull { it.component?.className == OpenVPNService::class.java.name && it.action != OpenVPNService.START_SERVICE }
            intent != null
        }
        val service = Robolectric.buildService(OpenVPNService::class.java, intent).create().startCommand(0, services.size + 1)
        services += service
        val binder = service.get().onBind(Intent(OpenVPNService.START_SERVICE))
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, OpenVPNService::class.java), binder)
        return intent!!
    }
}
