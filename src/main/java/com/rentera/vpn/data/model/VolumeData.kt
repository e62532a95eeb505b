/*
 * Turns a raw byte count into a value paired with a size unit, using powers of 1024.
 */
package com.rentera.vpn.data.model

import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

class VolumeData(
    val unit: VolumeUnit = VolumeUnit.MB,
    val value: Double = 0.0
) {
    companion object {
        /**
         * Takes the unit from the whole part of the base-1024 logarithm, capped at GB. For
         * 5,000,000 bytes the log is about 2.22, so exp 2 gives about 4.77 MB. Zero bytes gives a
         * log of negative infinity, which the max clamps to exp 0, so the result is 0 B.
         */
        fun fromRaw(bytes: Long): VolumeData {
            val value = bytes.toDouble()
            val exp = max(0, min((ln(value) / ln(1024.0)).toInt(), 3))
            return VolumeData(
                when (exp) {
                    0 -> VolumeUnit.B
                    1 -> VolumeUnit.KB
                    2 -> VolumeUnit.MB
                    else -> VolumeUnit.GB
                },
                value / 1024.0.pow(exp)
            )
        }

        /**
         * Keeps dividing by 1024 while the value is strictly above 1024, and can go up to PB.
         * Exactly 1024 bytes therefore stays 1024 B, while fromRaw reports 1 KB; 1536 bytes gives
         * 1.5 KB.
         */
        fun fromRawLikeBackend(bytes: Long): VolumeData {
            var value = bytes.toDouble()
            val units = VolumeUnit.values()
            var unitIndex = 0

            while (value > 1024 && unitIndex < units.size - 1) {
                value /= 1024
                unitIndex++
            }

            return VolumeData(units[unitIndex], value)
        }
    }
}
