/*
 * Prints the stack trace of any exception left uncaught in the byte count coroutine. Because it is
 * keyed as a CoroutineExceptionHandler, launch picks it up from the context.
 */
package com.rentera.vpn.ui.traffic

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UpdateByteCountExceptionHandler(
    private val scope: CoroutineScope
): AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        scope.launch {

        }
    }
}
