/*
 * Covers smaller screens of the older OpenVPN-based UI without any server. The logo routes to
 * sign-in or main after three seconds, depending on whether a token is stored, and routes nowhere
 * once it is left with Back. The credentials popup saves a password into the profile named by its
 * intent, and it finishes without a dialog when no profile is named. The default VPN list
 * preference lists saved profiles with their UUIDs. Time is advanced by idling Robolectric's main
 * looper, and profiles are stored through ProfileManager.
 */
package com.rentera.vpn.legacy

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import androidx.test.ext.junit.runners.AndroidJUnit4
import de.blinkt.openvpn.UserPreferences
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.activities.CredentialsPopup
import de.blinkt.openvpn.activities.LogoActivity
import de.blinkt.openvpn.activities.MainActivity
import de.blinkt.openvpn.activities.SignInActivity
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.views.DefaultVPNListPreference
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class LegacyScreensTest {

    /**
     * Adds the profile to the manager, then saves both the profile and the list, so later lookups
     * through ProfileManager find it.
     */
    private fun saveProfile(name: String) = VpnProfile(name).also {
        val manager = ProfileManager.getInstance(app)
        manager.addProfile(it)
        ProfileManager.saveProfile(app, it)
        manager.saveProfileList(app)
    }

    /**
     * Two seconds in nothing has started yet, and at three the logo has finished and started its
     * target, whose class name is answered.
     */
    private fun routeAfterLogo(): String? {
        val logo = Robolectric.buildActivity(LogoActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertNull(shadowOf(logo).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(logo.isFinishing)
        return shadowOf(logo).nextStartedActivity?.component?.className
    }

    @Test
    fun logoOpensSignInWithoutTokenAndMainWithOneAfterThreeSecondsAndNothingOnceLeft() {
        assertEquals(SignInActivity::class.java.name, routeAfterLogo())
        UserPreferences(app).saveToken("token")
        assertEquals(MainActivity::class.java.name, routeAfterLogo())
        // Left with Back before the three seconds are up, the logo opens nothing.
        val left = Robolectric.buildActivity(LogoActivity::class.java).setup()
        left.get().onBackPressedDispatcher.onBackPressed()
        left.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertNull(shadowOf(left.get()).nextStartedActivity)
    }

    @Test
    fun credentialsPopupAsksForTheProfilesPassword() {
        val profile = saveProfile("Office")
        // The popup finds the profile through its UUID extra.
        val intent = Intent(app, CredentialsPopup::class.java).putExtra(VpnProfile.EXTRA_PROFILE_UUID, profile.getUUIDString())
        val popup = Robolectric.buildActivity(CredentialsPopup::class.java, intent).setup().get()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("Office", shadowOf(dialog).title)
        (shadowOf(dialog).view as EditText).setText("s3cret")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work posted to the main looper by the click before the stored profile is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("s3cret", ProfileManager.get(app, profile.getUUIDString())!!.password)
        assertTrue(popup.isFinishing)
    }

    @Test
    fun credentialsPopupWithoutAProfileFinishes() {
        // Without the UUID extra there is no profile, so the popup finishes without showing a
        // dialog.
        val popup = Robolectric.buildActivity(CredentialsPopup::class.java, Intent(app, CredentialsPopup::class.java)).setup().get()
        assertTrue(popup.isFinishing)
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun defaultVpnListShowsProfileNamesWithTheirUuids() {
        val office = saveProfile("Office")
        val home = saveProfile("Home")
        val preference = DefaultVPNListPreference(app, Robolectric.buildAttributeSet().build())
        // Entries follow the order in which the profiles were saved, and each value is the UUID at
        // the same position.
        assertArrayEquals(arrayOf<CharSequence>("Office", "Home"), preference.entries)
        assertArrayEquals(arrayOf<CharSequence>(office.getUUIDString(), home.getUUIDString()), preference.entryValues)
    }
}
