package com.rentera.vpn.data.repository

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.browser.customtabs.CustomTabsSession

/**
 * Passes the text of each POST_MESSAGE_ACTION broadcast on to the checkout page of the session.
 */
class PostMessageBroadcastReceiver(
    private val session: CustomTabsSession
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        intent.getStringExtra(EXTRA_MESSAGE)?.let { session.postMessage(it, null) }
    }

    companion object {
        const val EXTRA_MESSAGE = "message"
    }
}
