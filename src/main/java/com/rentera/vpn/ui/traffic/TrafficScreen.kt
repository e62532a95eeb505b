/*
 * Renders the traffic statistics screen from a TrafficUiState, showing either a shimmering
 * skeleton while loading or three rounded cards: a limits card with used and remaining amounts and
 * a progress bar, a last-session card and an all-time total card. The view-model overload collects
 * the state and sends the Init event, then hands the state to the stateless overload, which does
 * all the drawing. Premium state changes three parts of the limits card: the remaining label, the
 * bar's fill and the colours. Previews call the stateless overload and the placeholder directly,
 * without a view model.
 */
package com.rentera.vpn.ui.traffic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme
import com.rentera.vpn.ui.widget.controlShape
import com.valentinilk.shimmer.shimmer

/**
 * Stateful entry point that gets its TrafficViewModel from Hilt by default, so callers and tests
 * can pass their own model instead.
 */
@Composable
fun TrafficScreen(
    modifier: Modifier = Modifier,
    model: TrafficViewModel = hiltViewModel()
) {
    // Collection follows the lifecycle, so state updates are not collected while the screen is
    // below the started state, and each new value recomposes the screen.
    val state by model.uiState.collectAsStateWithLifecycle()
    // The Unit key runs this effect once each time the screen enters composition, not on every
    // recomposition, so Init is sent again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) { model.onEvent(TrafficUiEvent.Init) }
    TrafficScreen(state, modifier)
}

/**
 * Stateless overload that draws only from the given state, which is what lets the previews render
 * without a view model.
 */
@Composable
fun TrafficScreen(
    state: TrafficUiState,
    modifier: Modifier = Modifier
) {
    // While loading, none of the stats fields are read and the skeleton takes the caller's
    // modifier in place of the content column.
    if (state.isLoading) {
        LoadingPlaceholder(modifier)
    } else {
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(horizontal = Dimens.sp4, vertical = Dimens.sp3),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Limits card: the title, then a row with used on the left and remaining on the right,
            // then the progress bar.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = OxxyTheme.colors.secondary,
                        shape = controlShape
                    )
                    .padding(Dimens.sp4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    stringResource(R.string.traffic_limits),
                    color = OxxyTheme.colors.unselected,
                    style = OxxyTheme.typography.field
                )

                Spacer(modifier = Modifier.height(Dimens.sp3))

                // SpaceBetween pushes the used and remaining columns to the two edges and leaves
                // the divider between them.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // For premium users the used amount is drawn in the muted unselected
                        // colour instead of the tertiary colour used for the other headline
                        // values.
                        Text(
                            state.stats.trafficUsed,
                            color = if (state.isPremium) OxxyTheme.colors.unselected else OxxyTheme.colors.tertiary,
                            style = OxxyTheme.typography.ad
                        )
                        Spacer(modifier = Modifier.height(Dimens.sp1))
                        Text(
                            stringResource(R.string.used),
                            color = OxxyTheme.colors.unselected,
                            style = OxxyTheme.typography.tiny
                        )
                    }
                    // A 1 dp wide, 48 dp tall divider serves as a vertical separator between the
                    // two figures.
                    Divider(
                        modifier = Modifier
                            .height(48.dp)
                            .width(1.dp),
                        color = Color(0x6B898892)
                    )
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.End
                    ) {
                        // Premium shows the infinity sign in place of a remaining amount. For
                        // other users a null trafficRemaining becomes an empty string, so only the
                        // "remaining" caption shows below it.
                        Text(
                            if (state.isPremium) "∞" else (state.stats.trafficRemaining ?: ""),
                            color = OxxyTheme.colors.tertiary,
                            style = OxxyTheme.typography.ad
                        )
                        Spacer(modifier = Modifier.height(Dimens.sp1))
                        Text(
                            stringResource(R.string.remaining),
                            color = OxxyTheme.colors.unselected,
                            style = OxxyTheme.typography.tiny
                        )
                    }
                }

                Spacer(modifier = Modifier.height(Dimens.sp4))

                // Premium draws the bar at a fixed half fill in the muted colour, since there is
                // no limit to measure. Otherwise the fill comes straight from trafficProgress in
                // the theme's main colour.
                LinearProgressIndicator(
                    progress = if (state.isPremium) .5f else state.stats.trafficProgress,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(Dimens.sp2),
                    color = if (state.isPremium) OxxyTheme.colors.unselected else OxxyTheme.colors.themeMain,
                    trackColor = OxxyTheme.colors.primary,
                    strokeCap = StrokeCap.Round,
                )
            }

            // This 16 dp gap matches the gaps in the loading skeleton, so the cards take roughly
            // the same positions once loading ends.
            Spacer(modifier = Modifier.height(16.dp))

            // Last-session card: a caption above the lastSession text, shown exactly as the state
            // gives it.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = OxxyTheme.colors.secondary,
                        shape = controlShape
                    )
                    .padding(Dimens.sp4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    stringResource(R.string.last_session),
                    color = OxxyTheme.colors.unselected,
                    style = OxxyTheme.typography.tiny
                )

                Spacer(modifier = Modifier.height(Dimens.sp3))

                Text(
                    state.stats.lastSession,
                    color = OxxyTheme.colors.tertiary,
                    style = OxxyTheme.typography.ad
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // All-time card, built the same way as the last-session card but showing the total
            // text.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = OxxyTheme.colors.secondary,
                        shape = controlShape
                    )
                    .padding(Dimens.sp4),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    stringResource(R.string.for_all_the_time),
                    color = OxxyTheme.colors.unselected,
                    style = OxxyTheme.typography.tiny
                )

                Spacer(modifier = Modifier.height(Dimens.sp3))

                Text(
                    state.stats.total,
                    color = OxxyTheme.colors.tertiary,
                    style = OxxyTheme.typography.ad
                )
            }
        }
    }
}

