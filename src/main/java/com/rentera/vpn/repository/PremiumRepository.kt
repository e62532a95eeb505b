/*
 * Contract for listing subscriptions and buying one by offer ID. The buy call needs an Activity to
 * start the purchase.
 */
package com.rentera.vpn.repository

import android.app.Activity
import com.rentera.vpn.data.model.Subscription

interface PremiumRepository {
    suspend fun purchase(activity: Activity, offerId: String)
    suspend fun getAvailableSubscriptions(): List<Subscription>
}
