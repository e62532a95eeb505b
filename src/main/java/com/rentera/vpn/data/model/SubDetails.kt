/*
 * Pairs an ID with its billing period, and both are non-null.
 */
package com.rentera.vpn.data.model

class SubDetails(
    val id: String,
    val billingPeriod: String
)
