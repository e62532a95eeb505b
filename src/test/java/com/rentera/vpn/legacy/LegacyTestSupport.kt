/*
 * Helpers for the legacy sign-in tests: an application accessor, a wait that keeps running
 * Robolectric's main looper until background work has finished, a Wi-Fi state setter on the shadow
 * ConnectivityManager, a full sign-in through SignInActivity, and a throwaway HTTPS server on
 * loopback. waitFor ties them together, and signIn relies on it to catch the activity that sign-in
 * starts. HttpsConfigServer sets JVM-wide trust-store system properties in its constructor and
 * clears them only in close. It must therefore be closed, for example with use, before another
 * instance or another TLS client setup runs.
 */
package com.rentera.vpn.legacy

import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import de.blinkt.openvpn.activities.SignInActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/**
 * This is a getter, so each access asks ApplicationProvider again instead of holding an
 * application from an earlier test.
 */
internal val app: Application get() = ApplicationProvider.getApplicationContext()

/** Runs the main looper until the app's background I/O has made [done] true (10 s at most). */
internal fun waitFor(done: () -> Boolean) {
    // The deadline is fixed once. Because the looper is idled before the first check, a condition
    // that is already true returns without any sleep.
    val end = System.currentTimeMillis() + 10_000
    shadowOf(Looper.getMainLooper()).idle()
    while (!done()) {
        // This throws IllegalStateException instead of returning, so a caller never goes on with a
        // false condition.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(10)
        // Idling after each sleep runs whatever background threads posted during the sleep, before
        // done is checked again.
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** The host's part: the device's Wi-Fi network, reported by name as a device does. */
internal fun wifi(connected: Boolean) {
    val state = if (connected) NetworkInfo.DetailedState.CONNECTED else NetworkInfo.DetailedState.DISCONNECTED
    // The arguments are the state, the type, subtype 0, available = true, and connected, which
    // follows the flag.
    val wifi = ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true, connected)
    // newInstance leaves the type name unset, so it is written by reflection to make getTypeName()
    // report WIFI.
    ReflectionHelpers.setField(wifi, "mTypeName", "WIFI")
    shadowOf(app.getSystemService(ConnectivityManager::class.java)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi)
}

/** Signs in through SignInActivity; gives the intent it opens the main screen with. */
internal fun signIn(memberId: String, password: String): Intent {
    // setup() drives create, start and resume, so the fields exist and accept input.
    val controller = Robolectric.buildActivity(SignInActivity::class.java).setup()
    val activity = controller.get()
    activity.memberIdField.setText(memberId)
    activity.passwordField.setText(password)
    activity.signInButton.performClick()
    var next: Intent? = null
    // The lambda stores next as a side effect. nextStartedActivity removes the entry it returns,
    // so this captured value is the only copy.
    waitFor { next = shadowOf(activity).nextStartedActivity; next != null }
    controller.pause().stop().destroy()
    // This is non-null because waitFor returns only after next was set; otherwise it has already
    // thrown.
    return next!!
}

/**
 * Serves [config] over https on 127.0.0.1 with a certificate made for this run, which the JVM is
 * told to trust (as a device trusts an installed CA) until closed.
 */
internal class HttpsConfigServer(config: String) : AutoCloseable {
    /**
     * Only the unique path is kept, and keytool then creates the PKCS12 file at that path.
     */
    private val keys = File.createTempFile("tls", ".p12").apply { delete() }
    private val server: HttpsServer

    /** The path and query of the last request. */
    @Volatile
    var requested: String? = null

    init {
        val keytool = File(System.getProperty("java.home"), "bin/keytool").path
        val made = ProcessBuilder(keytool, "-genkeypair", "-alias", "stub", "-keyalg", "EC", "-dname", "CN=127.0.0.1",
            "-ext", "san=ip:127.0.0.1", "-storetype", "PKCS12", "-keystore", keys.path, "-storepass", PASS,
            "-keypass", PASS).inheritIO().start().waitFor()
        // A nonzero exit aborts construction before any system property is changed.
        check(made == 0) { "keytool failed" }
        // The same file is the server's key store and the JVM's trust store, so clients using the
        // default trust settings accept this one certificate.
        System.setProperty("javax.net.ssl.trustStore", keys.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASS)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        val store = KeyStore.getInstance("PKCS12").apply { keys.inputStream().use { load(it, PASS.toCharArray()) } }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(store, PASS.toCharArray()) }
        // Port 0 lets the OS choose a free port, which is read back through port. Backlog 0 means
        // the system default.
        server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, null, null) })
        // Every path falls under "/", so each request is recorded and answered with the config.
        server.createContext("/") { exchange ->
            requested = exchange.requestURI.toString()
            val bytes = config.toByteArray()
            // The length sent is the byte count, not the character count; a two-byte UTF-8
            // character counts as 2.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    val port: Int get() = server.address.port

    override fun close() {
        server.stop(0)
        // The properties are cleared, not restored, so any trust-store settings made before
        // construction are gone afterwards.
        listOf("trustStore", "trustStorePassword", "trustStoreType").forEach { System.clearProperty("javax.net.ssl.$it") }
        keys.delete()
    }

    private companion object {
        const val PASS = "stubpass"
    }
}
