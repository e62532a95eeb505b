/*
 * Tracks the current VPN session's transmitted (tx) and received (rx) counters and reads the
 * traffic summary from the server.
 */
package com.rentera.vpn.repository

import com.rentera.vpn.data.model.TrafficSummary
import com.rentera.vpn.data.model.VpnStatistic
import java.util.concurrent.CompletableFuture

interface TrafficRepository {

    suspend fun createVpnSession(tx: Long, rx: Long): VpnStatistic

    /**
     * Returns null when there is nothing to update, unlike createVpnSession, which always returns
     * a statistic.
     */
    suspend fun updateVpnSession(tx: Long, rx: Long): VpnStatistic?

    suspend fun getCurrentVpnStatistic(): VpnStatistic?

    suspend fun clearVpnSession()

    /**
     * Used, remaining and total traffic as the server reports them.
     */
    suspend fun getTrafficSummary(): TrafficSummary

    /**
     * A CompletableFuture twin of updateVpnSession for Java callers, which cannot call suspend
     * functions.
     */
    fun updateVpnSessionForJava(tx: Long, rx: Long): CompletableFuture<VpnStatistic?>
}
