/*
 * Holds the traffic screen's state and moves it between loading and ready through copy, so each
 * change returns a new instance.
 */
package com.rentera.vpn.ui.traffic

data class TrafficUiState(
    val isLoading: Boolean = true,
    val isPremium: Boolean = false,
    val stats: TrafficStats = TrafficStats.dummy(),
) {
    /**
     * Copies every stats field except lastSession, so a session value set by updateLastSession
     * survives a refresh.
     */
    fun updateToReady(newStats: TrafficStats, isPremium: Boolean) = copy(
        isLoading = false,
        isPremium = isPremium,
        stats = stats.copy(
            trafficUsed = newStats.trafficUsed,
            trafficRemaining = newStats.trafficRemaining,
            trafficProgress = newStats.trafficProgress,
            total = newStats.total
        )
    )

    /**
     * Keeps the current stats and isPremium, changing only the flag.
     */
    fun updateToLoading() = copy(
        isLoading = true,
    )

    /**
     * Leaves isLoading and isPremium untouched.
     */
    fun updateLastSession(lastSession: String) = copy(
        stats = stats.copy(
            lastSession = lastSession
        )
    )
}
