/*
 * There are exactly two auth modes, Login and Register, and neither carries data.
 */
package com.rentera.vpn.ui.auth

sealed interface AuthUiState {
    data object Login : AuthUiState

    data object Register : AuthUiState
}
