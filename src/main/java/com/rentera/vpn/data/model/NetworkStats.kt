/*
 * Holds byte totals and diffs for each direction, and empty() builds a new instance with all four
 * set to zero.
 */
package com.rentera.vpn.data.model

class NetworkStats(
    val bytesIn: Long,
    val bytesOut: Long,
    val diffIn: Long,
    val diffOut: Long
) {
    companion object {
        fun empty(): NetworkStats = NetworkStats(
            bytesIn = 0,
            bytesOut = 0,
            diffIn = 0,
            diffOut = 0
        )
    }
}
