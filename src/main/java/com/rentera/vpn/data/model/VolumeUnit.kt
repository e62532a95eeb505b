/*
 * Byte units in ascending order; VolumeData steps through them by ordinal index.
 */
package com.rentera.vpn.data.model

enum class VolumeUnit {
    B, KB, MB, GB, TB, PB
}
