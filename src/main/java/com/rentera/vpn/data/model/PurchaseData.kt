/*
 * Groups package name, item ID and token as non-null strings.
 */
package com.rentera.vpn.data.model

class PurchaseData(
    val packageName: String,
    val itemId: String,
    val token: String
)
