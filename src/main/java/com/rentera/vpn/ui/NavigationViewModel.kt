/*
 * Exposes the starting navigation state, chosen once from the stored terms-of-service agreement
 * when the view model is created, as a read-only flow.
 */
package com.rentera.vpn.ui

import androidx.lifecycle.ViewModel
import com.rentera.vpn.repository.SettingsStorage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class NavigationViewModel @Inject constructor(
    private val settingsStorage: SettingsStorage
) : ViewModel() {
    /**
     * Evaluated only at construction; nothing here writes _state afterwards, so accepting the
     * terms later does not change this flow.
     */
    private val _state = MutableStateFlow<NavUiState>(if (settingsStorage.isTosAgreementAccepted()) {
        NavUiState.TosAccepted
    } else {
        NavUiState.ShouldAcceptTos
    })

    val uiState: StateFlow<NavUiState> = _state.asStateFlow()
}
