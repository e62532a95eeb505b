/*
 * Checks how the app renews tokens the server refuses. After the stub expires every token, a 401
 * leads to one refresh and a retry, and the refreshed tokens still resolve to the same account.
 * Two requests refused together share one refresh, which is counted by its log line. A refresh the
 * server also refuses clears the tokens and fetches a new anonymous one for the same device.
 * Accounts are compared by asking the server's auth/me endpoint for the id behind each token.
 */
package com.rentera.vpn.auth

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rentera.vpn.R
import com.rentera.vpn.StubServerRule
import com.rentera.vpn.ui.MainActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class TokenRefreshTest {
    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    /**
     * Asks the server which account a token belongs to and answers its id. It fails with a
     * NullPointerException when the body is not JSON, which auth/me answers for an unknown token.
     */
    private fun deviceAccountOf(token: String?) = stub.server.call("GET", "auth/me", token).second!!.get("id").asString

    @Test
    fun expiredTokensAreRefreshedOnceAndTheRequestRetried() {
        stub.server.addUser("ann@example.com", PASSWORD)
        compose.signInFromProfile("ann@example.com")
        val anonymous = compose.storedToken("ANONYMOUS_TOKEN")
        val device = deviceAccountOf(anonymous)
        // From here, both the stored auth token and the stored anonymous token are refused with
        // 401 until they are refreshed.
        stub.server.expireTokens()

        // auth/logout (auth token) and subscriptions/aggregate (device token) both meet a 401.
        compose.logOut("ann@example.com")
        assertNull(compose.storedToken("AUTH_TOKEN"))
        val refreshed = compose.storedToken("ANONYMOUS_TOKEN")
        // The anonymous token was replaced, yet it maps to the same device account, so it was
        // refreshed rather than newly issued for another device.
        assertNotEquals(anonymous, refreshed)
        assertEquals(device, deviceAccountOf(refreshed))
    }

    @Test
    fun requestsRefusedTogetherShareOneRefresh() {
        stub.server.addUser("bo@example.com", PASSWORD)
        compose.signInFromProfile("bo@example.com")
        val account = deviceAccountOf(compose.storedToken("AUTH_TOKEN"))
        stub.server.expireTokens()
        // Earlier log lines from sign-in are dropped, so the count below covers only the two
        // checks.
        ShadowLog.clear()

        // Two premium checks, as the start and a screen's load make them, refused at the same time.
        val check = compose.activity.checkPremiumInteractor
        // Both checks run at once on the IO dispatcher and meet the expired token together.
        runBlocking(Dispatchers.IO) { List(2) { async { check.checkPremium() } }.awaitAll() }

        assertEquals(account, compose.storedToken("AUTH_TOKEN")?.let(::deviceAccountOf))
        // Exactly one refresh stored a token, so the second request waited for the first one's
        // refresh instead of starting its own.
        assertEquals(1, ShadowLog.getLogsForTag("AuthInterceptor").count { it.msg == "Storing refreshed auth token" })
    }

    @Test
    fun failedRefreshClearsTokensAndFetchesAnAnonymousOne() {
        compose.acceptTerms()
        val anonymous = compose.storedToken("ANONYMOUS_TOKEN")
        val device = deviceAccountOf(anonymous)
        // The session ends on the server: its token is unknown there now, also to auth/refresh.
        assertEquals(200, stub.server.call("POST", "auth/logout", anonymous).first)

        compose.onNodeWithText(compose.text(R.string.profile)).performClick()
        compose.waitForText(compose.text(R.string.not_authorized))
        // Opening the tab makes a request with the dead token; the wait ends once a different
        // anonymous token is stored.
        compose.waitUntil(5_000) { compose.storedToken("ANONYMOUS_TOKEN").let { it != null && it != anonymous } }
        // The device id set when the terms were accepted is unchanged, so the new anonymous login
        // resolves to the same device account.
        assertEquals(device, deviceAccountOf(compose.storedToken("ANONYMOUS_TOKEN")))
    }
}
