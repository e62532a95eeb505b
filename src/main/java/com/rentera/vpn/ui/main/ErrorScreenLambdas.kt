/*
 * Holds a button label and an error screen preview as composable lambdas.
 */
package com.rentera.vpn.ui.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal val tryAgainButtonLabel: @Composable RowScope.() -> Unit = {
    Text("Try Again")
}

/**
 * Passes a no-op callback.
 */
internal val errorScreenPreviewContent: @Composable () -> Unit = {
    ErrorScreen({})
}
