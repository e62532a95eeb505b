/*
 * Prints the stack trace of uncaught exceptions from coroutines whose context carries this element
 * under the CoroutineExceptionHandler key.
 */
package com.rentera.vpn.ui.home

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Handles exceptions occurring during ViewModel initialization.
 */
class InitExceptionHandler(
    private val scope: CoroutineScope
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    /**
     * Exceptions that reach this method are consumed here and are not rethrown.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Log the error for debugging
        exception.printStackTrace()

        scope.launch {
        }
    }
}
