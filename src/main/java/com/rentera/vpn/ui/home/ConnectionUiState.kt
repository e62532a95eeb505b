/*
 * Closed set of connection states as singleton data objects, so a `when` over them can be
 * exhaustive without an else branch.
 */
package com.rentera.vpn.ui.home

sealed interface ConnectionUiState {
    data object Disconnected : ConnectionUiState
    data object Connecting : ConnectionUiState
    data object Connected : ConnectionUiState
    data object TimeOutConnection : ConnectionUiState
    data object ConnectionError : ConnectionUiState
}
