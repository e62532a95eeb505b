/*
 * Units step by 1000, and fromRaw maps indexes 0 to 3 onto them in this order.
 */
package com.rentera.vpn.data.model

enum class SpeedUnit {
    BPS, KBPS, MBPS, GBPS
}
