package com.rentera.vpn.premium

import android.content.Intent
import androidx.browser.customtabs.TrustedWebUtils
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rentera.vpn.R
import com.rentera.vpn.StubServerRule
import com.rentera.vpn.auth.clickAccept
import com.rentera.vpn.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVpnService

/** A phone-sized screen, so that all offers fit. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class PremiumTest {
    private val stub = StubServerRule()
    private val host = CustomTabsBrowserRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(host).around(compose)

    private fun text(id: Int) = compose.activity.getString(id)

    /**
     * The unmerged tree lets text inside merged rows, such as offer prices, be found.
     */
    private fun shown(text: String) = compose.onAllNodes(hasText(text), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

    private fun waitFor(text: String) = compose.waitUntil(20_000) { shown(text) }

    /** Waits while the app's main thread runs what the server and the browser posted to it. */
    private fun waitUntil(timeout: Long = 20_000, condition: () -> Boolean) =
        compose.waitUntil(timeout) { compose.waitForIdle(); condition() }

    /**
     * This collects the text of every node that carries Text, in tree order, so the order of
     * offers can be compared.
     */
    private fun texts() = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
        .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }

    private fun openPremium() {
        compose.clickAccept()
        waitFor(text(R.string.get_premium))
        compose.onNodeWithText(text(R.string.get_premium)).performClick()
        waitFor("1 year")
    }

    private fun logIn() {
        waitFor(text(R.string.email))
        // The email field is the first editable node and the password the second, by tree order.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput(EMAIL)
        compose.onAllNodes(hasSetTextAction())[1].performTextInput(PASSWORD)
        // hasClickAction picks the button out from any non-clickable text with the same label.
        compose.onNode(hasText(text(R.string.log_in)) and hasClickAction()).performClick()
    }

    /** Signs in through Profile, then opens the premium screen from Home. */
    private fun signInAndOpenPremium() {
        // The user must exist on the stub before the login form is used.
        stub.server.addUser(EMAIL, PASSWORD)
        compose.clickAccept()
        waitFor(text(R.string.profile))
        compose.onNodeWithText(text(R.string.profile)).performClick()
        waitFor(text(R.string.not_authorized))
        compose.onNodeWithText(text(R.string.not_authorized)).performClick()
        logIn()
        waitFor(text(R.string.home))
        compose.onNodeWithText(text(R.string.home)).performClick()
        waitFor(text(R.string.get_premium))
        compose.onNodeWithText(text(R.string.get_premium)).performClick()
        waitFor("1 year")
    }

    /** Waits for the checkout the app launched in the browser and returns its intent. */
    private fun launchedCheckout(): Intent {
        // peek leaves the intent in the queue so nextStartedActivity can then take it.
        waitUntil { shadowOf(compose.activity).peekNextStartedActivity() != null }
        return shadowOf(compose.activity).nextStartedActivity
    }

    /** The browser tab is closed: the app's activity stops and comes back. */
    private fun returnFromBrowser() {
        // Going to CREATED and back to RESUMED runs stop, start and resume, as leaving for the
        // browser and coming back would.
        compose.activityRule.scenario.moveToState(Lifecycle.State.CREATED)
        compose.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
    }

    @Test
    fun offersLongestFirstBestSelected_signedInBuyOpensCheckoutOfSelectedOfferInTrustedWebActivity() {
        signInAndOpenPremium()
        // The offers are listed longest first; the filter drops all other screen text.
        assertEquals(listOf("1 year", "3 months", "1 month"), texts().filter { it in PLANS })
        // The figures match 39.99 / 12 = 3.3325, shown to two decimals.
        assertTrue(shown("$39.99") && shown("$3.33 per month"))
        val radios = compose.onAllNodes(isSelectable(), useUnmergedTree = true)
        // Selection of the first offer can come after the list appears. assertIsSelected throws
        // until then, and runCatching turns that into a retry.
        waitUntil { runCatching { radios[0].assertIsSelected() }.isSuccess }

        compose.onNodeWithText("1 month").performClick()
        // Selectable nodes follow offer order, so index 2 is "1 month".
        radios[2].assertIsSelected()
        compose.onNodeWithText(text(R.string.button_get)).performClick()

        val checkout = launchedCheckout()
        assertEquals(Intent.ACTION_VIEW, checkout.action)
        // This is the URL the stub handed out for this checkout.
        assertEquals(stub.server.lastCheckoutUrl, checkout.dataString)
        assertEquals(CustomTabsBrowserRule.BROWSER, checkout.`package`)
        assertTrue(checkout.getBooleanExtra(TrustedWebUtils.EXTRA_LAUNCH_AS_TRUSTED_WEB_ACTIVITY, false))
        // The browser shows the page and opens the post-message channel the app asks for.
        assertTrue(host.browser.open(checkout))
        // "first message" is what the app sends once the post-message channel is open.
        waitUntil { host.browser.receivedByPage == listOf("first message") }
        // The page was made for the monthly product, which is the offer that was picked.
        assertTrue(host.browser.pageText!!.contains("premium_monthly"))
        // An unpaid status from the page makes the app answer "redirect" and show the page's
        // message as a toast.
        assertTrue(host.browser.postFromPage("""{"status":"unpaid","message":"Payment not completed"}"""))
        waitUntil { "redirect" in host.browser.receivedByPage }
        assertEquals("Payment not completed", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun paidCheckoutShowsCongratsThenMainWithoutPremiumOfferDataRemainingOrAd() {
        stub.server.addUser(EMAIL, PASSWORD)
        openPremium()
        compose.onNodeWithText("3 months").performClick()
        // Leaving and coming back reloads the offers (Loading at once, then the list): the pick stays.
        returnFromBrowser()
        waitUntil { shown("1 year") }
        // After the reload, index 1, "3 months", is still selected.
        compose.onAllNodes(isSelectable(), useUnmergedTree = true)[1].assertIsSelected()
        compose.onNodeWithText(text(R.string.button_get)).performClick()
        // While signed out, the buy opens the login form, and the purchase resumes after login.
        logIn()

        // Signed out, the buy went through sign-in and resumed once, for the saved offer.
        val checkout = launchedCheckout()
        assertTrue(host.browser.open(checkout))
        waitUntil { host.browser.pageText != null }
        // The page is for the quarterly product and still shows it as unpaid.
        assertTrue(host.browser.pageText!!.contains("premium_quarterly") && host.browser.pageText!!.contains("Status: unpaid"))
        // Unpaid by default: back from the browser the app is not premium and the purchase does
        // not start again.
        returnFromBrowser()
        waitFor("1 year")
        // waitUntil throws when 3 s pass without a new started activity, so a failed wait means no
        // second checkout was launched.
        assertFalse(runCatching { waitUntil(3_000) { shadowOf(compose.activity).peekNextStartedActivity() != null } }.isSuccess)
        assertFalse(shown(text(R.string.congrats)))

        // The checkout is marked paid on the server, so the next return's premium check finds it.
        stub.server.markCheckoutPaid(checkout.dataString!!)
        returnFromBrowser()
        waitFor(text(R.string.congrats))
        compose.onNodeWithText(text(R.string.go_to_dashboard)).performClick()
        waitFor(text(R.string.premium))
        // Once the account is premium, the Get premium button is disabled.
        compose.onNodeWithText(text(R.string.get_premium)).assertIsNotEnabled()
        assertFalse(texts().any { it.startsWith("Data remaining") })
        // The first connect click of a free user opens the ad; premium goes on to connect (the
        // VPN permission was given before).
        ShadowVpnService.setPrepareResult(null)
        // The connect button is the first clickable node without text.
        compose.onAllNodes(hasClickAction() and !hasText("", substring = true))[0].performClick()
        // Either status is accepted, which shows that no ad came between the click and the
        // connection.
        compose.waitUntil(10_000) { shown(text(R.string.connecting)) || shown(text(R.string.connected)) }
        // Any failure of the premium check means not premium.
        stub.server.close()
        returnFromBrowser()
        // The failed check against the closed server clears the premium flag in settingsStorage.
        waitUntil { !compose.activity.settingsStorage.isPremium() }
    }

    @Test
    fun failedCheckoutShowsErrorDialogAndDismissingClosesIt() {
        signInAndOpenPremium()
        // Closing the server first makes the request for the checkout URL fail.
        stub.server.close()
        compose.onNodeWithText(text(R.string.button_get)).performClick()
        waitFor("Could not load banking url")
        compose.onNodeWithText(text(R.string.button_confirmed)).performClick()
        compose.waitUntil(10_000) { !shown("Could not load banking url") }
    }

    companion object {
        const val EMAIL = "buyer@example.com"
        const val PASSWORD = "Secret123"
        /**
         * Offer labels, used to pick the offers out of all the text on screen.
         */
        val PLANS = setOf("1 year", "3 months", "1 month")
    }
}
