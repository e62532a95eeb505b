/*
 * One-shot commands for the collector, each an argument-free singleton. Two of them open and close
 * the logout dialog.
 */
package com.rentera.vpn.ui.profile

sealed interface ProfileUiEffect {

    data object ProceedToLogin : ProfileUiEffect

    data object ProceedToLogout : ProfileUiEffect

    data object LogoutConfirmDismiss : ProfileUiEffect

    data object OpenGooglePlay : ProfileUiEffect

    data object OpenWebPage : ProfileUiEffect

    data object ShareApp : ProfileUiEffect

    data object SendEmail : ProfileUiEffect
}
