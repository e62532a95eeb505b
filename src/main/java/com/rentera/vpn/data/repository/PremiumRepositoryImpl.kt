/*
 * Exposes premium subscription offers and purchases by forwarding to BillingClientWrapper, always
 * under the single product name in PRODUCT_NAME.
 */
package com.rentera.vpn.data.repository

import android.app.Activity
import com.rentera.vpn.data.model.Subscription
import com.rentera.vpn.repository.BillingClientWrapper
import com.rentera.vpn.repository.PremiumRepository
import javax.inject.Inject

class PremiumRepositoryImpl @Inject constructor(
    private val billingClientWrapper: BillingClientWrapper
) : PremiumRepository {

    companion object {
        const val PRODUCT_NAME = "premium"
    }

    override suspend fun getAvailableSubscriptions(): List<Subscription> =
        billingClientWrapper.getSubscriptionOffers(PRODUCT_NAME)

    /**
     * The offerId is sent together with the same fixed product name, so it should be one of the
     * offers this repository listed.
     */
    override suspend fun purchase(activity: Activity, offerId: String) {
        billingClientWrapper.purchase(activity, PRODUCT_NAME, offerId)
    }
}
