/*
 * Checks the first screen under Robolectric: the stub server starts before the compose rule
 * launches MainActivity, and a first run must show the terms of service text and an enabled
 * accept-and-continue button.
 */
package com.rentera.vpn

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rentera.vpn.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class StartTest {
    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(compose)

    @Test
    fun firstRunShowsTermsWithAcceptButton() {
        compose.onNodeWithText(compose.activity.getString(R.string.terms_of_service)).assertExists()
        compose.onNodeWithText(compose.activity.getString(R.string.accept_continue)).assertIsEnabled()
    }
}
