/*
 * Three connection quality grades, declared best to worst, so ordinal comparisons follow that
 * order.
 */
package com.rentera.vpn.ui.home

enum class ConnectionQuality {
    GOOD,
    NORMAL,
    BAD,
}
