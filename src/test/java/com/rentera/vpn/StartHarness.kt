package com.rentera.vpn

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rentera.vpn.premium.CustomTabsBrowserRule
import com.rentera.vpn.ui.MainActivity
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

/**
 * The README's start command: starts RenteraVpn and MainActivity in Robolectric against the
 * server stand-in (and the browser stand-in, as the host's part) and prints the text on screen.
 */
@RunWith(AndroidJUnit4::class)
class StartHarness {
    private val stub = StubServerRule()
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(stub).around(CustomTabsBrowserRule()).around(compose)

    @Test
    fun start() {
        compose.waitForIdle()
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
            .fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("=== Screen of ${compose.activity.javaClass.name} ===")
        texts.forEach { println(it) }
    }
}
