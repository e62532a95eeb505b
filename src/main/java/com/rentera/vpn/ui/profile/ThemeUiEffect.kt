/*
 * One-shot signal the theme view model emits after a stored theme actually changes.
 */
package com.rentera.vpn.ui.profile

sealed interface ThemeUiEffect {
    data object ThemeChanged : ThemeUiEffect
}
