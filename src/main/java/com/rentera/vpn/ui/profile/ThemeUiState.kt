/*
 * Screen state with one object per stored Theme choice.
 */
package com.rentera.vpn.ui.profile

import com.rentera.vpn.data.model.Theme

sealed interface ThemeUiState {

    /**
     * A member function, so callers need some state object as the receiver; the result depends
     * only on the argument.
     */
    fun fromTheme(theme: Theme): ThemeUiState {
        return when(theme) {
            Theme.SYSTEM -> System
            Theme.LIGHT -> Light
            Theme.DARK -> Dark
        }
    }

    data object System : ThemeUiState
    data object Light : ThemeUiState
    data object Dark : ThemeUiState
}
