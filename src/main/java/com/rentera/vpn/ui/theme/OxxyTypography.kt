/*
 * Groups the app's text styles into one immutable value, which composables read through
 * OxxyTheme.typography.
 */
package com.rentera.vpn.ui.theme

import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle

data class OxxyTypography(
    val title: TextStyle,
    val titleBold: TextStyle,
    val titleMedium: TextStyle,
    val titleDialog: TextStyle,
    val important: TextStyle,
    val body: TextStyle,
    val link: SpanStyle,
    val tiny: TextStyle,
    val ad: TextStyle,
    val field: TextStyle,
    val support: TextStyle,
)
