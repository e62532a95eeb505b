/*
 * Supplies the navigation destination body that shows the traffic screen.
 */
package com.rentera.vpn.ui.main

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import com.rentera.vpn.ui.traffic.TrafficScreen

/**
 * The back-stack entry argument goes unused.
 */
internal val trafficDestinationContent: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    TrafficScreen()
}
