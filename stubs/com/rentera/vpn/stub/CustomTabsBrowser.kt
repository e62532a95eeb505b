/*
 * Stand-in for a browser's Custom Tabs service (and the tab it shows), which can't be had here: no
 * browser is installed. It answers a client's calls the way a browser does: warmup, sessions,
 * mayLaunchUrl, relationship validation (reported unverified: no Digital Asset Links can be
 * fetched here) and one post-message channel per session. open() plays the browser's tab for a
 * Custom Tabs or Trusted Web Activity intent the app launched: it loads the page over HTTP, reports
 * the navigation to the session's callback and, once the page is loaded, opens the channel the
 * client asked for; the page keeps what it receives, and postFromPage() sends a message from it.
 * The host (tests and the start harness) installs it as the Custom Tabs service of a browser
 * package.
 */
package com.rentera.vpn.stub

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsSessionToken
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class CustomTabsBrowser : CustomTabsService() {

    /** A session: the page its tab shows and its post-message channel. */
    private class Tab(token: CustomTabsSessionToken) {
        val callback: CustomTabsCallback = token.callback!!
        var page: String? = null
        var channelOrigin: Uri? = null
        var channelOpen = false
        val received = CopyOnWriteArrayList<String>()
    }

    private val tabs = ConcurrentHashMap<CustomTabsSessionToken, Tab>()

    @Volatile
    private var shown: Tab? = null

    /** The text of the page the tab last opened loaded, or null before it is loaded. */
    val pageText: String? get() = shown?.page

    /** The messages the shown page received over its channel. */
    val receivedByPage: List<String> get() = shown?.received.orEmpty()

    override fun warmup(flags: Long): Boolean = true

    override fun newSession(sessionToken: CustomTabsSessionToken): Boolean {
        tabs.putIfAbsent(sessionToken, Tab(sessionToken))
        return true
    }

    override fun cleanUpSession(sessionToken: CustomTabsSessionToken): Boolean {
        tabs.remove(sessionToken)
        return super.cleanUpSession(sessionToken)
    }

    override fun mayLaunchUrl(
        sessionToken: CustomTabsSessionToken,
        url: Uri?,
        extras: Bundle?,
        otherLikelyBundles: List<Bundle>?
    ): Boolean = tabs.containsKey(sessionToken)

    override fun extraCommand(commandName: String, args: Bundle?): Bundle? = null

    override fun updateVisuals(sessionToken: CustomTabsSessionToken, bundle: Bundle?): Boolean =
        tabs.containsKey(sessionToken)

    override fun requestPostMessageChannel(sessionToken: CustomTabsSessionToken, postMessageOrigin: Uri): Boolean {
        val tab = tabs[sessionToken] ?: return false
        synchronized(tab) { tab.channelOrigin = postMessageOrigin }
        openChannelWhenLoaded(tab)
        return true
    }

    override fun postMessage(sessionToken: CustomTabsSessionToken, message: String, extras: Bundle?): Int {
        val tab = tabs[sessionToken] ?: return RESULT_FAILURE_DISALLOWED
        if (!synchronized(tab) { tab.channelOpen }) return RESULT_FAILURE_MESSAGING_ERROR
        tab.received += message
        return RESULT_SUCCESS
    }

    override fun validateRelationship(
        sessionToken: CustomTabsSessionToken,
        relation: Int,
        origin: Uri,
        extras: Bundle?
    ): Boolean {
        val tab = tabs[sessionToken] ?: return false
        tab.callback.onRelationshipValidationResult(relation, origin, false, null)
        return true
    }

    override fun receiveFile(sessionToken: CustomTabsSessionToken, uri: Uri, purpose: Int, extras: Bundle?): Boolean = false

    /**
     * Shows the page of [intent] (a VIEW intent carrying a session of this service) in a tab,
     * loading it on a worker thread; false when the intent has no session or page of this browser.
     */
    fun open(intent: Intent): Boolean {
        val tab = CustomTabsSessionToken.getSessionTokenFromIntent(intent)?.let { tabs[it] } ?: return false
        val url = intent.data?.toString() ?: return false
        shown = tab
        thread(isDaemon = true, name = "browser-tab") { load(tab, url) }
        return true
    }

    /** The shown page posts [message] to the app; false while its channel is not open. */
    fun postFromPage(message: String): Boolean {
        val tab = shown ?: return false
        if (!synchronized(tab) { tab.channelOpen }) return false
        tab.callback.onPostMessage(message, null)
        return true
    }

    private fun load(tab: Tab, url: String) {
        tab.callback.onNavigationEvent(CustomTabsCallback.NAVIGATION_STARTED, null)
        val page = try {
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                if (connection.responseCode in 200..299) connection.inputStream.readBytes().toString(Charsets.UTF_8) else null
            } finally {
                connection.disconnect()
            }
        } catch (e: IOException) {
            null
        }
        if (page == null) {
            tab.callback.onNavigationEvent(CustomTabsCallback.NAVIGATION_FAILED, null)
            return
        }
        synchronized(tab) { tab.page = page }
        tab.callback.onNavigationEvent(CustomTabsCallback.NAVIGATION_FINISHED, null)
        openChannelWhenLoaded(tab)
    }

    /** Opens the channel once both the page is loaded and the client asked for a channel. */
    private fun openChannelWhenLoaded(tab: Tab) {
        val open = synchronized(tab) {
            (tab.page != null && tab.channelOrigin != null && !tab.channelOpen).also { if (it) tab.channelOpen = true }
        }
        if (open) tab.callback.onMessageChannelReady(null)
    }
}
