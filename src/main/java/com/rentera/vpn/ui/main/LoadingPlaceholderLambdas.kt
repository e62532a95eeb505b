/*
 * Shows the loading placeholder in the current theme's skeleton accent and secondary colors.
 */
package com.rentera.vpn.ui.main

import androidx.compose.runtime.Composable
import com.rentera.vpn.ui.theme.OxxyTheme

internal val themedLoadingPlaceholder: @Composable () -> Unit = {
    LoadingPlaceholder(OxxyTheme.colors.skeletonAccent, OxxyTheme.colors.secondary)
}
