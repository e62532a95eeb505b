/*
 * Maps the three bottom bar routes to their screens inside a NavHost that the caller's
 * navController drives, starting on Home. Each callback is forwarded to the screens that take it:
 * Home gets premium and ad, Profile gets the rest plus premium, and Traffic gets none here.
 */
package com.rentera.vpn.ui.main

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import com.rentera.vpn.ui.home.HomeScreen
import com.rentera.vpn.ui.profile.ProfileScreen

@Composable
fun BottomBarNavigation(
    onAuthAction: () -> Unit,
    onGetPremium: () -> Unit,
    onOpenThemeSettings: () -> Unit,
    onOpenPurchaseHistory: () -> Unit,
    onShowAd: () -> Unit,
    onLanguageChange: () -> Unit,
    navController: NavHostController,
    modifier: Modifier = Modifier
) {
    // Each destination is matched by the route string from UiBottomBarItem, so navigating with any
    // other string finds no screen.
    NavHost(
        navController = navController,
        startDestination = UiBottomBarItem.Home.route,
        modifier = modifier
    ) {
        composable(route = UiBottomBarItem.Home.route) {
            HomeScreen(onGetPremium = onGetPremium, onShowAd = onShowAd)
        }
        // Traffic route draws TrafficScreen through trafficDestinationContent.
        composable(route = UiBottomBarItem.Traffic.route, content = trafficDestinationContent)
        // onGetPremium is passed to Home as well, so both screens fire the same action.
        composable(route = UiBottomBarItem.Profile.route) {
            ProfileScreen(
                onAuthAction = onAuthAction,
                onGetPremium = onGetPremium,
                onOpenThemeSettings = onOpenThemeSettings,
                onOpenPurchaseHistory = onOpenPurchaseHistory,
                onLanguageChange = onLanguageChange
            )
        }
    }
}
