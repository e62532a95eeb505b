/*
 * Contract over store billing: loading a product's subscription offers and starting a purchase
 * from an Activity.
 */
package com.rentera.vpn.repository

import android.app.Activity
import com.rentera.vpn.data.model.Subscription

interface BillingClientWrapper {
    fun syncPurchases() {}

    suspend fun purchase(
        activity: Activity,
        productId: String,
        offerId: String,
    )

    suspend fun getSubscriptionOffers(productId: String): List<Subscription>
}
