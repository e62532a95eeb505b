/*
 * Wraps Google Play Billing for subscriptions and ties it to the backend API. Each Play query
 * first connects the shared BillingClient if it is not ready. Offers are built by joining Play
 * base plans with the backend's active products. A purchase launches the Play flow, then waits on
 * an unbounded channel that onPurchasesUpdated fills, so each launched flow consumes the next
 * result in that queue. Bought purchases are sent to the backend for verification, and the premium
 * flag and expiry date it returns are saved in settings.
 */
package com.rentera.vpn.data.repository

import android.app.Activity
import android.content.Context

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchasesAsync
import com.rentera.vpn.data.model.PurchaseCredentials
import com.rentera.vpn.data.model.Subscription
import com.rentera.vpn.repository.ApiRepository
import com.rentera.vpn.repository.BillingClientWrapper
import com.rentera.vpn.repository.SettingsStorage
import com.rentera.vpn.utils.extensions.toDayEstimate
import com.skydoves.sandwich.ApiResponse

import dagger.hilt.android.qualifiers.ApplicationContext

import java.time.Period

import javax.inject.Inject

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.Channel

class PlayBillingClientWrapper @Inject constructor(
    private val settingsStorage: SettingsStorage,
    private val externalScope: CoroutineScope,
    private val apiRepository: ApiRepository,
    @ApplicationContext private val appContext: Context
) : BillingClientWrapper, PurchasesUpdatedListener {

    /**
     * Unlimited capacity means trySend in onPurchasesUpdated never drops a result for lack of
     * room; a result that arrives while no purchase is waiting stays queued for the next receive.
     */
    private val purchaseChannel = Channel<PurchasesResult>(Channel.UNLIMITED)

    /**
     * Registering this object as listener is what routes purchase updates into purchaseChannel.
     */
    internal var billingClient: BillingClient = BillingClient.newBuilder(appContext)
        .enablePendingPurchases()
        .setListener(this)
        .build()

    /**
     * Null when the connection fails or Play returns no details; only the first entry is used.
     */
    private suspend fun getSubscriptionDetails(productId: String): ProductDetails? {
        val request = createSubsParams(listOf(productId))
        val productDetails = queryProductDetails(request)
        return productDetails?.firstOrNull()
    }

    override suspend fun getSubscriptionOffers(productId: String): List<Subscription> {
        val activeProducts = apiRepository.getActiveProducts()
        val bestOffer = apiRepository.getBestOffer()
        val sub = getSubscriptionDetails(productId)
        // Longest billing period first
        return sub?.subscriptionOfferDetails?.sortedByDescending {
            Period.parse(it.pricingPhases.pricingPhaseList[0].billingPeriod).toDayEstimate()
        }?.flatMap { offer ->
            activeProducts
                .filter { it.code == productId + "_" + offer.basePlanId }
                .map {
                    Subscription(
                        code = offer.basePlanId,
                        name = it.intervalFormat,
                        price = it.amount.formatted,
                        isMostPopular = it.code == bestOffer.code,
                        pricePerMonth = null,
                        discount = it.discount?.formatted,
                        withoutDiscount = it.withoutDiscount?.formatted,
                        monthlyAmount = it.monthlyAmount?.formatted
                    )
                }
        } ?: emptyList()
    }

    override suspend fun purchase(activity: Activity, productId: String, offerId: String) {
        val subsParams = createSubsParams(listOf(productId))

        val productDetailsList = queryProductDetails(subsParams)
        // A null list also means the billing connection could not be set up.
        if (productDetailsList.isNullOrEmpty()) throw NoSubscriptionDetailsException("No subscription for $productId")

        // Only the first product's offers are searched, and the first offer whose base plan id
        // equals offerId wins.
        val offerToken = productDetailsList[0]
            .subscriptionOfferDetails?.find { it.basePlanId == offerId }?.offerToken

        if (offerToken.isNullOrEmpty()) throw NoSubscriptionDetailsException("Offer token not found for $offerId")

        val billingParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetailsList[0])
                    .setOfferToken(offerToken)
                    .build()
            ))
            .build()

        // Suspends until Play reports the outcome through onPurchasesUpdated.
        startPurchase(activity, billingParams)
    }

    override fun syncPurchases() {
        // Errors thrown inside the coroutine, including by handlePurchase, are only printed by
        // this handler.
        externalScope.launch(CoroutineExceptionHandler { _, ex ->
            ex.printStackTrace()
            externalScope.launch {
            }
        }) {
            // Ends quietly when the connection fails or Play returns no list.
            val purchases = querySubscriptionPurchases() ?: return@launch
            // handlePurchase throws on the first purchase not in PURCHASED state, which ends the
            // loop, so later purchases are not verified.
            for (purchase in purchases) {
                handlePurchase(purchase)
            }
        }
    }

    private fun createSubsParams(productIds: List<String>): QueryProductDetailsParams {
        return QueryProductDetailsParams.newBuilder().setProductList(productIds.map {
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(it)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }).build()
    }

    /**
     * Resumes with true only when setup finishes with response code OK.
     */
    private suspend fun startBillingConnection(): Boolean = suspendCoroutine {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    it.resume(true)
                } else {
                    it.resume(false)
                }
            }

            override fun onBillingServiceDisconnected() {
                if (it.context.isActive) it.resume(false)
            }
        })
    }

    private suspend fun connectIfNeeded(): Boolean {
        // An already ready client is reused without reconnecting.
        return if (!billingClient.isReady) startBillingConnection() else true
    }

    private suspend fun queryProductDetails(params: QueryProductDetailsParams): List<ProductDetails>? {
        if (!connectIfNeeded()) return null
        // The Play query runs on the IO dispatcher.
        return withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(params).productDetailsList
        }
    }

    private suspend fun startPurchase(activity: Activity, params: BillingFlowParams) {
        val result = billingClient.launchBillingFlow(activity, params)
        // An OK code here only means the purchase screen was launched; the purchase outcome comes
        // later through the listener.
        if (result.responseCode != BillingClient.BillingResponseCode.OK) {
            throw BillingFailedException("Billing flow failed with code ${result.responseCode}")
        }
        // Takes the oldest queued result, so a result left over from an earlier update would be
        // paired with this flow.
        val (billingResult, purchases) = purchaseChannel.receive()
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            throw BillingFailedException("Billing failed with code ${billingResult.responseCode}")
        }
        // Every purchase in the result is verified in turn, and the first one not in PURCHASED
        // state stops the loop by throwing.
        for (purchase in purchases) {
            handlePurchase(purchase)
        }
    }

    private suspend fun handlePurchase(purchase: Purchase) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            // Only the first product id of the purchase is sent along with its token.
            val credentials = PurchaseCredentials(purchase.products[0], purchase.purchaseToken)
            val request = apiRepository.verifyPurchase(credentials)
            when (request) {
                is ApiResponse.Success -> {
                    // Premium status and expiry come from the backend's verification response
                    // rather than from the Play purchase itself.
                    settingsStorage.storePremium(request.data.isActive)
                    settingsStorage.storeSubExpiryDate(request.data.expireAt)
                }
                is ApiResponse.Failure.Error -> {

                }
                is ApiResponse.Failure.Exception -> {
                }
            }
        } else {
            // Any state other than PURCHASED, such as PENDING, is reported as a failure.
            throw BillingFailedException("Product state is not PURCHASED")
        }
    }

    private suspend fun querySubscriptionPurchases(): List<Purchase>? {
        if (!connectIfNeeded()) return null
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        // Returns the subscription purchases Play currently holds for the signed-in account.
        return billingClient.queryPurchasesAsync(params).purchasesList
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        // A null purchase list is replaced with an empty one, so the receiver can always
        // destructure and iterate it.
        purchaseChannel.trySend(PurchasesResult(billingResult, purchases ?: emptyList()))
    }
}
