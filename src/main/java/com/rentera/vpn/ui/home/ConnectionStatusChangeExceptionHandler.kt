package com.rentera.vpn.ui.home

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Handles exceptions occurring in the connection status flow.
 * Resets the error in the UI state with its default value.
 */
class ConnectionStatusChangeExceptionHandler(
    private val scope: CoroutineScope,
    private val model: HomeViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * Reached only for uncaught exceptions in coroutines whose context holds this handler; the
     * error is printed, not rethrown, so the failed coroutine stays finished.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        // State is updated from a fresh coroutine in scope, because the failed coroutine's own
        // context is already cancelled.
        scope.launch {
            model._state.update { it.updateError() }
        }
    }
}
