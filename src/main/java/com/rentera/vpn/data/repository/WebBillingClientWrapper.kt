/*
 * Runs the web purchase flow through a Custom Tabs or Trusted Web Activity session, and turns
 * backend products into subscription offers. Construction binds to the default Custom Tabs
 * provider. Once connected, it warms up the browser, opens a session that reports back to this
 * class as its callback, and registers a receiver for post-message broadcasts. A purchase asks the
 * backend for a checkout URL and opens it in a trusted web activity on the current session. When
 * navigation finishes, it requests a post-message channel to a fixed billing origin. A page
 * message is parsed as a purchase result, shown in a toast and answered with a redirect command,
 * and the service is then unbound.
 */
package com.rentera.vpn.data.repository

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.browser.customtabs.CustomTabsCallback
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsService
import androidx.browser.customtabs.CustomTabsServiceConnection
import androidx.browser.customtabs.CustomTabsSession
import androidx.browser.trusted.TrustedWebActivityIntentBuilder
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.rentera.vpn.R
import com.rentera.vpn.data.model.PurchaseResult
import com.rentera.vpn.data.model.Subscription
import com.rentera.vpn.repository.ApiRepository
import com.rentera.vpn.repository.BillingClientWrapper
import com.rentera.vpn.utils.extensions.ifNull
import com.rentera.vpn.utils.extensions.toDayEstimate
import com.skydoves.sandwich.ApiResponse
import com.skydoves.sandwich.message
import com.skydoves.sandwich.onError
import com.skydoves.sandwich.onException
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Period
import javax.inject.Inject

