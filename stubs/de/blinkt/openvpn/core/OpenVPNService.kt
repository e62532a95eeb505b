/*
 * Stand-in for the native VPN engine's OpenVPNService. Instead of a tun device and a VPN process it
 * opens a plain TCP connection to the profile's first remote and trades a few bytes over it every two
 * seconds (the server there answers what it is sent). It reports LEVEL_START, then connecting on
 * every attempt until the connection stands, then LEVEL_CONNECTED; while connected it reports the
 * bytes sent and received and pushes them as the session's statistics. Binding with START_SERVICE
 * gives the IOpenVPNServiceInternal binder whose stopVPN closes the connection.
 */
package de.blinkt.openvpn.core

import android.app.Notification
import android.content.Intent
import android.net.VpnService
import android.os.IBinder
import android.util.Log

import com.rentera.vpn.R
import com.rentera.vpn.data.model.VpnStatistic
import com.rentera.vpn.data.remote.api.ApiService
import com.rentera.vpn.repository.TrafficRepository

import dagger.hilt.android.AndroidEntryPoint

import de.blinkt.openvpn.VpnProfile

import java.io.EOFException
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

import javax.inject.Inject

@AndroidEntryPoint(VpnService::class)
class OpenVPNService : Hilt_OpenVPNService() {

    @Inject
    lateinit var trafficRepository: TrafficRepository

    @Inject
    lateinit var apiService: ApiService

    private var tunnel: Tunnel? = null

    private val binder = object : IOpenVPNServiceInternal.Stub() {
        override fun stopVPN(replaceConnection: Boolean): Boolean = this@OpenVPNService.stopVPN(replaceConnection)
    }

    override fun onBind(intent: Intent?): IBinder? =
        if (intent?.action == START_SERVICE) binder else super.onBind(intent)

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A restart by the system (no intent) resumes the profile that was still connected.
        val profile = if (intent == null) {
            ProfileManager.getConnectedProfile(this)
        } else {
            ProfileManager.get(this, intent.getStringExtra(VpnProfile.EXTRA_PROFILE_UUID))
        }
        if (profile == null || profile.remotes.isEmpty()) {
            if (tunnel == null) stopSelf()
            return START_NOT_STICKY
        }
        startForeground(NOTIFICATION_ID, Notification.Builder(this, NOTIFICATION_CHANNEL)
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setContentTitle(profile.name)
            .setOngoing(true)
            .build())

        endTunnel()
        VpnStatus.updateStateString("START", "Starting ${profile.name}", R.string.connecting, ConnectionStatus.LEVEL_START)
        ProfileManager.setConnectedVpnProfile(this, profile)
        VpnStatus.setConnectedVPN(profile.getUUIDString())
        val next = Tunnel(profile)
        synchronized(this) { tunnel = next }
        Thread(next, "vpn-tunnel").start()
        return START_STICKY
    }

    fun stopVPN(replaceConnection: Boolean): Boolean {
        val stopped = endTunnel()
        if (!replaceConnection) {
            reportDisconnected()
            stopForeground(STOP_FOREGROUND_REMOVE)
            stopSelf()
        }
        return stopped
    }

    override fun onDestroy() {
        if (endTunnel()) reportDisconnected()
        super.onDestroy()
    }

    private fun endTunnel(): Boolean {
        val running = synchronized(this) { tunnel.also { tunnel = null } }
        running?.close()
        return running != null
    }

    private fun reportDisconnected() {
        ProfileManager.setConntectedVpnProfileDisconnected(this)
        VpnStatus.updateStateString("NOPROCESS", "Disconnected", R.string.disconnected, ConnectionStatus.LEVEL_NOTCONNECTED)
    }

    private inner class Tunnel(private val profile: VpnProfile) : Runnable {
        @Volatile
        private var running = true

        @Volatile
        private var socket: Socket? = null

        private var bytesIn = 0L
        private var bytesOut = 0L
        private var lastPush = 0L

        fun close() {
            running = false
            try {
                socket?.close()
            } catch (e: IOException) {
                Log.w(TAG, "Closing the connection failed", e)
            }
        }

        override fun run() {
            val remote = profile.remotes.first()
            try {
                while (running) {
                    report("WAIT", "Connecting to ${remote.host}:${remote.port}", R.string.connecting,
                        ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET)
                    try {
                        Socket().use { s ->
                            socket = s
                            if (!running) return
                            s.connect(InetSocketAddress(remote.host, remote.port), CONNECT_TIMEOUT_MS)
                            s.soTimeout = READ_TIMEOUT_MS
                            report("CONNECTED", "Connected to ${remote.host}:${remote.port}", R.string.connected,
                                ConnectionStatus.LEVEL_CONNECTED)
                            exchange(s)
                        }
                    } catch (e: IOException) {
                        if (running) VpnStatus.logInfo("Connection to ${remote.host}:${remote.port} failed: ${e.message}")
                    }
                    if (running) Thread.sleep(RETRY_MS)
                }
            } catch (e: InterruptedException) {
                Log.i(TAG, "Tunnel thread interrupted")
            }
        }

        /** Sends a line, reads as many bytes back, reports the totals; until closed or the link fails. */
        private fun exchange(s: Socket) {
            val output = s.getOutputStream()
            val input = s.getInputStream()
            val buffer = ByteArray(256)
            var sequence = 0
            while (running) {
                val data = "ping ${++sequence}\n".toByteArray()
                output.write(data)
                output.flush()
                bytesOut += data.size
                var received = 0
                while (received < data.size) {
                    val n = input.read(buffer)
                    if (n < 0) throw EOFException("Server closed the connection")
                    received += n
                }
                bytesIn += received
                if (!running) return
                VpnStatus.updateByteCount(bytesIn, bytesOut)
                pushStatistics()
                Thread.sleep(TICK_MS)
            }
        }

        private fun pushStatistics() {
            val now = System.currentTimeMillis()
            if (now - lastPush < PUSH_INTERVAL_MS) return
            lastPush = now
            try {
                // Sent bytes are tx and received bytes rx; without a session there is nothing to push.
                val statistic: VpnStatistic? = trafficRepository.updateVpnSessionForJava(bytesOut, bytesIn).get()
                if (statistic != null) apiService.pushStatisticForJava(statistic).execute()
            } catch (e: Exception) {
                Log.w(TAG, "Pushing statistics failed", e)
            }
        }

        private fun report(state: String, message: String, resId: Int, level: ConnectionStatus) {
            if (running) VpnStatus.updateStateString(state, message, resId, level)
        }
    }

    companion object {
        /** Action of the Intent that binds to the service for its IOpenVPNServiceInternal binder. */
        const val START_SERVICE = "de.blinkt.openvpn.START_SERVICE"

        private const val TAG = "OpenVPNService"
        private const val NOTIFICATION_CHANNEL = "openvpn_newstat"
        private const val NOTIFICATION_ID = 1
        private const val CONNECT_TIMEOUT_MS = 3000
        private const val READ_TIMEOUT_MS = 5000
        private const val RETRY_MS = 2000L
        private const val TICK_MS = 2000L
        private const val PUSH_INTERVAL_MS = 5000L
    }
}
