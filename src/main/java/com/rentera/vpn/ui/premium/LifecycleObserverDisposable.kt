/*
 * Wraps a lifecycle observer as a Compose disposable result, so disposing the effect unregisters
 * that observer from the lifecycle.
 */
package com.rentera.vpn.ui.premium

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

private class LifecycleObserverDisposable(
    private val lifecycle: Lifecycle,
    private val observer: androidx.lifecycle.LifecycleEventObserver
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(observer)
    }
}