class WebBillingClientWrapper @Inject constructor(
	private val apiRepository: ApiRepository,
	@ApplicationContext private val appContext: Context
) :
	CustomTabsCallback(),
	BillingClientWrapper {
	/**
	 * Both are null until onCustomTabsServiceConnected runs, and are cleared again on disconnect
	 * or rebind. Every post-message call reaches the session through ?. and is skipped while it is
	 * null.
	 */
	private var session: CustomTabsSession? = null
	private var tabsClient: CustomTabsClient? = null
	private var isServiceConnected = false
	val connection = object : CustomTabsServiceConnection() {
		override fun onServiceDisconnected(name: ComponentName?) {
			tabsClient = null
			session = null
			isServiceConnected = false
			Log.d("WebChannel", "Close session")
		}

		override fun onCustomTabsServiceConnected(name: ComponentName, client: CustomTabsClient) {
			tabsClient = client
			tabsClient!!.warmup(0L)
			session = tabsClient!!.newSession(this@WebBillingClientWrapper)
			isServiceConnected = true
			// The receiver is registered only after the session exists, because it is built around
			// that session.
			registerBroadcastReceiver()
		}
	}

	init {
		rebindCustomTabsService(appContext)
	}

	private fun bindCustomTabsService(context: Context) {
		// Binds only when no client is held, so a call while connected does not open a second
		// binding.
		tabsClient.ifNull {
			CustomTabsClient.getPackageName(context, null)?.let { packageName ->
				CustomTabsClient.bindCustomTabsService(context, packageName, connection)
			}
		}
	}

	private fun rebindCustomTabsService(context: Context) {
		if (tabsClient != null) {
			try {
				// unbindService throws IllegalArgumentException when the connection is not bound.
				// That exception is swallowed here so that a rebind still works after an earlier
				// unbind.
				context.unbindService(connection)
			} catch (e: IllegalArgumentException) {
				// Service was not registered
			}
		}

		tabsClient = null
		session = null

		CustomTabsClient.getPackageName(context,null)?.let {
			CustomTabsClient.bindCustomTabsService(context, it, connection)
		}
	}

	fun reopenCustomTab(context: Context) {
		bindCustomTabsService(context)
		// Binding completes asynchronously, so right after a fresh bind tabsClient can still be
		// null. In that case the session stays null until the connection callback sets it.
		session = tabsClient?.newSession(this@WebBillingClientWrapper)
	}

	override fun onRelationshipValidationResult(
		relation: Int,
		requestedOrigin: Uri,
		result: Boolean,
		extras: Bundle?
	) {
		Log.d("PostMessage", "url: $requestedOrigin valid = $result")
		super.onRelationshipValidationResult(relation, requestedOrigin, result, extras)
	}

	override fun onMessageChannelReady(extras: Bundle?) {
		Log.d("WebChannel", "Trying make channel")
		val result = session?.postMessage("first message", null)
		Log.d("WebChannel", "postMessage returned: $result")
		if (result == CustomTabsService.RESULT_FAILURE_MESSAGING_ERROR) {
			Log.d("WebChannel", "Channel is not ready: $result")
		}
		super.onMessageChannelReady(extras)
	}

	private fun readyToredirect() {
		val result = session?.postMessage("redirect", null)
		Log.d("WebChannel", "postMessage returned: $result")
		if (result == CustomTabsService.RESULT_SUCCESS) {
			Log.d("WebChannel", "Redirect command send good: $result")
		}
	}

	override fun onPostMessage(message: String, extras: Bundle?) {
		Log.d("PostMessage", "Post message: $message")
		// Text that does not parse as a PurchaseResult yields null and skips the toast and the
		// redirect. The unbind below runs in both cases.
		val messageDeserialized: PurchaseResult? = parseResult(message)
		if (messageDeserialized != null) {
			Toast.makeText(
				appContext, messageDeserialized.message.takeIf {
					!it.isNullOrBlank()
				} ?: appContext.getString(R.string.unknown_error), Toast.LENGTH_SHORT
			)
				.show()
			readyToredirect()
		} else {
			Log.d("PostMessage", "Uknown error from server")
		}
		try {
			appContext.unbindService(connection)
		} catch (e: IllegalArgumentException) {
			Log.e("ServiceBinding", "Service was not registered: ", e)
		}
		super.onPostMessage(message, extras)
	}

	override fun onNavigationEvent(navigationEvent: Int, extras: Bundle?) {
		Log.d("PostMessage", "nav event: $navigationEvent")
		Log.d("PostMessage", "onNavigationEvent: $extras")
		when (navigationEvent) {
			NAVIGATION_FINISHED -> {
				// The channel is requested only when a page load finishes. Other navigation events
				// are only logged, and super is not called for them.
				val result = session?.requestPostMessageChannel(Uri.parse("https://billing-portal.example"))
				Log.d("PostMessage", "Requested Post Message Channel: $result")
				super.onNavigationEvent(navigationEvent, extras)
			}
		}
	}

	override suspend fun getSubscriptionOffers(productId: String): List<Subscription> {
		val subscriptions = apiRepository.getActiveProducts()
		val selected = apiRepository.getBestOffer()
		// Products are sorted in descending order of toDayEstimate of their ISO-8601 interval.
		// isMostPopular marks each product whose code equals the best offer's code.
		return subscriptions.sortedByDescending { Period.parse(it.interval).toDayEstimate() }
			.map { subscription ->
				Subscription(
					subscription.plan,
					subscription.intervalFormat,
					subscription.amount.formatted,
					isMostPopular = subscription.code == selected.code,
					pricePerMonth = null,
					discount = subscription.discount?.formatted,
					withoutDiscount = subscription.withoutDiscount?.formatted,
					monthlyAmount = subscription.monthlyAmount?.formatted
				)
			}
	}

	override suspend fun purchase(activity: Activity, productId: String, offerId: String) {
		Log.d("PurchaseFlow", "Attempting to purchase product: $productId with offer: $offerId")
		try {
			// The backend key joins the two ids with an underscore, so "pro" and "year" become
			// "pro_year".
			apiRepository.checkoutRelocation("${productId}_${offerId}")
				.also {
					if (it is ApiResponse.Success) {
						reopenCustomTab(activity)
						Log.d(
							"PurchaseFlow",
							"Success response: ${it.data.url} for product: $productId and offer: $offerId"
						)
						val customTabsIntent = session?.let { currentSession ->
							TrustedWebActivityIntentBuilder(
								Uri.parse(it.data.url)
							)
								.build(currentSession)
						}

						// If no session is ready, the purchase ends with a log entry and no
						// exception.
						customTabsIntent?.let { intent ->
							intent.launchTrustedWebActivity(activity)
						} ?: run {
							Log.d(
								"PurchaseFlow",
								"Session is null, cannot proceed with TrustedWebActivity for product: $productId and offer: $offerId"
							)
						}
					}
				}
				.onError {
					Log.e(
						"PurchaseFlow",
						"Error response: ${this.statusCode.code} : ${this.message()} for product: $productId and offer: $offerId"
					)
					// Throwing inside onError or onException leaves the chain. The outer catch
					// logs the exception again and rethrows it to the caller.
					throw BillingFailedException("${this.statusCode.code} : ${this.message()}")
				}
				.onException {
					Log.e(
						"PurchaseFlow",
						"Exception occurred: $exception for product: $productId and offer: $offerId"
					)
					throw BillingFailedException("Could not load banking url")
				}
		} catch (e: Exception) {
			Log.e(
				"PurchaseFlow",
				"Purchase failed for product: $productId and offer: $offerId with exception: ${e.message}",
				e
			)
			throw e
		}
	}

	private fun registerBroadcastReceiver() {
		val intentFilter = IntentFilter().apply {
			addAction("com.rentera.vpn.POST_MESSAGE_ACTION")
		}
		// RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from within the app.
		ContextCompat.registerReceiver(
			appContext, session?.let { PostMessageBroadcastReceiver(it) }, intentFilter,
			ContextCompat.RECEIVER_NOT_EXPORTED
		)
	}

	private fun parseResult(json: String): PurchaseResult? {
		return try {
			// Any exception thrown while parsing, including one from malformed JSON, is turned
			// into null.
			val gson = Gson()
			gson.fromJson(json, PurchaseResult::class.java)
		} catch (e: Exception) {
			null
		}
	}

	/**
	 * Clears the session, then unbinds and drops the client only when one is held. Unlike
	 * rebindCustomTabsService, it does not catch an unbind failure.
	 */
	private fun closeCustomTabSession() {
		if (session != null) {
			session = null
		}
		if (tabsClient != null) {
			appContext.unbindService(connection)
			tabsClient = null
		}
	}
}
