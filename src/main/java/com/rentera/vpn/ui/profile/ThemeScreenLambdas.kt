package com.rentera.vpn.ui.profile

import androidx.compose.runtime.Composable

/**
 * Static composable content used by the theme screen preview.
 */
internal object ThemeScreenLambdas {

    /** Preview content: theme screen in the system state with no-op callbacks. */
    val systemThemePreview: @Composable () -> Unit = {
        ThemeScreen(ThemeUiState.System, {}, {})
    }
}
