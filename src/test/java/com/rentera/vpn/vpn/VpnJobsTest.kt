/*
 * Runs Compose tests of connecting the VPN from MainActivity against the stub server. VpnHost
 * stores the device token and sets up the account from @Account (premium, bytes already used)
 * before launch. The app then asks to start OpenVPNService, and runStartedService actually runs
 * and binds it, because Robolectric only records the start. Free users first get an ad with a
 * five-second counter, driven forward by advancing the main looper's clock with idle. Tests follow
 * the status texts, the stored profile, the traffic tab's figures, the 20-second connect timeout,
 * and server names kept through VpnServerViewModel.
 */
package com.rentera.vpn.vpn

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rentera.vpn.R
import com.rentera.vpn.StubServerRule
import com.rentera.vpn.data.repository.VpnConfigControllerImpl
import com.rentera.vpn.stub.StubServer
import com.rentera.vpn.ui.MainActivity
import com.rentera.vpn.ui.ad.AdViewModel
import com.rentera.vpn.ui.vpnserver.VpnServerViewModel
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus
import java.time.Duration
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowVpnService

@RunWith(AndroidJUnit4::class)
class VpnJobsTest {
    private val stub = StubServerRule()
    private val host = VpnHost(stub)
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(host).around(compose)

    /** The connect button (and the ad's banner and close button): clickable, without text. */
    private val textless = hasClickAction() and !hasText("", substring = true)

    /**
     * The args fill format strings, for example data_remaining with "0.00 B".
     */
    private fun text(id: Int, vararg args: Any) = compose.activity.getString(id, *args)

    /**
     * substring lets " bps" match whatever speed is shown.
     */
    private fun shown(text: String, substring: Boolean = false) =
        compose.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

    private fun awaitText(text: String, substring: Boolean = false) = compose.waitUntil(10_000) { shown(text, substring) }

    /**
     * Index 0 is the connect button whenever no ad is open.
     */
    private fun clickConnect() = compose.onAllNodes(textless)[0].performClick()

    /**
     * This advances the main looper's clock by the given seconds and runs the tasks due in that
     * time; the ad counter and the timeouts depend on it.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** Waits out the ad's counter and closes it. */
    private fun closeAd() {
        // The counter shows 5 down to 1, one second each. The close button is then the second
        // textless node, after the banner.
        for (counter in 5 downTo 1) {
            awaitText("$counter")
            idle(1)
        }
        compose.onAllNodes(textless)[1].performClick()
    }

    @Test
    @Account(premium = true)
    fun connectLoadsConfigAsksPermissionStartsServiceAndFollowsByteCounts() {
        awaitText(text(R.string.premium))
        val permission = Intent("android.net.vpn.PREPARE")
        // A non-null prepare result means the permission is not yet given, so the app must start
        // this intent for a result.
        ShadowVpnService.setPrepareResult(permission)
        clickConnect()
        compose.waitForIdle()
        assertEquals(permission, shadowOf(compose.activity).nextStartedActivityForResult.intent)
        // The result is reset before OK is delivered, so the app's next prepare check sees the
        // permission as granted.
        ShadowVpnService.setPrepareResult(null)
        shadowOf(compose.activity).receiveResult(permission, Activity.RESULT_OK, null)
        awaitText(text(R.string.connecting))
        // This is the UUID of the profile the service was started with.
        val uuid = host.runStartedService(compose).getStringExtra(VpnProfile.EXTRA_PROFILE_UUID)
        awaitText(text(R.string.connected))
        val prefs = compose.activity.getSharedPreferences("pref_storage", Context.MODE_PRIVATE)
        // The profile the service started with is the one stored as selected.
        assertEquals(uuid, prefs.getString(VpnConfigControllerImpl.SELECTED_PROFILE_ID_KEY, null))
        // The profile's remote points at the stub's tunnel port.
        assertEquals(stub.server.tunnelPort, ProfileManager.get(compose.activity, uuid)!!.remotes.first().port)
        // A speed text appears only while byte counts are coming in.
        awaitText(" bps", substring = true)
        // The server's statistics must show traffic the app reported.
        host.await(compose) { host.usedBytes() > 0 }
        assertFalse(shown("Data remaining", substring = true))
    }

    @Test
    @Account(usedBytes = StubServer.FREE_QUOTA_BYTES)
    fun usedUpQuotaShowsTheServersMessage() {
        // With the whole free quota used, the remaining amount shows "0.00 B".
        awaitText(text(R.string.data_remaining, "0.00 B"))
        clickConnect()
        closeAd()
        awaitText("Your free traffic is used up. Get premium for unlimited traffic.")
    }

    @Test
    fun freeUserSeesDataRemainingAndSecondClickDisconnects() {
        awaitText(text(R.string.data_remaining, "1024.00 MB"))
        clickConnect()
        closeAd()
        host.runStartedService(compose)
        awaitText(text(R.string.connected))
        // A second click while connected disconnects.
        clickConnect()
        awaitText(text(R.string.disconnected))
        assertNull(ProfileManager.getConnectedProfile(compose.activity))
    }

