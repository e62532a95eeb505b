/*
 * Data class of one session's tx and rx counters, with timestamps kept as strings.
 */
package com.rentera.vpn.data.model

data class SessionStatistics(
    val sessionId: String,
    val tx: Long,
    val rx: Long,
    val connectedAt: String,
    val updatedAt: String
)
