/*
 * Shows a full-screen banner ad whose close control follows a state held by a view model. The
 * stateful AdScreen reads uiState from AdViewModel, sends Init once, then collects one-off effects
 * that either close the screen or open a link. Taps go back as events: banner taps become AdClick
 * and close-button taps become Close. The stateless overload only draws the given AdScreenState
 * and forwards taps, so it can be driven without the view model.
 */
package com.rentera.vpn.ui.ad

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.OxxyTheme
import com.rentera.vpn.utils.extensions.openLink

/**
 * The view model is supplied by Hilt unless a caller passes one in.
 */
@Composable
fun AdScreen(
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    model: AdViewModel = hiltViewModel()
) {
    val state by model.uiState.collectAsStateWithLifecycle()
    // The context must be an Activity, because links are opened from it; in any other context this
    // cast throws ClassCastException.
    val context = LocalContext.current as Activity
    // Keyed on Unit, so Init is sent and collection starts once when the screen enters
    // composition, and collection lasts until it leaves. Init is sent before collection begins.
    LaunchedEffect(Unit) {
        model.onEvent(AdUiEvent.Init)
        model.viewEffects.collect {
            when (it) {
                AdUiEffect.CloseScreen -> onClose()
                is AdUiEffect.OpenLink -> context.openLink(it.link)
            }
        }
    }
    // Taps become events rather than calling onClose directly, so onClose runs only when the view
    // model emits CloseScreen.
    AdScreen(
        state = state, onClose = { model.onEvent(AdUiEvent.Close) },
        onBodyClick = { model.onEvent(AdUiEvent.AdClick) },
        modifier = modifier
    )
}

@Composable
fun AdScreen(
    state: AdScreenState,
    onClose: () -> Unit,
    onBodyClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Box(modifier.fillMaxSize()) {
        // FillBounds stretches the banner to the box's size regardless of aspect ratio. A tap
        // anywhere on it calls onBodyClick.
        Image(
            painterResource(R.drawable.pic_banner), contentDescription = null,
            modifier = Modifier
                .matchParentSize()
                .clickable(onClick = onBodyClick), contentScale = ContentScale.FillBounds
        )
        // There is no close control while Loading. In Ticking it shows the counter, and in any
        // other state it shows a close icon; in both cases a tap calls onClose.
        if (state.adState != AdState.Loading) {
            // Giving clickable this source with a null indication removes the ripple from the
            // round button.
            val interactionSource = remember { MutableInteractionSource() }
            Box(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(8.dp)
                    .size(40.dp)
                    .background(OxxyTheme.colors.tertiary, shape = CircleShape)
                    .clickable(
                        interactionSource,
                        null,
                        onClick = onClose
                    ),
                contentAlignment = Alignment.Center
            ) {
                if (state.adState == AdState.Ticking) {
                    Text(
                        "${state.counter}", color = OxxyTheme.colors.primary,
                        style = OxxyTheme.typography.titleMedium
                    )
                } else {
                    Icon(
                        painterResource(R.drawable.ic_close),
                        contentDescription = null
                    )
                }
            }
        }
    }

}

@Preview(showSystemUi = true, showBackground = false)
@Composable
fun AdScreenPreview() {
    OxxyTheme(darkTheme = true) {

    }
}
