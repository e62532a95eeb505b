/*
 * Data class whose status and message may both be null.
 */
package com.rentera.vpn.data.model

data class PurchaseResult(
    val status: String?,
    val message: String?
)
