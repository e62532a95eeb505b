/*
 * Ad screen phases, in order: loading, counting down, then closeable.
 */
package com.rentera.vpn.ui.ad

sealed interface AdState {
    data object Loading : AdState
    data object Ticking : AdState
    data object Closeable : AdState
}
