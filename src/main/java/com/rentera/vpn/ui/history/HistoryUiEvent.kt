/*
 * Lists the actions the history screen sends to its ViewModel; Init is the only one.
 */
package com.rentera.vpn.ui.history

sealed interface HistoryUiEvent {
    data object Init : HistoryUiEvent
}
