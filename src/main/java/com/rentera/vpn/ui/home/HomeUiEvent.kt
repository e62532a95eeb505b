/*
 * Home screen inputs, from startup through the permission grant to the connect press.
 */
package com.rentera.vpn.ui.home

sealed interface HomeUiEvent {
    data object Init : HomeUiEvent
    data object VpnPermissionGranted : HomeUiEvent
    data object ConnectButtonClick : HomeUiEvent
}
