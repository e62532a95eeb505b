/*
 * Runs Compose UI tests of the Profile menu in the app's MainActivity, using a fixed phone-sized
 * configuration. The rule chain starts the stub server first. VpnHost then stores accepted Terms
 * and a device token, and only then is the activity launched, so each test opens as a returning
 * user. Helpers find text nodes, open entries under the Profile tab, and read values from the
 * "pref_storage" preferences. They also read the colour a Text was laid out with, through the
 * GetTextLayoutResult semantics action, which is how theme changes are observed.
 */
package com.rentera.vpn.prefs

import android.content.Context
import android.content.Intent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelectable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.text.TextLayoutResult
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rentera.vpn.R
import com.rentera.vpn.StubServerRule
import com.rentera.vpn.ui.MainActivity
import com.rentera.vpn.vpn.VpnHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * These are the expected text colours for the dark and light themes. They are compared exactly
 * with the colour in the laid-out style.
 */
private val DARK_TEXT = Color(0xFFE7E7E7)
private val LIGHT_TEXT = Color(0xFF354554)

/** Theme, language, purchase history and the profile menu, through the real MainActivity. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w411dp-h891dp")
class PrefsTest {
    // These are declared without @Rule, so only the RuleChain below registers them and fixes their
    // order.
    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    /**
     * A returning user: Terms accepted and this device's token stored. Without the token the start
     * screen's anonymous login races the start's premium check, whose failed refresh clears tokens.
     */
    private val host = VpnHost(stub)

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(host).around(compose)

    // The string is resolved through the running activity, so it follows that activity's current
    // locale.
    private fun text(id: Int) = compose.activity.getString(id)

    // This polls the semantics tree for up to 10 s; waitUntil throws on timeout.
    private fun waitForText(text: String) =
        compose.waitUntil(10_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    // This reads the same preference file VpnHost writes, and returns null for a missing key.
    private fun stored(key: String) =
        compose.activity.getSharedPreferences("pref_storage", Context.MODE_PRIVATE).getString(key, null)

    /** Opens the Profile tab and then the menu entry with the given title. */
    private fun openMenu(title: Int) {
        waitForText(text(R.string.profile))
        compose.onNodeWithText(text(R.string.profile)).performClick()
        waitForText(text(title))
        // performScrollTo brings entries below the fold into view, because a click on an
        // off-screen node would fail.
        compose.onNodeWithText(text(title)).performScrollTo().performClick()
        compose.waitForIdle()
    }

    private fun textColor(text: String): Color {
        val results = mutableListOf<TextLayoutResult>()
        // The unmerged tree reaches the Text node itself instead of the row it is merged into.
        compose.onNodeWithText(text, useUnmergedTree = true).fetchSemanticsNode()
            .config[SemanticsActions.GetTextLayoutResult].action!!.invoke(results)
        return results.first().layoutInput.style.color
    }

    @Test
    fun choosingDarkStoresItAndRecoloursTheScreenAtOnce() {
        openMenu(R.string.theme)
        // With nothing chosen and no night qualifier, the light text colour is in effect.
        assertEquals(LIGHT_TEXT, textColor(text(R.string.dark)))

        compose.onNodeWithText(text(R.string.dark)).performClick()
        compose.waitForIdle()

        // The radio button is the selectable child of the row that holds the Dark label.
        compose.onNode(isSelectable() and hasParent(hasText(text(R.string.dark)))).assertIsSelected()
        // The choice is stored as the literal "DARK" under THEME_KEY.
        assertEquals("DARK", stored("THEME_KEY"))
        assertEquals(DARK_TEXT, textColor(text(R.string.dark)))
    }

    @Test
    fun storedThemeAppliesWhenTheActivityStarts() {
        waitForText(text(R.string.profile))
        // commit writes synchronously, so the value is stored before the recreate.
        compose.activity.getSharedPreferences("pref_storage", Context.MODE_PRIVATE).edit().putString("THEME_KEY", "DARK").commit()
        // recreate rebuilds the activity, which must apply the stored theme while starting.
        compose.activityRule.scenario.recreate()
        openMenu(R.string.theme)
        assertEquals(DARK_TEXT, textColor(text(R.string.dark)))
    }

    @Test
    @Config(qualifiers = "+night")
    fun systemThemeFollowsTheDeviceNightMode() {
        openMenu(R.string.theme)
        // With no stored choice, System is the selected entry, and its colour follows night mode.
        compose.onNode(isSelectable() and hasParent(hasText(text(R.string.system)))).assertIsSelected()
        assertEquals(DARK_TEXT, textColor(text(R.string.system)))
    }

    @Test
    fun choosingRussianStoresItAndRestartsTheActivityInRussian() {
        openMenu(R.string.select_language)
        // The language entry is matched by its own name, which stays the same whatever the UI
        // language.
        compose.onNodeWithText("Русский").performClick()
        compose.waitForIdle()

        // Choosing a language finishes this activity and starts a new MainActivity.
        assertTrue(compose.activity.isFinishing)
        val restart = shadowOf(compose.activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, restart.component?.className)
        // This launch happens outside the compose rule, so the checks go through this scenario,
        // and use closes it.
        ActivityScenario.launch<MainActivity>(restart).use { scenario ->
            waitForText("Профиль")
            scenario.onActivity { assertEquals("ru", stored("SELECTED_LANGUAGE_KEY")) }
        }
    }

    @Test
    fun purchaseHistoryShowsTheRepositoryRows() {
        openMenu(R.string.purchase_history)
        // The rows show the plan name, the price and a day-month-year date.
        waitForText("6 months")
        compose.onNodeWithText("\$169").assertExists()
        compose.onNodeWithText("12-05-2023").assertExists()
    }

    @Test
    fun supportRateAndShareSendTheirIntents() {
        openMenu(R.string.support)
        // Support starts a chooser whose EXTRA_INTENT holds the mail intent.
        val email = shadowOf(compose.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        // The mailto URI carries no recipient; the recipient is the single entry of EXTRA_EMAIL.
        assertEquals("mailto:", email.dataString)
        assertEquals("info@vpn-vendor.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())

        compose.onNodeWithText(text(R.string.rate_app)).performScrollTo().performClick()
        compose.waitForIdle()
        val rate = shadowOf(compose.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, rate.action)
        // The market URI names the app's own package id.
        assertEquals("market://details?id=com.rentera.vpn", rate.dataString)

        compose.onNodeWithText(text(R.string.share)).performScrollTo().performClick()
        compose.waitForIdle()
        // Share is also a chooser, wrapping an ACTION_SEND that carries the check_out_this_app
        // text.
        val share = shadowOf(compose.activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(text(R.string.check_out_this_app), share.getStringExtra(Intent.EXTRA_TEXT))
    }
}
