/*
 * Loads purchase history from HistoryRepository when Init arrives and publishes it as a read-only
 * StateFlow of HistoryUiState. The load runs in viewModelScope, so it is cancelled with the
 * ViewModel.
 */
package com.rentera.vpn.ui.history

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rentera.vpn.repository.HistoryRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class HistoryViewModel @Inject constructor(
    private val historyRepository: HistoryRepository
) : ViewModel() {

    private val _state = MutableStateFlow<HistoryUiState>(HistoryUiState.Empty)
    val uiState: StateFlow<HistoryUiState> = _state.asStateFlow()

    fun onEvent(event: HistoryUiEvent) {
        when (event) {
            HistoryUiEvent.Init -> initialize()
        }
    }

    private fun initialize() {
        // If the load throws, the handler prints the trace and sets Empty, so a failure looks like
        // no history.
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
            viewModelScope.launch {
                _state.value = HistoryUiState.Empty
            }
        }) {
            // Every Init first resets the state to Empty before the fetch suspends, then shows the
            // fetched list as Ready.
            _state.value = HistoryUiState.Empty
            // Suspends; a throw here skips Ready and goes to the handler above.
            val purchaseHistory = historyRepository.getPurchaseHistory()
            // An empty list still becomes Ready, not Empty.
            _state.value = HistoryUiState.Ready(purchaseHistory)
        }
    }
}
