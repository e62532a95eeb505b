/*
 * Stand-in for the native VPN engine's VpnStatus: keeps the last connection state, byte counts and a
 * log, and tells every registered state and byte-count listener of each change. A listener added
 * later is told the current state (and the last byte counts, once there are any) right away.
 * Listeners are called on the thread that reports the change.
 */
package de.blinkt.openvpn.core

import android.content.Intent

import com.rentera.vpn.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

object VpnStatus {

    interface StateListener {
        fun updateState(
            state: String,
            logmessage: String,
            localizedResId: Int,
            level: ConnectionStatus?,
            intent: Intent?,
        )

        fun setConnectedVPN(uuid: String?)
    }

    interface ByteCountListener {
        fun updateByteCount(`in`: Long, out: Long, diffIn: Long, diffOut: Long)
    }

    private const val MAX_LOG_LINES = 1000

    private val stateListeners = CopyOnWriteArrayList<StateListener>()
    private val byteCountListeners = CopyOnWriteArrayList<ByteCountListener>()
    private val log = ArrayList<String>()

    private var lastState = "NOPROCESS"
    private var lastMessage = ""
    private var lastResId = R.string.disconnected
    private var lastIn = 0L
    private var lastOut = 0L

    @Volatile
    var lastLevel = ConnectionStatus.LEVEL_NOTCONNECTED
        private set

    /** The log lines, oldest first. */
    val logLines: List<String>
        get() = synchronized(log) { ArrayList(log) }

    fun addStateListener(listener: StateListener) {
        if (stateListeners.addIfAbsent(listener)) {
            listener.updateState(lastState, lastMessage, lastResId, lastLevel, null)
        }
    }

    fun removeStateListener(listener: StateListener) {
        stateListeners.remove(listener)
    }

    fun addByteCountListener(listener: ByteCountListener) {
        if (byteCountListeners.addIfAbsent(listener) && (lastIn != 0L || lastOut != 0L)) {
            listener.updateByteCount(lastIn, lastOut, 0, 0)
        }
    }

    fun removeByteCountListener(listener: ByteCountListener) {
        byteCountListeners.remove(listener)
    }

    fun updateStateString(state: String, msg: String, resId: Int, level: ConnectionStatus) {
        lastState = state
        lastMessage = msg
        lastResId = resId
        lastLevel = level
        logInfo("$state $msg")
        for (listener in stateListeners) listener.updateState(state, msg, resId, level, null)
    }

    fun setConnectedVPN(uuid: String?) {
        for (listener in stateListeners) listener.setConnectedVPN(uuid)
    }

    /** in and out are the session's totals; a total lower than the last one starts a new session. */
    fun updateByteCount(`in`: Long, out: Long) {
        val diffIn = if (`in` >= lastIn) `in` - lastIn else `in`
        val diffOut = if (out >= lastOut) out - lastOut else out
        lastIn = `in`
        lastOut = out
        for (listener in byteCountListeners) listener.updateByteCount(`in`, out, diffIn, diffOut)
    }

    fun logInfo(message: String) {
        val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())
        synchronized(log) {
            log.add("$time $message")
            if (log.size > MAX_LOG_LINES) log.removeAt(0)
        }
    }
}