/**
 * Skeleton drawn while state.isLoading is true, using three shimmering blocks that stand in for
 * the three cards.
 */
@Composable
fun LoadingPlaceholder(
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.sp4, vertical = Dimens.sp3),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // A 140 dp block stands in for the taller limits card. The shimmer modifier comes before
        // the background, so the shimmer effect covers the rounded fill drawn after it.
        Box(
            modifier = Modifier
                .height(140.dp)
                .fillMaxWidth()
                .shimmer()
                .background(
                    color = OxxyTheme.colors.skeletonAccent,
                    shape = controlShape
                )
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Stands in for the last-session card with a 96 dp block.
        Box(
            modifier = modifier
                .height(96.dp)
                .fillMaxWidth()
                .shimmer()
                .background(
                    color = OxxyTheme.colors.skeletonAccent,
                    shape = controlShape
                )
        )
        Spacer(modifier = Modifier.height(16.dp))
        // Stands in for the all-time card with a 96 dp block, the same height as the one above.
        Box(
            modifier = modifier
                .height(96.dp)
                .fillMaxWidth()
                .shimmer()
                .background(
                    color = OxxyTheme.colors.skeletonAccent,
                    shape = controlShape
                )
        )
    }
}

/**
 * Preview of the loaded, non-premium layout in the theme's true mode. Every stats field comes from
 * TrafficUiState's defaults.
 */
@Preview(showBackground = true)
@Composable
fun TrafficScreenPreview() {
    OxxyTheme(true) {
        TrafficScreen(
            state = TrafficUiState(
                isLoading = false,
                isPremium = false,
            )
        )
    }
}

/**
 * Preview of the loading skeleton by itself, using the same theme mode as the screen preview.
 */
@Preview(showBackground = true)
@Composable
fun TrafficPlaceholderPreview() {
    OxxyTheme(true) {
        LoadingPlaceholder()
    }
}
