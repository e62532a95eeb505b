/*
 * Pairs a resting elevation and a pressed elevation in Dp, which composables read through
 * OxxyTheme.elevation.
 */
package com.rentera.vpn.ui.theme

import androidx.compose.ui.unit.Dp

data class OxxyElevation(
    val default: Dp,
    val pressed: Dp,
)
