/*
 * Two start states: the terms of service are either still to accept or already accepted.
 */
package com.rentera.vpn.ui

sealed interface NavUiState {
    data object ShouldAcceptTos : NavUiState

    data object TosAccepted : NavUiState
}
