/*
 * Gives composables one place to read the current colors, typography and elevation, which are
 * available only during composition because the getters are composable.
 */
package com.rentera.vpn.ui.theme

import androidx.compose.runtime.Composable

object OxxyTheme {
    val colors: OxxyColors
        @Composable
        get() = LocalOxxyColors.current

    val typography: OxxyTypography
        @Composable
        get() = LocalOxxyTypography.current

    val elevation: OxxyElevation
        @Composable
        get() = LocalOxxyElevation.current
}
