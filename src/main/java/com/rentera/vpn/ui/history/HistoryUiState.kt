/*
 * Models the history screen as either Empty or Ready with the loaded rows.
 */
package com.rentera.vpn.ui.history

import com.rentera.vpn.data.model.HistoryUiData

sealed interface HistoryUiState {
    data object Empty : HistoryUiState
    data class Ready(val history: List<HistoryUiData>) : HistoryUiState
}
