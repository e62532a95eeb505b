/*
 * Builds the app's navigation graph. Each string route maps to one screen, and screens move only
 * through callbacks that navigate or pop on one shared NavController. The start route comes from a
 * stored terms-acceptance flag, so until that flag is true the graph opens on "tos" rather than
 * "main". Flows that finish a step, such as accepting terms or buying premium, rewrite the back
 * stack so Back cannot return to them.
 */
package com.rentera.vpn.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.rentera.vpn.ui.ad.AdScreen
import com.rentera.vpn.ui.auth.AuthScreen
import com.rentera.vpn.ui.auth.TosAcceptScreen
import com.rentera.vpn.ui.history.HistoryScreen
import com.rentera.vpn.ui.main.MainScreen
import com.rentera.vpn.ui.premium.CongratsScreen
import com.rentera.vpn.ui.premium.PremiumScreen
import com.rentera.vpn.ui.profile.ThemeScreen
import com.rentera.vpn.ui.profile.langauge.LanguageSelectionScreen

@Composable
fun MainNavigation(
    model: NavigationViewModel = hiltViewModel()
) {
    val navController = rememberNavController()
    val state = model.uiState.collectAsStateWithLifecycle()

    // The cast throws if this composable is hosted by anything other than MainActivity.
    val activity = LocalContext.current as MainActivity
    val prefs = activity.getSharedPreferences("pref_storage", Context.MODE_PRIVATE)
    // A missing key yields false. This screen only reads the flag and never writes it. It is read
    // once for the NavHost's life: a new start destination would reset the back stack.
    val tosAccepted = remember { prefs.getBoolean("TOS_ACCEPTED_KEY", false) }

    NavHost(navController = navController, startDestination = if (tosAccepted) "main" else "tos") {

        composable("ad") {
            // Screens opened from main pop themselves, so Back returns to whichever entry opened
            // them.
            AdScreen(onClose = { navController.popBackStack() })

        }
        composable("main") {
            MainScreen(
                onAuthAction = { navController.navigate("auth") },
                onOpenThemeSettings = { navController.navigate("theme") },
                onOpenPurchaseHistory = { navController.navigate("history") },
                onGetPremium = { navController.navigate("premium") },
                onLanguageChange = { navController.navigate("lang") },
                onShowAd = { navController.navigate("ad") }
            )
        }

        composable("tos") {
            TosAcceptScreen(onAccept = {
                navController.navigate("main") {
                    // Popping up to and including the graph root removes "tos". Back on main then
                    // leaves the app instead of reopening the terms screen.
                    popUpTo(navController.graph.id) {
                        inclusive = true
                    }
                }
            })
        }

        composable("auth"){
            AuthScreen(
                onBackPressed = { navController.popBackStack() },
                navController = navController
            )
        }

        // Shows the same screen with the same callbacks as "auth". The only difference is the
        // extra route segment.
        composable(route = "auth/{returnRoute}") {
            AuthScreen(
                onBackPressed = { navController.popBackStack() },
                navController = navController
            )
        }

        composable("history") {
            HistoryScreen(onBackPressed = { navController.popBackStack() })
        }

        composable("theme") {
            ThemeScreen(onBackPressed = { navController.popBackStack() })
        }

        composable("lang") {
            LanguageSelectionScreen(onBackPressed = { navController.popBackStack() })
        }

        composable("premium") {
            PremiumScreen(
                onClose = { navController.popBackStack() },
                navController = navController,
                onPurchaseSuccess = {
                    navController.navigate("congrats") {
                        // The pop is not inclusive, so it keeps main and drops premium. A stack of
                        // main, premium becomes main, congrats, and Back then lands on main.
                        popUpTo("main")
                    }
                }
            )
        }

        composable("congrats") {
            CongratsScreen(
                onAccept = {
                    navController.navigate("main") {
                        // Leaves a single fresh main entry, so Back from main cannot reach
                        // congrats or premium.
                        popUpTo(navController.graph.id) {
                            inclusive = true
                        }
                    }
                }
            )
        }
    }
}
