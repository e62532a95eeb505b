package com.rentera.vpn.ui.main

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Button label content; RowScope receiver matches a Material3 button content slot.
 */
internal val errorScreenLambda1: @Composable RowScope.() -> Unit = {
    Text("Try Again")
}

/**
 * ErrorScreen with an empty retry callback, so tapping does nothing here.
 */
internal val errorScreenLambda2: @Composable () -> Unit = {
    ErrorScreen({})
}
