/*
 * Drives the auth form opened from the profile under Robolectric, with the stub server started
 * before the compose rule launches MainActivity. Helpers wait on toast text through ShadowToast,
 * answer the Google launch by hand and switch the form to registration. The tests cover when the
 * button is enabled, what a registration logs, server errors, a lost connection and the Google
 * result paths.
 */
package com.rentera.vpn.auth

import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rentera.vpn.R
import com.rentera.vpn.StubServerRule
import com.rentera.vpn.stub.GoogleAccountService
import com.rentera.vpn.ui.MainActivity
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** A phone-sized screen: Robolectric's default 320x470 dp leaves the Google button no room. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w360dp-h800dp")
class AuthScreenTest {
    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    /**
     * Polls for up to 5 seconds, letting Compose settle before each look; the check receives the
     * latest toast's text, which may be null.
     */
    private fun toastShown(check: (String?) -> Boolean) = compose.waitUntil(5_000) {
        compose.waitForIdle()
        check(ShadowToast.getTextOfLatestToast())
    }

    private fun waitForToast(text: String) = toastShown { it == text }

    /** Clicks the Google button and answers the intent it launched with the account service's result. */
    private fun answerGoogle(resultCode: Int, result: Intent) {
        compose.onNodeWithContentDescription("Google").performClick()
        compose.waitForIdle()
        val activity = shadowOf(compose.activity)
        // Robolectric records the started activity instead of running it, so the result is fed
        // back through the shadow for that same intent.
        activity.receiveResult(activity.nextStartedActivityForResult.intent, resultCode, result)
    }

    private fun switchToRegister() {
        compose.onNodeWithText(compose.text(R.string.sign_up)).performClick()
        compose.waitForText(compose.text(R.string.get_started))
    }

    // A common phone width. Native graphics measure the text: legacy graphics give each character
    // 1 px, so a tap on the centre of the 7 px "Sign up" maps past its end and misses the link.
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun registerCreatesTheAccountAndSignsIn() {
        // OkHttp logs through java.util.logging off a device; the password and tokens stay out of it.
        val logged = StringBuffer()
        // A handler on the root logger receives every record that propagates up, OkHttp's
        // included; it is removed before the asserts.
        val log = object : Handler() {
            override fun publish(record: LogRecord) { logged.appendLine(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        Logger.getLogger("").addHandler(log)
        compose.openAuthFromProfile()
        switchToRegister()
        compose.fillAuthForm("new@example.com", PASSWORD)
        compose.authButton(R.string.create_account).performClick()
        compose.waitForAccount("new@example.com")
        Logger.getLogger("").removeHandler(log)
        // The request path must appear, showing the handler saw the traffic, while neither the
        // password nor the token stored under AUTH_TOKEN may.
        assertTrue(logged.contains("auth/register"))
        assertFalse(logged.contains(PASSWORD) || logged.contains(compose.storedToken("AUTH_TOKEN")!!))
        // A login with the same credentials must return 200 as the first element, proving the stub
        // server holds the account.
        assertEquals(200, stub.server.call("POST", "auth/login", body = """{"email":"new@example.com","password":"$PASSWORD"}""").first)
    }

    @Test
    fun buttonIsEnabledOnlyForAValidEmailAndPassword() {
        compose.openAuthFromProfile()
        val button = compose.authButton(R.string.log_in)
        // Each rejected pair changes one thing from the valid one: "ann@example" has no domain
        // suffix, "secret123" no capital, and "Secret1" has seven characters.
        button.assertIsNotEnabled()
        compose.fillAuthForm("ann@example", PASSWORD)
        button.assertIsNotEnabled()
        compose.fillAuthForm("ann@example.com", "secret123")
        button.assertIsNotEnabled()
        compose.fillAuthForm("ann@example.com", "Secret1")
        button.assertIsNotEnabled()
        compose.fillAuthForm("ann@example.com", PASSWORD)
        button.assertIsEnabled()

        switchToRegister()
        compose.fillAuthForm("ann@example.com", "secret123")
        assertTrue(compose.shown(compose.text(R.string.password_requred)))
        compose.authButton(R.string.create_account).assertIsNotEnabled()
    }

    @Test
    fun fieldErrorsAndOtherFailuresAreShown() {
        // With ann already registered, a wrong password brings the credentials message and a
        // second registration the taken-email message.
        stub.server.addUser("ann@example.com", PASSWORD)
        compose.openAuthFromProfile()
        compose.fillAuthForm("ann@example.com", "Wrong1234")
        compose.authButton(R.string.log_in).performClick()
        waitForToast("These credentials do not match our records.")

        switchToRegister()
        compose.fillAuthForm("ann@example.com", PASSWORD)
        compose.authButton(R.string.create_account).performClick()
        waitForToast("The email has already been taken.")

        // Once the server is closed, the request cannot connect; the button must be enabled again
        // afterwards.
        stub.server.close()
        compose.authButton(R.string.create_account).performClick()
        toastShown { it.orEmpty().startsWith("Failed to connect") }
        compose.authButton(R.string.create_account).assertIsEnabled()
    }

    @Test
    fun googleSignInAnswersTheLauncherAndSignsInWithItsIdToken() {
        compose.openAuthFromProfile()
        answerGoogle(Activity.RESULT_CANCELED, GoogleAccountService.cancelled())
        toastShown { it.orEmpty().startsWith("Google sign in failed") }
        // An account without an ID token can't sign in to the server: that fails too.
        answerGoogle(Activity.RESULT_OK, GoogleAccountService.signedIn("gina@example.com", idToken = null))
        waitForToast("Google sign in failed: no ID token or email")
        assertTrue(compose.shown(compose.text(R.string.email)))

        answerGoogle(Activity.RESULT_OK, GoogleAccountService.signedIn("gina@example.com"))
        // A result carrying an ID token signs in, and the account's email then appears on screen.
        compose.waitForText("gina@example.com")
    }
}
