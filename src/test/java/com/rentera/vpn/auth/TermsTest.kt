/*
 * Covers the first start and what follows right after it. Accepting the terms stores the
 * acceptance and an anonymous device token that the server resolves to a device entity. The
 * Profile tab's content must not reach under the bottom bar. A missing ANDROID_ID makes the start
 * show the server's error text, and a theme change made right after accepting survives, with Back
 * returning to the Profile tab. Every test drives the real activity against the stub server
 * through the shared auth step helpers.
 */
package com.rentera.vpn.auth

import android.content.Context
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rentera.vpn.R
import com.rentera.vpn.StubServerRule
import com.rentera.vpn.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

@RunWith(AndroidJUnit4::class)
class TermsTest {
    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The stub server is up before the activity launches and outlives it.
     */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    @Test
    fun acceptingTermsStoresItAndOpensHomeWithAnAnonymousDeviceToken() {
        compose.acceptTerms()
        assertTrue(compose.shown(compose.text(R.string.home)) && compose.shown(compose.text(R.string.profile)))
        val prefs = compose.activity.getSharedPreferences("pref_storage", Context.MODE_PRIVATE)
        assertTrue(prefs.getBoolean("TOS_ACCEPTED_KEY", false))
        // The stored anonymous token is checked by asking the server itself who it belongs to.
        val (code, me) = stub.server.call("GET", "auth/me", compose.storedToken("ANONYMOUS_TOKEN"))
        assertEquals(200, code)
        assertEquals("device", me!!.get("entity").asString)
        // The tab's content ends where the bottom bar begins.
        compose.onNodeWithText(compose.text(R.string.profile)).performClick()
        compose.waitForText(compose.text(R.string.not_authorized))
        // The scrollable node is the tab's content; the Home label lives in the bottom bar, so its
        // top edge marks where the bar begins.
        val contentBottom = compose.onNode(hasScrollAction()).getBoundsInRoot().bottom
        assertTrue(contentBottom <= compose.onNodeWithText(compose.text(R.string.home)).getBoundsInRoot().top)
    }

    @Test
    fun withoutAnAndroidIdTheStartShowsTheServersAnswerInsteadOfFailingOnTheMissingId() {
        // ANDROID_ID is cleared before the premium check runs, so the anonymous login is sent
        // without a device id.
        compose.clickAccept(androidId = null)
        // The server requires a device id, so it refuses the anonymous login.
        compose.waitForText("HTTP 422", substring = true)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun aThemeChangeRightAfterAcceptingKeepsTheThemeScreenAndBackReturnsToProfile() {
        compose.acceptTerms()
        compose.onNodeWithText(compose.text(R.string.profile)).performClick()
        compose.waitForText(compose.text(R.string.theme))
        compose.onNodeWithText(compose.text(R.string.theme)).performScrollTo().performClick()
        compose.waitForText(compose.text(R.string.dark))
        compose.onNodeWithText(compose.text(R.string.dark)).performClick()
        // Lets the theme change recompose before the selection is read.
        compose.waitForIdle()
        // The selectable option is the node whose parent carries the Dark label.
        compose.onNode(isSelectable() and hasParent(hasText(compose.text(R.string.dark)))).assertIsSelected()
        // Back is sent through the activity's dispatcher, as the system Back button would be.
        compose.activity.onBackPressedDispatcher.onBackPressed()
        compose.waitForText(compose.text(R.string.not_authorized))
        // The Dark option is no longer shown, so Back left the theme screen rather than only
        // closing a layer of it.
        assertFalse(compose.shown(compose.text(R.string.dark)))
    }
}
