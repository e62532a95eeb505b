/*
 * Checks that the start shows a connection error while nothing listens at the API address, and
 * that Reload succeeds once a stub server takes that same port. The port is reserved and then
 * released before the activity launches, and the base URL is passed to the app through a system
 * property.
 */
package com.rentera.vpn.auth

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.rentera.vpn.stub.StubServer
import com.rentera.vpn.ui.MainActivity
import java.net.ServerSocket
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class UnreachableServerTest {
    /** Points the app at a closed port of this machine: nothing answers there yet. */
    private val closedPort = object : ExternalResource() {
        // Port 0 lets the system pick a free port; the socket is closed at once, so nothing
        // listens there until the stub binds it.
        val port = ServerSocket(0).use { it.localPort }

        override fun before() {
            System.setProperty("api.base.url", "http://127.0.0.1:$port/api/mobile/v1/")
        }

        override fun after() {
            // Cleared so that later tests in the same JVM do not inherit the closed address.
            System.clearProperty("api.base.url")
        }
    }
    private val compose = createAndroidComposeRule<MainActivity>()

    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(closedPort).around(compose)

    @Test
    fun unreachableServerShowsErrorScreenAndReloadTriesAgain() {
        compose.clickAccept()
        compose.waitForText("Failed to connect", substring = true)

        // The stub binds the port the app already points at; use stops it when the block ends.
        StubServer(port = closedPort.port).start().use {
            compose.onNodeWithText("Reload").performClick()
            compose.waitForHome()
        }
    }
}
