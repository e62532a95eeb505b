/*
 * Builds the main screen's content as composable lambdas: appSurfaceContent tints the system bars
 * and fills the screen with a primary-colored Surface, whose content is mainNavigationContent
 * showing MainNavigation.
 */
package com.rentera.vpn.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.rentera.vpn.ui.theme.OxxyTheme

object MainActivityComposables {
    /**
     * Passed as the Surface's content, so the navigation draws on the primary background.
     */
    internal val mainNavigationContent: @Composable () -> Unit = {
        MainNavigation()
    }

    internal val appSurfaceContent: @Composable () -> Unit = {
        val systemUiController = rememberSystemUiController()
        val colors = OxxyTheme.colors
        // Tint the system bars with the theme's primary color whenever the controller or colors change
        DisposableEffect(systemUiController, colors) {
            systemUiController.setSystemBarsColor(colors.primary)
            // Nothing is restored on disposal, so the bars keep the last color set.
            onDispose {}
        }
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = OxxyTheme.colors.primary,
            content = mainNavigationContent
        )
    }
}

/**
 * The activity's content: the themed Surface holding MainNavigation.
 */
@Composable
fun AppNavigationHost() = MainActivityComposables.appSurfaceContent()