    // Instrumented so that HomeViewModel's System.currentTimeMillis() follows Robolectric's clock.
    @Test
    @Account(premium = true)
    @Config(instrumentedPackages = ["com.rentera.vpn.ui.home"])
    fun twentySecondsWithoutConnectionStopsItAndShowsTheTimeout() {
        awaitText(text(R.string.premium))
        // With the tunnel closed, the service can never finish connecting.
        stub.server.closeTunnel()
        clickConnect()
        host.runStartedService(compose)
        awaitText(text(R.string.connecting))
        // Advancing 20 s brings HomeViewModel's timeout due.
        idle(20)
        host.await(compose, 25_000) { VpnStatus.lastLevel == ConnectionStatus.LEVEL_NOTCONNECTED }
        compose.onNodeWithText("Server timeout connection").assertExists()
    }

    // The clock passes 20 s while connected: the next connect measures its own 20 s.
    @Test
    @Account(premium = true)
    @Config(instrumentedPackages = ["com.rentera.vpn.ui.home"])
    fun reconnectAfterTwentySecondsConnectedGets304ReusesTheStoredProfileAndConnects() {
        awaitText(text(R.string.premium))
        clickConnect()
        val first = host.runStartedService(compose)
        awaitText(text(R.string.connected))
        // 30 s, more than the 20 s limit, passes while the connection stays up.
        idle(30)
        clickConnect()
        awaitText(text(R.string.disconnected))
        clickConnect()
        // The second connect reuses the stored profile, which is checked below by comparing UUIDs.
        val second = host.runStartedService(compose)
        awaitText(text(R.string.connected))
        compose.waitForIdle() // a stop the app asked for has run by now
        assertNotNull(ProfileManager.getConnectedProfile(compose.activity))
        compose.onNodeWithText(text(R.string.connected)).assertExists()
        assertEquals(first.getStringExtra(VpnProfile.EXTRA_PROFILE_UUID), second.getStringExtra(VpnProfile.EXTRA_PROFILE_UUID))
    }

    @Test
    fun firstConnectClickShowsTheAdThatCountsDownOpensItsLinkAndThenConnects() {
        awaitText(text(R.string.data_remaining, "1024.00 MB"))
        clickConnect()
        for (counter in 5 downTo 1) {
            // Clicks on the counter do nothing while it counts down.
            compose.onNodeWithText("$counter").performClick() // not closeable yet
            idle(1)
        }
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(AdViewModel.TEMP_LINK))
        val browser = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "browser.Main" } }
        // Registering a resolver gives the ad link an activity to open.
        shadowOf(compose.activity.packageManager).addResolveInfoForIntent(link, browser)
        // In the open ad, index 0 is the banner, which opens the link, and index 1 is the close
        // button.
        compose.onAllNodes(textless)[0].performClick()
        compose.waitForIdle()
        assertEquals(link.data, shadowOf(compose.activity).nextStartedActivity.data)
        compose.onAllNodes(textless)[1].performClick()
        awaitText(text(R.string.connecting))
        host.runStartedService(compose)
        awaitText(text(R.string.connected))
    }

    @Test
    @Account(usedBytes = 256L shl 20)
    fun trafficTabShowsStatisticsAndTheLastSessionsVolume() {
        // 256L shl 20 is 268,435,456 bytes, or 256 MB in 1024-based units, so 1024 − 256 leaves
        // 768.00 MB.
        awaitText(text(R.string.data_remaining, "768.00 MB"))
        clickConnect()
        closeAd()
        host.runStartedService(compose)
        awaitText(" bps", substring = true)
        compose.onNodeWithText(text(R.string.traffic)).performClick()
        awaitText("768.00 MB")
        compose.onAllNodesWithText("256.00 MB").assertCountEquals(2) // used and all time
        // 256 / 1024 = 0.25. The small tolerance absorbs float rounding.
        compose.onNode(SemanticsMatcher("progress 0.25") {
            abs((it.config.getOrNull(SemanticsProperties.ProgressBarRangeInfo)?.current ?: 0f) - 0.25f) < 0.001f
        }).assertExists()
        compose.onNode(SemanticsMatcher("a session volume in bytes") { node ->
            node.config.getOrNull(SemanticsProperties.Text).orEmpty().any { Regex("[1-9]\\d*\\.00 B").matches(it.text) }
        }).assertExists()
    }

    @Test
    fun vpnServerNamesAreStoredInRoomAndListed() {
        // Scoped to the activity, so this is the same ViewModel instance the screen uses.
        val model = ViewModelProvider(compose.activity)[VpnServerViewModel::class.java]
        model.addVpnServer("Frankfurt")
        model.addVpnServer("Helsinki")
        // The names are sorted because the order the list comes back in is not part of the check.
        host.await(compose) { model.vpnServers.value.sorted() == listOf("Frankfurt", "Helsinki") }
    }
}
