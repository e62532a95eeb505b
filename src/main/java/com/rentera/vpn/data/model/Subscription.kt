/*
 * Holds display-ready plan text; only the last four fields may be null.
 */
package com.rentera.vpn.data.model

class Subscription(
    val code: String,
    val name: String,
    val price: String,
    val isMostPopular: Boolean,
    val pricePerMonth: String?,
    val discount: String?,
    val withoutDiscount: String?,
    val monthlyAmount: String?
)
