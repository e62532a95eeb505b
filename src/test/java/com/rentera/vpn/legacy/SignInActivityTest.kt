/*
 * Runs Robolectric tests of SignInActivity against the stub server, with Wi-Fi reported as
 * connected before every test. Each test registers members on the stub, submits credentials, and
 * checks the result. The checks cover the error toast, the stored token and package, the OpenVPN
 * config written to storage, the purchase link, and the activity that sign-in opens. Asynchronous
 * outcomes are awaited with waitFor, which runs the main looper until the expected toast or intent
 * appears.
 */
package com.rentera.vpn.legacy

import android.content.Intent
import android.view.View
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rentera.vpn.R
import com.rentera.vpn.StubServerRule
import com.rentera.vpn.stub.MemberApi.PackageState
import de.blinkt.openvpn.UserPreferences
import de.blinkt.openvpn.Utils
import de.blinkt.openvpn.activities.MainActivity
import de.blinkt.openvpn.activities.SignInActivity
import de.blinkt.openvpn.core.ProfileManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(AndroidJUnit4::class)
class SignInActivityTest {
    @get:Rule
    val stub = StubServerRule()

    /**
     * This runs before each test. The no-network test overrides it by calling wifi(false) itself.
     */
    @Before
    fun network() = wifi(connected = true)

    private fun open() = Robolectric.buildActivity(SignInActivity::class.java).setup().get()

    /**
     * Being an extension lets one activity take several submissions without being rebuilt.
     */
    private fun SignInActivity.submit(memberId: String, password: String) {
        memberIdField.setText(memberId)
        passwordField.setText(password)
        signInButton.performClick()
    }

    @Test
    fun signInStoresTokenConfigAndPackageAndMainShowsMemberId() {
        stub.server.members.addMember("4711", "secret")
        // signIn builds its own SignInActivity, separate from open().
        val next = signIn("4711", "secret")

        assertEquals(MainActivity::class.java.name, next.component!!.className)
        val prefs = UserPreferences(app)
        assertTrue(!prefs.getToken().isNullOrEmpty())
        assertEquals("4711", prefs.getPackageInfo()!!.member_id)
        // The written config must point its remote at the stub's tunnel port on loopback.
        assertTrue(Utils(app).readFileFromStorage()!!.readText().contains("remote 127.0.0.1 ${stub.server.tunnelPort}"))
        // MainActivity is started with the exact intent that sign-in produced.
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup()
        assertEquals("#4711", main.get().memberIdText!!.text.toString())
        // After sign-in, exactly one profile exists, named "user".
        assertEquals(listOf("user"), ProfileManager.getInstance(app).profiles.map { it.name })
        main.pause().stop().destroy()
    }

    @Test
    fun emptyFieldsShowTheCredentialsMessage() {
        val activity = open()
        // The first submission has an empty member id and the second an empty password. The reset
        // between them keeps the second assertion from passing on the first toast.
        activity.submit("", "secret")
        assertEquals(activity.getString(R.string.INVALID_CREDENTIALS), ShadowToast.getTextOfLatestToast())
        ShadowToast.reset()
        activity.submit("4711", "")
        assertEquals(activity.getString(R.string.INVALID_CREDENTIALS), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun serverErrorCodesShowTheirMessages() {
        stub.server.members.addMember("1", "secret")
        stub.server.members.addMember("2", "secret", PackageState.EXPIRED)
        stub.server.members.addMember("3", "secret", PackageState.DEVICE_LIMIT)
        val activity = open()
        // One activity serves all three cases, so each wait targets its own message instead of any
        // toast.
        for ((id, password, message) in listOf(
            Triple("1", "wrong", R.string.INVALID_CREDENTIALS),
            Triple("2", "secret", R.string.NO_PACKAGE),
            Triple("3", "secret", R.string.DEVICE_LIMIT),
        )) {
            activity.submit(id, password)
            waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(message) }
        }
        // A body without a known code falls back to the general message.
        activity.parseErrorMessage("<html>")
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.somethinWentWrong) }
        // After all these failures, no token is stored and no activity is started.
        assertNull(UserPreferences(app).getToken())
        assertNull(shadowOf(activity).nextStartedActivity)
        // With the network up but no server answering, the failed request also ends that way.
        ShadowToast.reset()
        // With the server closed, the next request fails at connection level while Wi-Fi still
        // reports connected.
        stub.server.close()
        activity.submit("1", "secret")
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.somethinWentWrong) }
        // The progress overlay is hidden again once the failed request ends.
        assertEquals(View.GONE, activity.progressBarLayout.visibility)
    }

    @Test
    fun purchaseLinkShownWhenTheServerGivesAUrl() {
        val activity = open()
        // The link appears only after the activity's request returns, so the test polls for it.
        waitFor { activity.purchaseLinkButton.visibility == View.VISIBLE }
        activity.purchaseLinkButton.performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(stub.server.members.customUrl, view.dataString)
    }

    @Test
    fun withoutNetworkSignInDoesNothing() {
        wifi(connected = false)
        stub.server.members.addMember("4711", "secret")
        val activity = open()
        activity.submit("4711", "secret")
        Thread.sleep(300) // time for an answer to come back, had a request gone out
        // waitFor { true } just idles the main looper, so any posted result would have run before
        // the assertions.
        waitFor { true }
        // There is no toast at all, not even an error message.
        assertNull(ShadowToast.getLatestToast())
        assertEquals(View.GONE, activity.progressBarLayout.visibility)
        assertNull(UserPreferences(app).getToken())
        assertNull(shadowOf(activity).nextStartedActivity)
    }
}
