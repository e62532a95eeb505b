/*
 * Builds a traffic summary from the API's stats and keeps at most one VPN session statistic in
 * memory. getTrafficSummary reads fresh stats on every call. The session methods all share the
 * single currentVpnStatistic field: createVpnSession fills it when it is empty, updateVpnSession
 * replaces its counters, clearVpnSession empties it and getCurrentVpnStatistic reads it. An update
 * made before a create, or after a clear, returns null.
 */
package com.rentera.vpn.data.repository

import com.rentera.vpn.data.model.TrafficSummary
import com.rentera.vpn.data.model.VpnStatistic
import com.rentera.vpn.repository.ApiRepository
import com.rentera.vpn.repository.TrafficRepository
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.CompletableFuture
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.future.future

class TrafficRepositoryImpl @Inject constructor(
    private val apiRepository: ApiRepository
) : TrafficRepository {

    private var currentVpnStatistic: VpnStatistic? = null

    override suspend fun getTrafficSummary(): TrafficSummary {
        val stats = apiRepository.getStats()

        // A device client counts its total as reserved, while any other client type counts its
        // on-device amount; a missing byte count becomes 0.
        val reserved = if (stats.clientType == CLIENT_TYPE_DEVICE) {
            stats.total.bytes
        } else {
            stats.onDevice.bytes
        } ?: 0L
        val remaining = stats.remaining.bytes ?: 0L
        // The result is the reserved share of reserved plus remaining: for example, 300 reserved
        // and 700 remaining give 0.3.
        val trafficProgress = (reserved.toDouble() / (remaining + reserved)).toFloat()
        val reservedFormatted = if (stats.clientType == CLIENT_TYPE_DEVICE) {
            stats.total.formatted
        } else {
            stats.onDevice.formatted
        } ?: ""
        val remainingFormatted = stats.remaining.formatted ?: ""
        val totalFormatted = stats.total.formatted ?: ""

        return TrafficSummary(
            trafficProgress,
            reservedFormatted,
            remainingFormatted,
            totalFormatted
        )
    }

    override suspend fun createVpnSession(tx: Long, rx: Long): VpnStatistic {
        // Once a session exists, its tx and rx arguments are ignored and the stored statistic is
        // returned unchanged. A new session starts with a random id and with identical creation
        // and update timestamps.
        if (currentVpnStatistic == null) {
            val timestamp = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT)
            val id = UUID.randomUUID().toString()
            currentVpnStatistic = VpnStatistic(id, tx, rx, timestamp, timestamp)
        }
        return currentVpnStatistic!!
    }

    override suspend fun updateVpnSession(tx: Long, rx: Long): VpnStatistic? {
        return if (currentVpnStatistic != null) {
            val timestamp = ZonedDateTime.now(ZoneOffset.UTC).format(DateTimeFormatter.ISO_INSTANT)
            // The id and start time are kept, while tx, rx and update time are replaced.
            currentVpnStatistic = currentVpnStatistic!!.copy(tx = tx, rx = rx, updatedAt = timestamp)
            currentVpnStatistic
        } else {
            null
        }
    }

    override fun updateVpnSessionForJava(tx: Long, rx: Long): CompletableFuture<VpnStatistic?> {
        // Each call builds a new IO scope with a SupervisorJob, so a Java caller gets a future
        // without supplying a coroutine context.
        return CoroutineScope(Dispatchers.IO + SupervisorJob()).future {
            updateVpnSession(tx, rx)
        }
    }

    override suspend fun clearVpnSession() {
        currentVpnStatistic = null
    }

    override suspend fun getCurrentVpnStatistic(): VpnStatistic? {
        return currentVpnStatistic
    }

    companion object {
        /**
         * This is matched against stats.clientType, and every other value takes the on-device
         * branch.
         */
        const val CLIENT_TYPE_DEVICE = "device"
        const val CLIENT_TYPE_USER = "user"
    }

}
