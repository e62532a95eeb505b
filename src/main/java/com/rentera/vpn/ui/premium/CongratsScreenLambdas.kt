package com.rentera.vpn.ui.premium

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.rentera.vpn.R

/**
 * Holds composable lambdas that capture nothing, so each is allocated once and reused across
 * recompositions instead of being recreated.
 */
object CongratsScreenLambdas {

    // Content of the "go to dashboard" button
    internal val goToDashboardButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.go_to_dashboard))
    }

    // Preview of the congrats screen
    internal val congratsScreenPreview: @Composable () -> Unit = {
        CongratsScreen({})
    }
}
