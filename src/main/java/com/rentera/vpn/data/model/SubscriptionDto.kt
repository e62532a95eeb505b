/*
 * Holds plan data with a required amount Price, while the discount, pre-discount and monthly Price
 * values are nullable.
 */
package com.rentera.vpn.data.model

class SubscriptionDto(
    val code: String,
    val plan: String,
    val interval: String,
    val intervalFormat: String,
    val isActive: Boolean,
    val amount: Price,
    val discount: Price?,
    val withoutDiscount: Price?,
    val monthlyAmount: Price?
)
