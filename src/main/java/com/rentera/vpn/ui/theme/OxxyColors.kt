/*
 * Holds the app's named color roles in one immutable value, which composables read through
 * OxxyTheme.colors.
 */
package com.rentera.vpn.ui.theme

import androidx.compose.ui.graphics.Color

data class OxxyColors(
    val primary: Color,
    val secondary: Color,
    val tertiary: Color,
    val themeMain: Color,
    val accent: Color,
    val error: Color,
    val unselected: Color,
    val skeletonAccent: Color,
)
