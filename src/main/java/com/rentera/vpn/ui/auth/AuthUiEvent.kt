/*
 * Two user inputs: trigger the auth action or change the auth mode.
 */
package com.rentera.vpn.ui.auth

sealed interface AuthUiEvent {
    data object AuthAction : AuthUiEvent
    data object ChangeAuthMode : AuthUiEvent
}
