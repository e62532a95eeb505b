/*
 * Converts a byte count to bits, then scales it by a power of 1000 and picks the matching unit, up
 * to GBPS.
 */
package com.rentera.vpn.data.model

import kotlin.math.ln
import kotlin.math.max
import kotlin.math.pow

class SpeedData(
    val unit: SpeedUnit = SpeedUnit.MBPS,
    val value: Double = 0.0,
) {
    companion object {
        fun fromRaw(bytes: Long): SpeedData {
            val bits = bytes * 8.0
            // Power of 1000 of the bit count, clamped to the available units
            val index = max(0, minOf((ln(bits) / ln(1000.0)).toInt(), 3))
            // For example, 1500 bytes is 12000 bits and index 1, giving 12.0 KBPS. Zero bytes make
            // ln return -Infinity, which is clamped to index 0 and gives 0.0 BPS.
            val valueNormal = bits / 1000.0.pow(index.toDouble())

            val unit = when (index) {
                0 -> SpeedUnit.BPS
                1 -> SpeedUnit.KBPS
                2 -> SpeedUnit.MBPS
                else -> SpeedUnit.GBPS
            }

            return SpeedData(unit, valueNormal)
        }
    }
}
