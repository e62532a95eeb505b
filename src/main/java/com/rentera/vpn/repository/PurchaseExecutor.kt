/*
 * Runs a purchase identified only by a subscription code.
 */
package com.rentera.vpn.repository

interface PurchaseExecutor {
    suspend fun executePurchase(subscriptionCode: String)
}
