/*
 * Renders the bottom bar for previews with Home, an empty callback and null.
 */
package com.rentera.vpn.ui.main

import androidx.compose.runtime.Composable

internal val bottomNavBarPreviewContent: @Composable () -> Unit = {
    BottomNavBar(UiBottomBarItem.Home, {}, null)
}
