/*
 * Handles uncaught coroutine failures by printing the stack trace and then launching a coroutine
 * on scope that passes the view model's state through updateError.
 */
package com.rentera.vpn.ui.home

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Handles exceptions occurring when starting the VPN service.
 */
class StartVpnServiceExceptionHandler(
    private val scope: CoroutineScope,
    private val model: HomeViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        scope.launch {
            // update repeats compare-and-set, so updateError is reapplied to a fresh value if
            // _state changes concurrently.
            model._state.update { it.updateError() }
        }
    }
}
