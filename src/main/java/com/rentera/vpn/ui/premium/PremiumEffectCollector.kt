/*
 * Turns premium-screen effects collected from a flow into UI actions: the success callback,
 * error-dialog updates, navigation to authorization, and purchase launches through the hosting
 * context. The error dialog is driven by one shared state that pairs a visibility flag with the
 * message text, and three branches write to it.
 */
package com.rentera.vpn.ui.premium

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.rentera.vpn.data.repository.BillingFailedException
import com.rentera.vpn.repository.PurchaseExecutor
import kotlinx.coroutines.flow.FlowCollector

class PremiumEffectCollector (
    private val onPurchaseSuccess: () -> Unit,
    private val errorMessageActive: MutableState<Pair<Boolean, String>>,
    private val localContext: Context,
    private val navController: NavController)
    : FlowCollector<PremiumUiEffect> {

    override suspend fun emit(effect: PremiumUiEffect) {
        when (effect) {
            is PremiumUiEffect.PurchaseSuccess -> {
                onPurchaseSuccess()
            }

            is PremiumUiEffect.ErrorOccurred -> {
                errorMessageActive.value = true to effect.msg
            }

            is PremiumUiEffect.ErrorMessageDismissed -> {
                // Clears the text together with hiding the dialog, so no stale message stays in
                // the state.
                errorMessageActive.value = false to ""
            }

            is PremiumUiEffect.NavigateToAuthorization -> {
                navigateToAuthorizationScreen(navController)
            }

            is PremiumUiEffect.InitiatePurchase -> {
                // Only contexts that can run purchases handle this effect; a failed purchase shows
                // the error dialog.
                try {
                    (localContext as? PurchaseExecutor)?.executePurchase(effect.subscriptionCode)
                } catch (e: BillingFailedException) {
                    // A null exception message ends up as the text "null" in the dialog.
                    errorMessageActive.value = true to e.message.toString()
                }
            }
        }
    }
}
