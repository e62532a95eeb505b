/*
 * Robolectric tests of three app rules, run against a StubServerRule and a VpnHost built on it:
 * how often the ad interactor shows an ad and that premium stops it, which text the config
 * controller turns into a profile and which profile it calls valid, and the traffic summary the
 * VPN service's repository reports for a signed-in user. Each test body runs in runBlocking.
 */
package com.rentera.vpn.vpn

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rentera.vpn.StubServerRule
import com.rentera.vpn.data.local.preferences.PrefSettingsStorage
import com.rentera.vpn.data.local.preferences.PreferencesRepositoryImpl
import com.rentera.vpn.data.repository.AdShowInteractorImpl
import com.rentera.vpn.data.repository.VpnConfigControllerImpl
import de.blinkt.openvpn.core.OpenVPNService
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Robolectric

@RunWith(AndroidJUnit4::class)
class VpnRulesTest {
    private val stub = StubServerRule()
    private val host = VpnHost(stub)

    /**
     * The stub is the outer rule, so it is up before the host that was built from it and stays up
     * until the host is done.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(host)

    private val app get() = ApplicationProvider.getApplicationContext<Application>()

    @Test
    fun adShowsOnEveryFourthClickFromTheFirstAndNeverToPremiumUsers() = runBlocking {
        val settings = PrefSettingsStorage(PreferencesRepositoryImpl(app))
        val ads = AdShowInteractorImpl(settings)
        // Each answer is read before that click is registered, so the first answer comes with zero
        // clicks; true then falls on clicks 0 and 4.
        val shown = (1..8).map { ads.shouldShowAd().also { ads.registerNewConnectClick() } }
        assertEquals(listOf(true, false, false, false, true, false, false, false), shown)
        settings.storePremium(true)
        assertFalse(ads.shouldShowAd())
    }

    @Test
    fun textThatIsNoConfigGivesNoProfileAndAProfileNeedsARemoteAndACa() = runBlocking {
        val controller = VpnConfigControllerImpl(app, PreferencesRepositoryImpl(app))
        assertNull(controller.convertProfileFromString("<html><body>Bad gateway</body></html>"))
        // The CA block never closes, so the text gives no profile.
        assertNull(controller.convertProfileFromString("client\nremote 127.0.0.1 1194\n<ca>\nabc\n"))
        // Port 99999 is above 65535, so no profile results.
        assertNull(controller.convertProfileFromString("client\nremote 127.0.0.1 99999\n"))
        // This config parses but has no CA, so it is not valid.
        assertFalse(controller.isProfileValid(controller.convertProfileFromString("client\nremote 127.0.0.1 1194\n")!!))
        assertTrue(controller.isProfileValid(controller.convertProfileFromString("client\nremote 127.0.0.1 1194\n<ca>\nabc\n</ca>\n")!!))
    }

    @Test
    fun signedInUserCountsThisDevicesTrafficAgainstWhatRemains() = runBlocking {
        val user = """{"email":"ann@example.com","password":"Secret123","passwordConfirmation":"Secret123","deviceId":"phone"}"""
        val phone = host.call("POST", "auth/register", user, bearer = null)
        val tablet = JSONObject(host.call("POST", "auth/login", user.replace("phone", "tablet"), bearer = null)).getString("token")
        // 100L shl 20 is 100 MB: the phone uses 100 MB and the tablet 300 MB, 400 MB in all.
        host.push("on-phone", 100L shl 20, JSONObject(phone).getString("token"))
        host.push("on-tablet", 300L shl 20, tablet)
        // The repository signs in as the phone, so only the phone's 100 MB counts as used.
        host.store("AUTH_TOKEN", phone)
        // The app's own TrafficRepository, as Hilt hands it to the service.
        val summary = Robolectric.buildService(OpenVPNService::class.java).create().get().trafficRepository.getTrafficSummary()
        // 724 is the phone's 100 MB plus the 624 MB remaining, and 624 plus the 400 MB total makes
        // 1024 MB.
        assertEquals(100f / 724f, summary.trafficProgress, 1e-6f)
        assertEquals(listOf("100.00 MB", "624.00 MB", "400.00 MB"), listOf(summary.usedFormatted, summary.remainingFormatted, summary.totalFormatted))
    }
}
