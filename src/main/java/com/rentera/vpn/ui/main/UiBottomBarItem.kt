/*
 * Declares navigation destinations as singleton objects, each pairing a route string with its
 * label and icon.
 */
package com.rentera.vpn.ui.main

import com.rentera.vpn.R

/**
 * title and icon hold Android resource ids, not text or images.
 */
sealed class UiBottomBarItem(
    val route: String,
    val title: Int,
    val icon: Int,
) {
    data object Home : UiBottomBarItem(
        route = "home",
        title = R.string.home,
        icon = R.drawable.ic_home,
    )

    data object Traffic : UiBottomBarItem(
        route = "traffic",
        title = R.string.traffic,
        icon = R.drawable.ic_chart,
    )

    data object Profile : UiBottomBarItem(
        route = "profile",
        title = R.string.profile,
        icon = R.drawable.ic_profile,
    )
}
