/*
 * Events the screen sends into the view model's onEvent.
 */
package com.rentera.vpn.ui.ad

sealed interface AdUiEvent {
    data object Init : AdUiEvent
    data object Close : AdUiEvent
    data object AdClick : AdUiEvent
}
