/*
 * Start events: Init, or selecting a screen given as a UiBottomBarItem.
 */
package com.rentera.vpn.ui.auth

import com.rentera.vpn.ui.main.UiBottomBarItem

sealed interface StartUiEvent {
    data object Init : StartUiEvent
    data class SelectScreen(val screen: UiBottomBarItem) : StartUiEvent
}
