/*
 * Drives the profile screen by turning each ProfileUiEvent into changes of a state flow or into
 * one-shot effects on a shared flow. Init checks premium status first, then shows Unauthorized or
 * Authorized depending on the login check and the fetched user info. UserInfoAction only asks the
 * screen to go to login or to confirm logout. ConfirmLogout closes the dialog, logs out of both
 * auth paths, checks premium again and ends on Unauthorized. Every branch runs in its own
 * viewModelScope coroutine, so onEvent returns at once.
 */
package com.rentera.vpn.ui.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rentera.vpn.repository.AuthRepository
import com.rentera.vpn.repository.CheckPremiumInteractor
import com.rentera.vpn.repository.SettingsStorage
import com.rentera.vpn.utils.extensions.toLocalDateTimeZoned
import dagger.hilt.android.lifecycle.HiltViewModel
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val checkPremiumInteractor: CheckPremiumInteractor,
    private val settingsStorage: SettingsStorage,
) : ViewModel() {

    /**
     * Starts as Loading, so the screen shows a loading state until the first Init finishes.
     */
    private val _state = MutableStateFlow<ProfileUiState>(ProfileUiState.Loading)
    val uiState = _state.asStateFlow()

    /**
     * With no replay and no buffer, an effect emitted while nothing collects is dropped. While a
     * collector is active, emit suspends until the collector takes the effect.
     */
    private val _viewEffects = MutableSharedFlow<ProfileUiEffect>()
    val effects: SharedFlow<ProfileUiEffect>
        get() = _viewEffects.asSharedFlow()

    /**
     * Repeated events are not deduplicated. Two Init events start two refreshes that overlap, and
     * whichever finishes last sets the state.
     */
    fun onEvent(event: ProfileUiEvent) {
        when (event) {
            ProfileUiEvent.Init -> {
                updateProfileStatus()
            }
            ProfileUiEvent.UserInfoAction -> {
                loginOrLogout()
            }
            ProfileUiEvent.CancelLogout -> {
                cancelLogout()
            }
            ProfileUiEvent.ConfirmLogout -> {
                performLogout()
            }
            ProfileUiEvent.OpenGooglePlay -> {
                emitEffect(ProfileUiEffect.OpenGooglePlay)
            }
            ProfileUiEvent.OpenWebPage -> {
                emitEffect(ProfileUiEffect.OpenWebPage)
            }
            ProfileUiEvent.ShareApp -> {
                emitEffect(ProfileUiEffect.ShareApp)
            }
            ProfileUiEvent.SendEmail -> {
                emitEffect(ProfileUiEffect.SendEmail)
            }
        }
    }

    private fun emitEffect(effect: ProfileUiEffect) {
        viewModelScope.launch {
            _viewEffects.emit(effect)
        }
    }

    private fun performLogout() {
        // If any logout step throws, the handler dismisses the confirm dialog and loads the
        // profile again, so it shows whatever session is left instead of Loading.
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
            viewModelScope.launch {
                cancelLogout()
                updateProfileStatus()
            }
        }) {
            // The dialog dismissal is emitted before the state turns to Loading, so the screen
            // closes the dialog first.
            _viewEffects.emit(ProfileUiEffect.LogoutConfirmDismiss)
            _state.value = ProfileUiState.Loading
            authRepository.logout()
            authRepository.logoutGoogle()
            checkPremiumInteractor.checkPremium()

            _state.value = storedUnauthorizedState()
        }
    }

    /**
     * This is public and is also called from performLogout's error handler. On its own it only
     * closes the dialog and leaves the state as it is.
     */
    fun cancelLogout() {
        viewModelScope.launch {
            _viewEffects.emit(ProfileUiEffect.LogoutConfirmDismiss)
        }
    }

    private fun loginOrLogout() {
        viewModelScope.launch {
            val effect = if(authRepository.isAuthorized()) {
                ProfileUiEffect.ProceedToLogout
            } else {
                ProfileUiEffect.ProceedToLogin
            }
            _viewEffects.emit(effect)
        }
    }

    /**
     * Returns null when no expiry date is stored. Otherwise the date is converted to a zoned local
     * date and formatted in the device locale's SHORT date style.
     */
    private fun getSubExpiryDateFormatted(): String? {
        val expDate = settingsStorage.getSubExpiryDate()
        val expDateFormatted = expDate?.toLocalDateTimeZoned()
            ?.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT))
        return expDateFormatted
    }

    /** Unauthorized, with the premium flag and expiry date as stored now. */
    private fun storedUnauthorizedState() = ProfileUiState.Unauthorized(
        isPremium = settingsStorage.isPremium(),
        expiryDate = getSubExpiryDateFormatted()
    )

    private fun updateProfileStatus() {
        // A failure in checkPremium or getUserInfo is printed and shown as Unauthorized with the
        // stored premium state, as a missing user-info response is below.
        viewModelScope.launch(CoroutineExceptionHandler { _, e ->
            e.printStackTrace()
            viewModelScope.launch {
                _state.value = storedUnauthorizedState()
            }
        }) {
            _state.value = ProfileUiState.Loading
            // Runs before the authorization branch, so both the Unauthorized and the Authorized
            // results read settingsStorage after this check.
            checkPremiumInteractor.checkPremium()

            if (!authRepository.isAuthorized()) {
                _state.value = storedUnauthorizedState()
                return@launch
            }

            val dto = authRepository.getUserInfo()

            // A missing user-info response, or one that is not a user or has no email, is shown as
            // Unauthorized even when isAuthorized returned true. This is also what lets dto and
            // dto.email be used as non-null below.
            if (dto == null || !dto.isUser() || dto.email == null) {
                _state.value = storedUnauthorizedState()

            } else {
                // The email is shown as the name. The premium flag and expiry date come from
                // storage, not from the user-info response.
                _state.value = ProfileUiState.Authorized(
                    name = dto.email,
                    id = dto.id,
                    isPremium = settingsStorage.isPremium(),
                    expiryDate = getSubExpiryDateFormatted()
                )
            }

        }
    }
}
