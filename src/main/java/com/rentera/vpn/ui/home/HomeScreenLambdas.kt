/*
 * Keeps composable lambdas as fields of a singleton object, so each is created once when the
 * object is initialized. The button content draws the premium icon and label in the theme's
 * primary color, with 8 dp gaps. Because its receiver is RowScope, it can only be invoked inside a
 * row-based slot, such as a button's content. The two previews render HomeScreen with a default
 * HomeUiState and a premium one, passing empty lambdas for its two callbacks.
 */
package com.rentera.vpn.ui.home

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.OxxyTheme

internal object HomeScreenLambdas {
    // Content of the "get premium" button
    @JvmField
    val getPremiumButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_premium),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = OxxyTheme.colors.primary,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            text = stringResource(R.string.get_premium),
            color = OxxyTheme.colors.primary,
            style = OxxyTheme.typography.titleMedium,
        )
        Spacer(modifier = Modifier.width(8.dp))
    }

    // Home screen with the default state
    @JvmField
    val homeScreenPreview: @Composable () -> Unit = {
        HomeScreen(HomeUiState(), {}, {})
    }

    // Home screen of a premium user
    @JvmField
    val premiumHomeScreenPreview: @Composable () -> Unit = {
        HomeScreen(HomeUiState(isPremium = true), {}, {})
    }
}
