/*
 * One-off auth outcomes: navigate to a route, succeed, or show an error whose message may be null.
 */
package com.rentera.vpn.ui.auth

sealed interface AuthUiEffect {

    data class NavigateToPay(
        val route: String
    ) : AuthUiEffect

    data object AuthSuccess : AuthUiEffect

    data class ShowError(
        val message: String?
    ) : AuthUiEffect
}
