/*
 * Keeps the theme screen's state in step with settings storage and saves user picks. onEvent sends
 * Init to a load that copies the stored theme into uiState. It sends Selected to a save that, when
 * the theme differs, stores it, updates uiState, then emits ThemeChanged on effects.
 */
package com.rentera.vpn.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.rentera.vpn.data.model.Theme
import com.rentera.vpn.repository.SettingsStorage

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * A view model that manages theme
 */
@HiltViewModel
class ThemeViewModel @Inject constructor(
    private val settingsStorage: SettingsStorage
) : ViewModel() {

    /**
     * Shows System until Init loads the stored value.
     */
    private val _state = MutableStateFlow<ThemeUiState>(ThemeUiState.System)
    val uiState: StateFlow<ThemeUiState> = _state.asStateFlow()

    /**
     * With no replay, ThemeChanged reaches only collectors active when it is emitted.
     */
    private val _viewEffects = MutableSharedFlow<ThemeUiEffect>()
    val effects: SharedFlow<ThemeUiEffect>
        get() = _viewEffects.asSharedFlow()

    fun onEvent(event: ThemeUiEvent) {
        when(event) {
            ThemeUiEvent.Init -> init()
            is ThemeUiEvent.Selected -> changeTheme(theme = event.theme)
        }
    }

    private fun changeTheme(theme: Theme) {
        viewModelScope.launch {
            // Re-picking the current theme does nothing, so no effect is emitted.
            if (theme == settingsStorage.selectedTheme) return@launch
            settingsStorage.storeSelectedTheme(theme)
            // The receiver is irrelevant: for example, LIGHT maps to Light.
            _state.value = ThemeUiState.Dark.fromTheme(theme)
            _viewEffects.emit(ThemeUiEffect.ThemeChanged)
        }
    }

    private fun init() {
        viewModelScope.launch {
            _state.value = ThemeUiState.Dark.fromTheme(settingsStorage.selectedTheme)
        }
    }
}
