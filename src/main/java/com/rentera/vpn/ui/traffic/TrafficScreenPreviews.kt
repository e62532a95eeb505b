/*
 * Shows TrafficScreen in the IDE preview in two states: ready with premium, and the default, which
 * is loading.
 */
package com.rentera.vpn.ui.traffic

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(showBackground = true)
@Composable
fun TrafficScreenPreviewPremium() {
    TrafficScreen(
        state = TrafficUiState(isLoading = false, isPremium = true),
    )
}

@Preview(showBackground = true)
@Composable
fun TrafficScreenPreviewLoading() {
    // The default state has isLoading true and the dummy stats.
    TrafficScreen(
        state = TrafficUiState(),
    )
}
