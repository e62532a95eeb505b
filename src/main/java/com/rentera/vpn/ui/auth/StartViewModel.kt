/*
 * Drives the start screen by recording terms-of-service acceptance, then making sure an auth token
 * exists (logging in anonymously if none is stored) and publishing Loading, Ready or Error through
 * a state flow. The selected bottom bar tab is kept apart in Compose state and changes only
 * through SelectScreen events.
 */
package com.rentera.vpn.ui.auth

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rentera.vpn.repository.AuthRepository
import com.rentera.vpn.repository.SettingsStorage
import com.rentera.vpn.ui.main.UiBottomBarItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class StartViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val settingsStorage: SettingsStorage
) : ViewModel() {

    /**
     * Starts as Loading, and only askForToken moves it on to Ready or Error.
     */
    private val _state = MutableStateFlow<StartUiState>(StartUiState.Loading)

    /**
     * A live screen state.
     */
    val uiState: StateFlow<StartUiState> = _state.asStateFlow()

    /**
     * Last selected bottom UI bar tab item.
     */
    var selectedScreen: UiBottomBarItem by mutableStateOf(UiBottomBarItem.Home)
        private set

    /**
     * Handles UI events.
     */
    fun onEvent(event: StartUiEvent) {
        when (event) {
            // Each Init event reruns the agreement write check and the token lookup.
            StartUiEvent.Init -> initialize()
            is StartUiEvent.SelectScreen -> updateSelectedScreen(event.screen)
        }
    }

    private fun updateSelectedScreen(screen: UiBottomBarItem) {
        viewModelScope.launch {
            selectedScreen = screen
        }
    }

    private fun initialize() {
        viewModelScope.launch {
            // The agreement is written only when it is not already stored, and always before the
            // token is requested.
            if (!settingsStorage.isTosAgreementAccepted()) {
                settingsStorage.storeTosAgreement(true)
            }

            askForToken()
        }
    }

    /**
     * Marks the screen ready when a token exists, logging in anonymously first if none is stored.
     */
    private suspend fun askForToken() {
        if (authRepository.hasToken()) {
            _state.value = StartUiState.Ready
            return
        }

        try {
            authRepository.loginAnonymous()
            // If login returns without leaving a token, the state stays Loading.
            if (authRepository.hasToken()) {
                _state.value = StartUiState.Ready
            }
        } catch (e: Throwable) {
            // Any throwable from login becomes Error with its message, which may be null.
            _state.value = StartUiState.Error(e.message)
        }
    }
}
