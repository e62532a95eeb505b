/*
 * Profile state is either Loading or a Ready form carrying premium status and an optional expiry
 * date.
 */
package com.rentera.vpn.ui.profile

sealed interface ProfileUiState {

    data object Loading : ProfileUiState

    /**
     * Open, so that both data classes below can extend it. A check for Ready matches either one
     * and reads the shared fields.
     */
    open class Ready(
        open val isPremium: Boolean,
        open val expiryDate: String?,
    ) : ProfileUiState

    /**
     * Unlike Authorized, this needs isPremium passed explicitly because it has no default.
     */
    data class Unauthorized(
        override val isPremium: Boolean,
        override val expiryDate: String? = null,
    ) : Ready(isPremium, expiryDate)

    data class Authorized(
        val name: String,
        val id: String,
        override val isPremium: Boolean = false,
        override val expiryDate: String? = null,
    ) : Ready(isPremium, expiryDate)
}
