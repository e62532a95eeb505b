/*
 * Drives the login, registration and Google sign-in screens, keeping Compose state for the typed
 * fields and flows for the screen mode and one-shot effects. The UI sends AuthUiEvent values to
 * onEvent, which either toggles between Login and Register or runs the matching AuthRepository
 * call for the current mode. Each request sets isLoading first. Success clears it and emits
 * AuthSuccess, while thrown errors pass through a CoroutineExceptionHandler into processError,
 * which clears it and emits ShowError.
 */
package com.rentera.vpn.ui.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.common.api.ApiException
import com.rentera.vpn.data.model.GoogleTokenAuth
import com.rentera.vpn.data.remote.MultiErrorException
import com.rentera.vpn.repository.AuthRepository
import com.rentera.vpn.repository.PremiumRepository
import com.rentera.vpn.utils.EmailValidator
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val premiumRepository: PremiumRepository,
    private val googleSignInClient: GoogleSignInClient,
    @ApplicationContext private val context: Context
) : ViewModel() {

    val signInIntent = googleSignInClient.signInIntent
    /**
     * Stays null until a Google result has been handled; it is set to true after the backend login
     * succeeds and to false when Google returns an ApiException.
     */
    private val _signInStatus = MutableStateFlow<Boolean?>(null)
    val signInStatus: StateFlow<Boolean?> = _signInStatus

    private val _state = MutableStateFlow<AuthUiState>(AuthUiState.Login)
    val uiState = _state.asStateFlow()
    /**
     * This is a getter rather than an initializer because _viewEffects is declared below, and it
     * would still be null when this property's initializer ran.
     */
    val effects: SharedFlow<AuthUiEffect>
        get() = _viewEffects.asSharedFlow()

    /**
     * With no replay or buffer, an effect emitted while nothing collects is dropped, and emit
     * suspends until active collectors take it.
     */
    private val _viewEffects = MutableSharedFlow<AuthUiEffect>()

    var login: String by mutableStateOf("")
        private set
    /**
     * An empty field counts as valid, so no error shows before the user types.
     */
    val loginValid by derivedStateOf {
        login.isBlank() || EmailValidator.isEmailValid(login)
    }

    var passwordText: String by mutableStateOf("")
        private set
    var confirmText: String by mutableStateOf("")
        private set
    val passwordConfirmed by derivedStateOf {
        true
    }

    /**
     * A blank password also passes. Otherwise it needs at least 8 characters with an uppercase
     * letter, a lowercase letter and a digit, so "Passw0rd" passes and "password" fails.
     */
    val isPasswordComplex by derivedStateOf {
        val hasUppercase: Boolean = passwordText.any { c -> c.isUpperCase() }
        val hasLowercase: Boolean = passwordText.any { c -> c.isLowerCase() }
        val hasDigit: Boolean = passwordText.any { c -> c.isDigit() }

        passwordText.isBlank() ||
                ((passwordText.length >= 8) && hasUppercase && hasLowercase && hasDigit)
    }

    var isLoading by mutableStateOf(false)
        private set

    fun onEvent(uiEvent: AuthUiEvent) {
        when(uiEvent) {
            AuthUiEvent.ChangeAuthMode -> changeAuthMode()
            AuthUiEvent.AuthAction -> tryToAuth()
        }
    }

    /**
     * Reads the message from the nested errors object for MultiErrorException and from the
     * throwable itself otherwise.
     */
    internal fun processError(ex: Throwable) {
        viewModelScope.launch {
            isLoading = false
            if(ex is MultiErrorException) {
                _viewEffects.emit(
                    AuthUiEffect.ShowError(ex.errors.message)
                )
            } else {
                _viewEffects.emit(
                    AuthUiEffect.ShowError(ex.message)
                )
            }
        }
    }

    suspend fun handleNavigationArgument(returnRoute: String?, activity: Activity?) {
        if (!returnRoute.isNullOrEmpty()) {
            Log.d("AuthRouteVM", "Trying buy")
        }
    }

    fun updateLogin(newLogin: String) {
        login = newLogin.trim()
    }

    fun updatePassword(newPassword: String) {
        passwordText = newPassword.trim()
    }

    fun updateConfirmation(newConfirmText: String) {
        confirmText = newConfirmText.trim()
    }

    /**
     * An ApiException is handled in the catch below and sets signInStatus to false. Any other
     * failure, including a missing token or email or a repository error, reaches the handler and
     * is reported by processError.
     */
    fun handleGoogleSignInResult(data: Intent?) {
        viewModelScope.launch(CoroutineExceptionHandler { _, ex ->
            ex.printStackTrace()
            viewModelScope.launch {
                processError(ex)
            }
        }) {
            isLoading = true
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                val account = task.getResult(ApiException::class.java)

                val name = account.displayName
                val email = account.email
                val photoUrl = account.photoUrl
                val idToken = account.idToken

                Log.d("AuthViewModel", "$name, $email, $photoUrl")
                // The backend login runs only when both the ID token and the email are present; if
                // either is null the sign-in fails through the handler.
                idToken?.let { token ->
                    email?.let {
                        authRepository.loginByGoogle(
                            GoogleTokenAuth(idToken = token),
                            email = email
                        )
                    }
                } ?: throw IllegalStateException("Google sign in failed: no ID token or email")

                isLoading = false
                _signInStatus.value = true
                _viewEffects.emit(AuthUiEffect.AuthSuccess)
            } catch (e: ApiException) {
                isLoading = false
                _signInStatus.value = false
                Log.d("AuthViewModel", "Google sign in failed", e)
                _viewEffects.emit(
                    AuthUiEffect.ShowError(
                        "Google sign in failed: " + e.getLocalizedMessage()
                    )
                )
            }
        }
    }

    private fun changeAuthMode() {
        // Ignored while a request runs, so the mode that tryToAuth uses cannot flip mid-request.
        if (isLoading) return

        viewModelScope.launch {
            if (_state.value == AuthUiState.Register)
                _state.value = AuthUiState.Login
            else
                _state.value = AuthUiState.Register
        }
    }

    private fun tryToAuth() {
        viewModelScope.launch(CoroutineExceptionHandler { _, ex ->
            ex.printStackTrace()
            viewModelScope.launch {
                processError(ex)
            }
        }) {
            isLoading = true
            // The mode is read once when the coroutine starts. Register passes passwordText as
            // both the password and its confirmation.
            when (_state.value) {
                AuthUiState.Login -> authRepository.login(
                    login, passwordText,
                )
                AuthUiState.Register -> authRepository.register(
                    login, passwordText, passwordText
                )
                else -> return@launch
            }
            // Reached only if the repository call returns without throwing.
            isLoading = false
            _viewEffects.emit(AuthUiEffect.AuthSuccess)
        }
    }
}
