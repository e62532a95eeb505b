/*
 * Drives the older OpenVPN-based screens under Robolectric against the stub's member API and
 * tunnel. The connect button walks the status text and icon through Connecting, Connected and
 * Disconnected, and the log window shows the tunnel address. Refreshing the config rebuilds the
 * profile, drops it for an expired package, and logs out for a revoked token. Exit logs out, and
 * openvpn import links are fetched over https or refused otherwise. Activities and services that
 * Robolectric does not start on its own are built from the intents the screen sends, and the
 * controllers kept for them are torn down after each test.
 */
package com.rentera.vpn.legacy

import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import android.widget.TextView
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rentera.vpn.R
import com.rentera.vpn.StubServerRule
import com.rentera.vpn.stub.MemberApi.PackageState
import de.blinkt.openvpn.UserPreferences
import de.blinkt.openvpn.activities.DisconnectVPN
import de.blinkt.openvpn.activities.LogWindow
import de.blinkt.openvpn.activities.LogoActivity
import de.blinkt.openvpn.activities.MainActivity
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class LegacyMainActivityTest {
    /**
     * Here the stub is a plain rule, since no compose rule needs ordering against it.
     */
    @get:Rule
    val stub = StubServerRule()

    /**
     * Kept so that close can tear down whatever the test created; each stays null when it did not.
     */
    private var controller: ActivityController<MainActivity>? = null
    private var service: ServiceController<OpenVPNService>? = null

    @Before
    fun member() {
        wifi(connected = true)
        // Registered before each test; open signs in with these same credentials by default.
        stub.server.members.addMember("4711", "secret")
    }

    @After
    fun close() {
        // Runs the activity through pause, stop and destroy in lifecycle order, and skips it when
        // the test never opened one.
        controller?.pause()?.stop()?.destroy()
        service?.destroy()
    }

    private fun open(intent: Intent = signIn("4711", "secret")): MainActivity =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().also { controller = it }.get()

    /**
     * The drawable resource the button's background was created from, compared against the state
     * icons.
     */
    private fun MainActivity.icon() = shadowOf(connectButton!!.background).createdFromResId

    private fun MainActivity.status() = connectedText!!.text.toString()

    private fun profileNames() = ProfileManager.getInstance(app).profiles.map { it.name }

    /**
     * Polls until the activity has started another one and answers that intent.
     */
    private fun MainActivity.nextStarted(): Intent? {
        var next: Intent? = null
        waitFor { next = shadowOf(this).nextStartedActivity; next != null }
        return next
    }

    @Test
    fun connectAndDisconnectShowStatusAndIconsAndTheLog() {
        val main = open()
        main.connectButton!!.performClick()
        // The host starts the service the screen asked for.
        val start = shadowOf(app).nextStartedService
        val service = Robolectric.buildService(OpenVPNService::class.java, start).create().also { service = it }.get()
        service.onStartCommand(start, 0, 1)
        assertEquals(main.getString(R.string.Connecting), main.status())
        assertEquals(R.drawable.yellow_ellipse, main.icon())
        waitFor { main.status() == main.getString(R.string.Connected) }
        assertEquals(R.drawable.ic_connected, main.icon())

        main.connectButton!!.performClick()
        // Registers the service's binder, so that DisconnectVPN binding to OpenVPNService receives
        // this running instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, OpenVPNService::class.java), service.onBind(Intent(OpenVPNService.START_SERVICE)))
        // The second click opened DisconnectVPN; building it from that intent lets it stop the
        // connection.
        Robolectric.buildActivity(DisconnectVPN::class.java, main.nextStarted()).setup()
        waitFor { main.status() == main.getString(R.string.Disconnected) }
        assertEquals(R.drawable.ic_disconnected, main.icon())

        shadowOf(main).clickMenuItem(R.id.show_log)
        val log = Robolectric.buildActivity(LogWindow::class.java, main.nextStarted()).setup().get()
        // The log window's content holds a ScrollView whose first child is the TextView with the
        // log.
        val scroll = log.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ScrollView
        assertTrue((scroll.getChildAt(0) as TextView).text.contains("Connected to 127.0.0.1:${stub.server.tunnelPort}"))
    }

    @Test
    fun refreshConfigWithAValidPackageRebuildsTheProfile() {
        val main = open()
        // There is exactly one profile after sign-in; its UUID is kept to tell a rebuilt profile
        // from the old one.
        val before = ProfileManager.getInstance(app).profiles.single().getUUIDString()
        main.refreshConfig.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.configUpdated) }
        assertEquals(View.GONE, main.progressBarLayout!!.visibility)
        val after = ProfileManager.getInstance(app).profiles.single()
        assertEquals("user", after.name)
        // A new UUID shows the profile was replaced, not edited in place.
        assertTrue(after.getUUIDString() != before)
    }

    @Test
    fun refreshConfigDropsProfilesOfAnExpiredPackageAndLogsOutARevokedToken() {
        val main = open()
        // Adding the member again with an expired package changes what the next refresh receives.
        stub.server.members.addMember("4711", "secret", PackageState.EXPIRED)
        main.refreshConfig.performClick()
        waitFor { main.progressBarLayout!!.visibility == View.GONE }
        assertEquals(emptyList<String>(), profileNames())
        // An expired package drops the profiles without the config-updated toast.
        assertNull(ShadowToast.getLatestToast())

        // A token the stub does not know, so the next refresh is refused.
        UserPreferences(app).saveToken("revoked")
        main.refreshConfig.performClick()
        assertEquals(LogoActivity::class.java.name, main.nextStarted()!!.component!!.className)
        assertNull(UserPreferences(app).getToken())
        assertTrue(main.isFinishing)
    }

    @Test
    fun exitAfterConfirmationLogsOutAndReturnsToLogo() {
        val main = open()
        main.exitButton.performClick()
        // Answers the exit confirmation with its Yes button.
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.yesButton)!!.performClick()
        assertEquals(LogoActivity::class.java.name, main.nextStarted()!!.component!!.className)
        assertNull(UserPreferences(app).getToken())
        assertEquals(emptyList<String>(), profileNames())
        assertTrue(main.isFinishing)
    }

    private fun importIntent(url: String) =
        Intent(Intent.ACTION_VIEW, Uri.parse("openvpn://import-profile/$url"), app, MainActivity::class.java)

    @Test
    fun httpsProfileLinkIsImported() {
        // Serves this minimal config over https and records the path it was asked for; use shuts
        // it down afterwards.
        HttpsConfigServer("client\nremote 127.0.0.1 1194\n<ca>\nCA\n</ca>\n").use { server ->
            open(importIntent("https://127.0.0.1:${server.port}/office.ovpn"))
            waitFor { ShadowToast.getLatestToast() != null }
            assertEquals("Imported profile office", ShadowToast.getTextOfLatestToast())
            assertEquals(listOf("office"), profileNames())
            // The link's own URL is fetched, with no query of its own added.
            assertEquals("/office.ovpn", server.requested)
        }
    }

    @Test
    fun nonHttpsProfileLinkIsRefused() {
        // A plain http URL is refused before any fetch, so the tunnel port is never contacted and
        // no import dialog fragment is added.
        val main = open(importIntent("http://127.0.0.1:${stub.server.tunnelPort}/office.ovpn"))
        assertEquals("Cannot use openvpn://import-profile/ URL that does not use https://", ShadowToast.getTextOfLatestToast())
        assertNull(main.supportFragmentManager.findFragmentByTag("dialog"))
    }
}
