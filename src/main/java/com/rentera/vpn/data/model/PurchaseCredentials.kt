/*
 * Pairs a purchase ID with its token, and both are required.
 */
package com.rentera.vpn.data.model

class PurchaseCredentials(
    val purchaseId: String,
    val purchaseToken: String
)
