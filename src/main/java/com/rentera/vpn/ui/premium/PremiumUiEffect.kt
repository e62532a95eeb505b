/*
 * Lists the one-shot effects the premium screen reacts to; the error and purchase effects carry a
 * message or a subscription code.
 */
package com.rentera.vpn.ui.premium

interface PremiumUiEffect {
    data object PurchaseSuccess : PremiumUiEffect
    data class ErrorOccurred(val msg: String) : PremiumUiEffect
    data object ErrorMessageDismissed : PremiumUiEffect
    data class InitiatePurchase(val subscriptionCode: String) : PremiumUiEffect
    data object NavigateToAuthorization : PremiumUiEffect
}
