/*
 * Holds the premium screen's subscription list, the selected entry and loading and error flags as
 * an immutable value. Each update returns a copy, and the three status updates never leave both
 * flags true.
 */
package com.rentera.vpn.ui.premium

import com.rentera.vpn.data.model.Subscription

data class PremiumUiState(
    val subscriptions: List<Subscription> = listOf(),
    val selected: String = "",
    val isLoading: Boolean = true,
    val isError: Boolean = false,
) {

    fun updateLoading(): PremiumUiState =
        copy(isLoading = true, isError = false)

    fun updateError(): PremiumUiState =
        copy(isLoading = false, isError = true)

    fun updateReady(subscriptions: List<Subscription>, selected: String): PremiumUiState =
        copy(
            subscriptions = subscriptions,
            selected = selected,
            isLoading = false,
            isError = false,
        )

    /**
     * Leaves both flags untouched, so the selection can change while loading or after an error.
     */
    fun updateSelected(selected: String): PremiumUiState =
        copy(selected = selected)
}
