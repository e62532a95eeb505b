/*
 * Builds handlers that print the stack trace, then run the callback in a new coroutine of the
 * receiver scope.
 */
package com.rentera.vpn.utils.extensions

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun CoroutineScope.createExceptionHandler(action: (Throwable) -> Unit) =
    CoroutineExceptionHandler { _, throwable ->
        throwable.printStackTrace()
        launch { action(throwable) }
    }

fun CoroutineScope.createExceptionHandlerWithContext(
    coroutineContext: CoroutineContext,
    action: (Throwable) -> Unit
) = CoroutineExceptionHandler { _, throwable ->
    throwable.printStackTrace()
    // Here the callback coroutine also runs with the given context, such as a dispatcher.
    launch(coroutineContext) { action(throwable) }
}
