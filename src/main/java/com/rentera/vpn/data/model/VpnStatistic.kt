/*
 * Holds one session's tx and rx counters with its connection and update times as strings.
 */
package com.rentera.vpn.data.model

data class VpnStatistic(
    val sessionId: String,
    val tx: Long,
    val rx: Long,
    val connectedAt: String,
    val updatedAt: String
)
