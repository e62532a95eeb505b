/*
 * Keeps amount and currency as strings next to a ready formatted text.
 */
package com.rentera.vpn.data.model

class Price(
    val amount: String,
    val currency: String,
    val formatted: String
)
