/*
 * Prints the stack trace of any exception left uncaught in the coroutine it is attached to. It
 * registers under the CoroutineExceptionHandler key, so launch finds it in the context.
 */
package com.rentera.vpn.ui.traffic

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class InitExceptionHandler(
    private val scope: CoroutineScope
): AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    /**
     * Runs only for exceptions the launched root coroutine did not catch itself.
     */
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        scope.launch {

        }
    }
}
