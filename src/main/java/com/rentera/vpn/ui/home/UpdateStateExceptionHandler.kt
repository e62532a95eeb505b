/*
 * Prints the stack trace of each uncaught exception from coroutines whose context holds this
 * element, and leaves the view model state as it is.
 */
package com.rentera.vpn.ui.home

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Handles exceptions occurring during polling state updates.
 */
class UpdateStateExceptionHandler(
    private val scope: CoroutineScope
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * Receives the failed coroutine's context and its exception, and consumes the exception here.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        scope.launch {
        }
    }
}
