/*
 * Stand-in for the native VPN engine's StatusListener: once init is called it follows VpnStatus for
 * the application and writes every state change to the Android log.
 */
package de.blinkt.openvpn.core

import android.content.Context
import android.content.Intent
import android.util.Log

class StatusListener : VpnStatus.StateListener {

    fun init(context: Context) {
        Log.i(TAG, "Following VPN status for ${context.packageName}")
        VpnStatus.addStateListener(this)
    }

    override fun updateState(
        state: String,
        logmessage: String,
        localizedResId: Int,
        level: ConnectionStatus?,
        intent: Intent?,
    ) {
        Log.i(TAG, "$level $state $logmessage")
    }

    override fun setConnectedVPN(uuid: String?) {
        Log.i(TAG, "Connected profile $uuid")
    }

    private companion object {
        const val TAG = "VpnStatus"
    }
}
