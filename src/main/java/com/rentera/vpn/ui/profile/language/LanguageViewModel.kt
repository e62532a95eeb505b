/*
 * Holds the language screen's selection state and the saved language code. onEvent turns a
 * selected Language into uiState and emits a LanguageChanged effect carrying its code, but does
 * not write to storage. saveLanguageCode and getLanguageCode each write a code to SettingsStorage
 * and then update languageCode. languageCode starts from the stored value and is read from storage
 * again in init.
 */
package com.rentera.vpn.ui.profile.language

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rentera.vpn.repository.SettingsStorage
import com.rentera.vpn.ui.profile.langauge.Language
import com.rentera.vpn.ui.profile.langauge.LanguageUiEvent
import com.rentera.vpn.ui.profile.langauge.LanguageUiState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class LanguageViewModel @Inject constructor(
    private val settingsStorage: SettingsStorage
) : ViewModel() {

    private val _uiState = MutableStateFlow(LanguageUiState.ENGLISH)
    val uiState: StateFlow<LanguageUiState> = _uiState

    /**
     * No replay, so an effect emitted while nothing is collecting is dropped.
     */
    private val _effects = MutableSharedFlow<LanguageUiEffect>()
    val effects: SharedFlow<LanguageUiEffect> = _effects.asSharedFlow()

    private val _languageCode = MutableStateFlow(settingsStorage.selectedLanguage)
    val languageCode: StateFlow<String> = _languageCode.asStateFlow()

    init {
        loadSavedLanguageCode()
    }

    private fun loadSavedLanguageCode() {
        val code = settingsStorage.selectedLanguage
        _languageCode.value = code
    }

    fun saveLanguageCode(newLanguageCode: String) {
        viewModelScope.launch {
            settingsStorage.storeSelectedLanguage(newLanguageCode)
            // Set only after storeSelectedLanguage returns, so observers see the new code once the
            // write is done.
            _languageCode.value = newLanguageCode // 🔄 Update live
        }
    }
    /**
     * Same steps as saveLanguageCode: stores the code, then publishes it.
     */
    fun getLanguageCode(newLanguageCode: String) {
        viewModelScope.launch {
            settingsStorage.storeSelectedLanguage(newLanguageCode)
            _languageCode.value = newLanguageCode // 🔄 Update live
        }
    }

    fun onEvent(event: LanguageUiEvent) {
        when (event) {
            is LanguageUiEvent.Init -> {}
            is LanguageUiEvent.Selected -> {
                // Exhaustive when with no else, so a new Language value needs its own branch here.
                val selectedLanguage = when (event.language) {
                    Language.ENGLISH -> LanguageUiState.ENGLISH
                    Language.RUSSIAN -> LanguageUiState.RUSSIAN
                }
                _uiState.value = selectedLanguage

                // Launched because emit suspends; uiState is already updated before the effect
                // goes out.
                viewModelScope.launch {
                    _effects.emit(LanguageUiEffect.LanguageChanged(event.language.code))
                }
            }
        }
    }
}
