/*
 * Shows the app's main area, choosing what to draw from the start view model's state. The first
 * overload collects that state, sends Init once, and turns the view model's events into plain
 * callbacks. The second overload has no view model: it draws an error screen with retry, a loading
 * placeholder, or, when ready, a scaffold. That scaffold's bottom bar and content share one
 * navigation controller.
 */
package com.rentera.vpn.ui.main

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.compose.rememberNavController
import com.rentera.vpn.ui.auth.StartUiEvent
import com.rentera.vpn.ui.auth.StartUiState
import com.rentera.vpn.ui.auth.StartViewModel
import com.rentera.vpn.ui.theme.OxxyTheme

/**
 * Stateful entry point; the stateless overload below does the drawing.
 */
@Composable
fun MainScreen(
    onAuthAction: () -> Unit,
    onOpenThemeSettings: () -> Unit,
    onOpenPurchaseHistory: () -> Unit,
    onGetPremium: () -> Unit,
    onLanguageChange: () -> Unit,
    onShowAd: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: StartViewModel = hiltViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED, so no state is gathered in the
    // background.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, this runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.onEvent(StartUiEvent.Init)
    }

    MainScreen(
        state = uiState,
        onTryAgain = { viewModel.onEvent(StartUiEvent.Init) },
        onAuthAction = onAuthAction,
        onGetPremium = onGetPremium,
        onOpenThemeSettings = onOpenThemeSettings,
        onOpenPurchaseHistory = onOpenPurchaseHistory,
        onShowAd = onShowAd,
        onLanguageChange = onLanguageChange,
        selectedScreen = viewModel.selectedScreen,
        onSelectScreen = { screen -> viewModel.onEvent(StartUiEvent.SelectScreen(screen)) },
        modifier = modifier
    )
}

/**
 * Takes plain state and callbacks, so it can be drawn with any fixed state.
 */
@Composable
fun MainScreen(
    state: StartUiState,
    selectedScreen: UiBottomBarItem,
    onTryAgain: () -> Unit,
    onAuthAction: () -> Unit,
    onGetPremium: () -> Unit,
    onOpenThemeSettings: () -> Unit,
    onOpenPurchaseHistory: () -> Unit,
    onShowAd: () -> Unit,
    onLanguageChange: () -> Unit,
    onSelectScreen: (UiBottomBarItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    when (state) {
        is StartUiState.Error -> ErrorScreen(
            onTryAgain = onTryAgain,
            modifier = modifier,
            errorMessage = state.message
        )
        StartUiState.Loading -> LoadingPlaceholder(
            shimmerColor = OxxyTheme.colors.skeletonAccent,
            accentColor = OxxyTheme.colors.secondary,
            modifier = modifier
        )
        StartUiState.Ready -> {
            // Remembered inside the Ready branch, so if the state leaves Ready and comes back, a
            // new controller with an empty back stack is made.
            val navController = rememberNavController()
            // Bar and content get the same controller, so a tab picked in the bar moves the
            // content's navigation.
            Scaffold(
                bottomBar = {
                    BottomNavBar(
                        selectedScreen = selectedScreen,
                        onSelectScreen = onSelectScreen,
                        navController = navController
                    )
                },
                containerColor = Color.Transparent,
            ) { paddingValues ->
                BottomBarNavigation(
                    onAuthAction = onAuthAction,
                    onGetPremium = onGetPremium,
                    onOpenThemeSettings = onOpenThemeSettings,
                    onOpenPurchaseHistory = onOpenPurchaseHistory,
                    onShowAd = onShowAd,
                    onLanguageChange = onLanguageChange,
                    navController = navController,
                    // The bar's height comes in as padding, so no content is drawn under it.
                    modifier = Modifier.padding(paddingValues)
                )
            }
        }
        else -> {}
    }
}
