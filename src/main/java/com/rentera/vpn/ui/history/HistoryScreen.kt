/*
 * Shows the purchase-history screen: a toolbar with a back action above a scrolling list of past
 * purchases. The first HistoryScreen overload gets its state from a Hilt view model and sends the
 * Init event once. It then passes everything to the second overload, which only reads the state it
 * is given. That overload draws a HistoryControl row for each HistoryUiData once the state is
 * Ready. The previews show both the row and the full screen with fixed sample data.
 */
package com.rentera.vpn.ui.history

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.rentera.vpn.R
import com.rentera.vpn.data.model.HistoryUiData
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme
import com.rentera.vpn.ui.widget.OxxyControl
import com.rentera.vpn.ui.widget.Toolbar
import com.rentera.vpn.utils.UiString

@Composable
fun HistoryScreen(
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
    model: HistoryViewModel = hiltViewModel()
) {
    // The state is collected only while the lifecycle is at least STARTED, so updates pause while
    // the screen is in the background.
    val state by model.uiState.collectAsStateWithLifecycle()

    // The Unit key runs this once when the composable enters composition, not on every
    // recomposition. Init is sent again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) { model.onEvent(HistoryUiEvent.Init) }

    // Passing on to the overload that only takes state lets previews and tests render the screen
    // without a view model.
    HistoryScreen(
        state = state,
        onBackPressed = onBackPressed,
        modifier = modifier
    )
}

@Composable
fun HistoryScreen(
    state: HistoryUiState,
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier.fillMaxSize()) {
        Toolbar(
            title = stringResource(id = R.string.purchase_history),
            onBackPressed = onBackPressed
        )
        // Any state other than Ready shows just the toolbar, with no list and no placeholder.
        if (state is HistoryUiState.Ready) {
            LazyColumn(
                modifier = Modifier.padding(horizontal = Dimens.sp4, vertical = Dimens.sp3),
                verticalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // No key is given, so rows are matched by position when the list changes.
                items(state.history) { data ->
                    HistoryControl(
                        UiString.DynamicString(data.period),
                        UiString.DynamicString(data.date),
                        UiString.DynamicString(data.price)
                    )
                }
            }
        }

    }
}

@Composable
fun HistoryControl(period: UiString, date: UiString, price: UiString) {
    // The empty onClick means tapping a row has no effect.
    OxxyControl(
        onClick = {},
        shape = RoundedCornerShape(24.dp)
    ) {
        // A null contentDescription marks the icon as decorative, so accessibility services skip
        // it.
        Icon(
            painter = painterResource(R.drawable.ic_premium),
            contentDescription = null,
            modifier = Modifier.size(28.dp),
            tint = OxxyTheme.colors.themeMain
        )
        Spacer(modifier = Modifier.width(Dimens.sp3))
        // weight(1f) makes the period and date column take the space the icon and price leave,
        // which pushes the price to the trailing end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = period.asString(),
                style = OxxyTheme.typography.titleMedium,
                color = OxxyTheme.colors.tertiary
            )
            Text(
                text = date.asString(),
                style = OxxyTheme.typography.tiny,
                color = OxxyTheme.colors.unselected
            )
        }
        Text(
            text = price.asString(),
            style = OxxyTheme.typography.titleMedium,
            color = OxxyTheme.colors.tertiary
        )
    }
}

@Preview
@Composable
fun HistoryControlPreview() {
    OxxyTheme {
        HistoryControl(
            period = UiString.DynamicString("7-Days Extension"),
            date = UiString.DynamicString("17.01.2023 19:20"),
            price = UiString.DynamicString("$9,99")
        )
    }
}

/**
 * These three entries preview the Ready branch with several rows.
 */
@Preview
@Composable
fun HistoryScreenPreview() {
    OxxyTheme {
        HistoryScreen(
            state = HistoryUiState.Ready(
                listOf(
                    HistoryUiData("17.01.2023 19:20", "7-Days Extension", "$9,99"),
                    HistoryUiData("27.09.2023 16:23", "1-Month Basic", "$4,99"),
                    HistoryUiData("14.12.2022 15:14", "7-Days Extension", "$4,99")
                )
            ),
            onBackPressed = {}
        )
    }
}
