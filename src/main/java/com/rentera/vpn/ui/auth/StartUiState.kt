/*
 * Start states: loading, ready, or an error whose message may be null.
 */
package com.rentera.vpn.ui.auth

sealed interface StartUiState {
    data object Loading : StartUiState

    data object Ready: StartUiState

    data class Error(val message: String?) : StartUiState
}
