/*
 * Immutable ad screen state: the phase plus seconds left, where each update returns a changed
 * copy.
 */
package com.rentera.vpn.ui.ad

data class AdScreenState(
    val adState: AdState = AdState.Loading,
    val counter: Int = 5
) {
    fun updateToLoading() = copy(adState = AdState.Loading)

    fun updateCounter(newCounter: Int) = copy(adState = AdState.Ticking, counter = newCounter)

    fun updateToCloseable() = copy(adState = AdState.Closeable)
}
