/*
 * Inputs to the theme view model: load the stored theme, or pick one.
 */
package com.rentera.vpn.ui.profile

import com.rentera.vpn.data.model.Theme

sealed interface ThemeUiEvent {
    data object Init : ThemeUiEvent
    data class Selected(val theme: Theme) : ThemeUiEvent
}
