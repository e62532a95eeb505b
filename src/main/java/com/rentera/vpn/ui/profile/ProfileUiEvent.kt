/*
 * Inputs to the profile screen, all argument-free singletons. ConfirmLogout and CancelLogout
 * answer the logout confirmation.
 */
package com.rentera.vpn.ui.profile

sealed interface ProfileUiEvent {

    data object Init : ProfileUiEvent

    data object UserInfoAction : ProfileUiEvent

    data object ConfirmLogout : ProfileUiEvent

    data object CancelLogout : ProfileUiEvent

    data object OpenGooglePlay : ProfileUiEvent

    data object OpenWebPage : ProfileUiEvent

    data object ShareApp : ProfileUiEvent

    data object SendEmail : ProfileUiEvent
}
