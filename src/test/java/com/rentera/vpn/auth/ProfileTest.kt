/*
 * Checks the Profile tab against the stub server: a signed-in account shows its email and id,
 * logout clears the stored session token and the server then refuses it, and a logout that fails
 * with the server gone keeps it. A premium subscription bought directly on the server appears with
 * its expiry and disappears after logout. Each test signs in through the shared UI step helpers,
 * then compares the screen with the stored preferences and with direct calls to the server.
 */
package com.rentera.vpn.auth

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rentera.vpn.R
import com.rentera.vpn.StubServerRule
import com.rentera.vpn.ui.MainActivity
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProfileTest {
    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * RuleChain starts the stub server before the activity launches and stops it only after the
     * activity is torn down.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    @Test
    fun signedInProfileShowsEmailAndIdThenLogoutEndsTheSession() {
        // The id the stub assigns to the new user is the one the Profile tab must show.
        val id = stub.server.addUser("ann@example.com", PASSWORD)
        compose.signInFromProfile("ann@example.com")
        assertTrue(compose.shown(compose.text(R.string.id_template, id)))
        // Read before logout, because logout removes it and the server is asked about this token
        // afterwards.
        val token = compose.storedToken("AUTH_TOKEN")

        compose.logOut("ann@example.com")
        assertNull(compose.storedToken("AUTH_TOKEN"))
        // A 401 for the old token shows that the logout ended the session on the server, not only
        // on the device.
        assertEquals(401, stub.server.call("GET", "auth/me", token).first)
    }

    @Test
    fun withTheServerGoneTheProfileIsShownAndAFailedLogoutKeepsTheSession() {
        stub.server.addUser("ann@example.com", PASSWORD)
        compose.signInFromProfile("ann@example.com")
        // Closed only after sign-in, so that only the logout request meets the unreachable server.
        stub.server.close()
        // The failed logout closes the dialog and shows the profile again (the user info can't be
        // read, so as signed out) instead of an endless Loading; the session stays stored.
        compose.logOut("ann@example.com")
        // The confirm dialog's title is gone, so the dialog closed instead of hanging on the
        // failed request.
        assertFalse(compose.shown(compose.text(R.string.logout_confirm_title)))
        assertNotNull(compose.storedToken("AUTH_TOKEN"))
    }

    @Test
    fun premiumFromSubscriptionAggregateShowsExpiryAndEndsWithTheAccount() {
        stub.server.addUser("pat@example.com", PASSWORD)
        // Signs in directly, as another client would, so the subscription exists before the app
        // ever signs in.
        val token = stub.server.call("POST", "auth/login", body = """{"email":"pat@example.com","password":"$PASSWORD"}""").second!!.get("token").asString
        // The checkout URL the server answers is marked paid on the stub, which gives the account
        // its premium product.
        stub.server.markCheckoutPaid(stub.server.call("GET", "checkout/relocation?productCode=premium_monthly", token).second!!.get("url").asString)
        // The server's own expiry value is the reference the screen is checked against.
        val expireAt = stub.server.call("GET", "subscriptions/aggregate", token).second!!.get("expireAt").asString

        compose.signInFromProfile("pat@example.com")
        // Only the first ten characters, the ISO date before any time part, are parsed and then
        // formatted in the locale's short style, as the expiry row is expected to show them.
        val expiry = LocalDate.parse(expireAt.take(10)).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT))
        assertTrue(compose.shown(compose.text(R.string.premium_active)))
        assertTrue(compose.shown(compose.text(R.string.expiry_date, expiry)))

        // The device's own token has no subscription: aggregate answers an error, so not premium.
        compose.logOut("pat@example.com")
        assertFalse(compose.shown(compose.text(R.string.premium_active)))
        assertTrue(compose.shown(compose.text(R.string.get_premium)))
    }
}
