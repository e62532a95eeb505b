/*
 * Drives an ad screen. Screen events enter through onEvent, and a countdown coroutine moves the
 * state from Loading through Ticking to Closeable. One-shot effects go back to the screen through
 * a channel. A close request is acted on only once the state is Closeable.
 */
package com.rentera.vpn.ui.ad

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rentera.vpn.repository.SettingsStorage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.seconds

@HiltViewModel
class AdViewModel @Inject constructor(
    private val settingsStorage: SettingsStorage
) : ViewModel() {
    private val _state = MutableStateFlow(AdScreenState())
    val uiState = _state.asStateFlow()

    /**
     * Unbuffered channel: send suspends until the screen collects, and each effect reaches a
     * single collector rather than being replayed.
     */
    private val _effects = Channel<AdUiEffect>()
    val viewEffects = _effects.receiveAsFlow()

    fun onEvent(event: AdUiEvent) {
        when (event) {
            AdUiEvent.Close -> close()
            AdUiEvent.Init -> start()
            AdUiEvent.AdClick -> handleAdClick()
        }
    }

    private fun handleAdClick() {
        viewModelScope.launch { _effects.send(AdUiEffect.OpenLink(TEMP_LINK)) }
    }

    private fun close() {
        viewModelScope.launch {
            // A Close before the countdown ends is dropped, so the screen cannot be dismissed
            // early.
            when (_state.value.adState) {
                AdState.Closeable -> _effects.send(AdUiEffect.CloseScreen)
                else -> return@launch
            }
        }
    }

    /**
     * Kept so a repeated Init can cancel the running countdown instead of running two at once.
     */
    private var countdown: Job? = null

    private fun start() {
        countdown?.cancel()
        countdown = viewModelScope.launch {
            // A repeated Init restarts from Loading; an earlier countdown is cancelled first.
            _state.update { it.updateToLoading() }
            // Shows 5, 4, 3, 2, 1 for one second each, so Closeable arrives about five seconds
            // after Init.
            for (counter in 5 downTo 1) {
                _state.update { it.updateCounter(counter) }
                delay(1.seconds)
            }
            _state.update { it.updateToCloseable() }
        }
    }

    companion object {
        const val TEMP_LINK = "https://redirect.appmetrica.yandex.com/serve/1109416643034966221"
    }
}
