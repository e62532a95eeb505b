/*
 * Drives a subscription purchase screen: it loads the offers into a state flow, tracks which offer
 * is selected and sends one-shot effects through a shared flow, such as starting a purchase, going
 * to authorization, success and errors. A buy request from a user who is not authorized saves the
 * code through selectSubscription and asks the screen to navigate away. A later InitData event
 * refreshes premium status and, if the user is now authorized but not premium, resumes the
 * purchase with the saved code. purchaseInitiated is set when that resumption starts and stays
 * true until resetPurchaseInitiation is called.
 */
package com.rentera.vpn.ui.premium

import android.app.Activity
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rentera.vpn.repository.AuthRepository
import com.rentera.vpn.repository.CheckPremiumInteractor
import com.rentera.vpn.repository.PremiumRepository
import com.rentera.vpn.repository.SettingsStorage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PremiumViewModel @Inject constructor(
    private val premiumRepository: PremiumRepository,
    private val settingsStorage: SettingsStorage,
    private val checkPremiumInteractor: CheckPremiumInteractor,
    private val authRepository: AuthRepository
) : ViewModel() {

    init {
        Log.d("ViewModelLogging", "ViewModel created with hash code: ${this.hashCode()}")
    }

    /**
     * All changes go through PremiumUiState's update methods inside update, so a change made by
     * one coroutine is not overwritten by another.
     */
    private val _state: MutableStateFlow<PremiumUiState> = MutableStateFlow(PremiumUiState())
    val uiState = _state.asStateFlow()

    /**
     * No replay: an effect emitted while nothing collects is dropped, not stored for a later
     * collector.
     */
    private val _viewEffects = MutableSharedFlow<PremiumUiEffect>()
    val effects: SharedFlow<PremiumUiEffect>
        get() = _viewEffects.asSharedFlow()

    /**
     * Holds the code saved across the authorization detour, where null means no pending purchase.
     * selectSubscription sets it and fetchInitData clears it when it resumes the purchase.
     */
    private val _selectedSubscriptionCode = MutableStateFlow<String?>(null)
    val selectedSubscriptionCode = _selectedSubscriptionCode.asStateFlow()

    private val _purchaseInitiated = MutableStateFlow(false)
    val purchaseInitiated: StateFlow<Boolean> = _purchaseInitiated.asStateFlow()

    /**
     * The flag is set before the wait for a collector, so the screen can see that a purchase is
     * pending while the effect itself is still held back.
     */
    private fun checkConditionsAndInitiatePayment(subscriptionCode: String) {
        viewModelScope.launch {
            _purchaseInitiated.value = true
            Log.d("PremiumFlow", "Flag is changed to true")
            // The value was set to true on the line above, and a StateFlow ignores an equal value,
            // so this emit produces no second update and never suspends.
            _purchaseInitiated.emit(true) // Отправляем значение флага в поток
            // Back from authorization, this can run before the screen collects again; the purchase
            // waits for the collector instead of being dropped.
            _viewEffects.subscriptionCount.first { it > 0 }
            _viewEffects.emit(PremiumUiEffect.InitiatePurchase(subscriptionCode))
        }
    }

    /**
     * Only the flag is cleared here; a saved subscription code stays as it is.
     */
    fun resetPurchaseInitiation() {
        _purchaseInitiated.value = false // Сбрасываем флаг
    }

    fun onEvent(event: PremiumUiEvent) {
        when (event) {
            is PremiumUiEvent.Buy -> tryToBuy(
                subscriptionCode = event.selected,
                activity = event.activity
            )
            PremiumUiEvent.InitData -> fetchInitData()
            is PremiumUiEvent.Select -> select(event.selected)
            // emit is a suspend function, so it needs a coroutine even for this one-line event.
            PremiumUiEvent.DismissErrorMessage -> viewModelScope.launch {
                _viewEffects.emit(PremiumUiEffect.ErrorMessageDismissed)
            }
        }
    }

    private fun fetchInitData() {
        // The inner launch below is a child of the coroutine this handler is attached to, so a
        // failure in either the loading or the premium check ends up here as an error state.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
            viewModelScope.launch {
                _state.update { it.updateError() }
            }
        }
        viewModelScope.launch(exceptionHandler) {
            val selectedSubscription = _selectedSubscriptionCode.value
            // With a saved code, for example after returning from authorization, the offer list is
            // not reloaded and only the premium check below runs.
            if (selectedSubscription == null) {
                _state.update { it.updateLoading() }

                val subscriptions = premiumRepository.getAvailableSubscriptions()
                if (subscriptions.isEmpty()) {
                    _state.update { it.updateError() }
                } else {
                    // A reload keeps the offer already selected while it is still offered; else
                    // the most popular one is selected. first() throws NoSuchElementException when
                    // no subscription has isMostPopular set; the exception handler then turns that
                    // into an error state.
                    _state.update { state ->
                        val selected = subscriptions.firstOrNull { it.code == state.selected }
                            ?: subscriptions.first { it.isMostPopular }
                        state.updateReady(subscriptions, selected.code)
                    }
                }
            }
            // This runs after the offers are loaded or skipped, because getAvailableSubscriptions
            // is awaited first.
            launch {
                checkPremiumInteractor.checkPremium()

                // Authorized but not premium with a saved code resumes the purchase once (the code
                // is cleared); already premium reports success instead.
                if (isUserAuthorized() && !isSubscribed()){
                    // Reads the public StateFlow, which mirrors _selectedSubscriptionCode.
                    val selectedSubscriptionCode = selectedSubscriptionCode.value
                    selectedSubscriptionCode?.let {
                        Log.d("PremiumFlow", "Subscription code is $selectedSubscriptionCode")
                        // The code is cleared before the payment starts, so a second InitData
                        // cannot start the same purchase again.
                        _selectedSubscriptionCode.value = null
                        checkConditionsAndInitiatePayment(it)
                    }
                } else if (isSubscribed()){
                    _viewEffects.emit(PremiumUiEffect.PurchaseSuccess)
                }
            }
        }
    }

    private fun isSubscribed(): Boolean {
        Log.d("MURLO", "isSubscribed: ${settingsStorage.isPremium()}")
        return settingsStorage.isPremium()
    }

    suspend fun isUserAuthorized(): Boolean{
        Log.d("MURLO", "isUserAuthorized: ${authRepository.isAuthorized()}")
        return authRepository.isAuthorized()
    }

    private fun select(selected: String) {
        // update does not suspend, so the launch only moves the change onto the view model's
        // scope.
        viewModelScope.launch { _state.update { it.updateSelected(selected) } }
    }

    private fun tryToBuy(subscriptionCode: String, activity: Activity) {
        // A failure is reported as ErrorOccurred with the exception message; a null message
        // becomes the text "null" through toString.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            throwable.printStackTrace()
            viewModelScope.launch {
                viewModelScope.launch {
                    _viewEffects.emit(
                        PremiumUiEffect.ErrorOccurred(
                            throwable.message.toString()
                        )
                    )
                }
            }
        }
        viewModelScope.launch(exceptionHandler) {
            if (!isUserAuthorized()) {
                // The code is saved before navigating so that fetchInitData can pick it up after
                // authorization.
                selectSubscription(subscriptionCode)
                _viewEffects.emit(PremiumUiEffect.NavigateToAuthorization)
            } else {
                // Unlike checkConditionsAndInitiatePayment, this emit does not wait for a
                // collector.
                _viewEffects.emit(PremiumUiEffect.InitiatePurchase(subscriptionCode))
                // If the user is already premium, PurchaseSuccess follows the InitiatePurchase
                // effect, so a collector receives both effects in that order.
                if(settingsStorage.isPremium()) {
                    _viewEffects.emit(PremiumUiEffect.PurchaseSuccess)
                }
            }
        }
    }

    fun selectSubscription(subscriptionCode: String) {
        Log.d("PremiumFlow", "Save code: $subscriptionCode")
        // Any earlier saved code is overwritten, so only the most recent choice is resumed.
        _selectedSubscriptionCode.value = subscriptionCode
    }

}
