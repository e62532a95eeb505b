/*
 * Offers three theme choices, and SYSTEM comes first with ordinal zero.
 */
package com.rentera.vpn.data.model

enum class Theme {
    SYSTEM, LIGHT, DARK
}
