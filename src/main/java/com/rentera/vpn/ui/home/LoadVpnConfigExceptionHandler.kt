/*
 * Prints the stack trace of an uncaught coroutine failure, then applies updateError to the
 * HomeViewModel state inside a coroutine launched on scope.
 */
package com.rentera.vpn.ui.home

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/**
 * Handles exceptions occurring in the connection status flow.
 */
class LoadVpnConfigExceptionHandler(
    private val scope: CoroutineScope,
    private val model: HomeViewModel
) : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
        // The launched body runs only while scope is still active.
        scope.launch {
            // update reapplies updateError to the latest value if another writer changes _state in
            // between.
            model._state.update { it.updateError() }
        }
    }
}
