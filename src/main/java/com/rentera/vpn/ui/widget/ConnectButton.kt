/*
 * Draws a round power toggle whose look follows a three-value state and calls onClick on tap,
 * except while the state is PROGRESS. The outer Box takes the caller's modifier, adds a
 * ripple-free click handler, adds a radial glow behind everything when ON, and insets its content
 * by 20dp. Inside, a 20dp-stroke ring either spins or sits as a faint empty track, and an inner
 * clipped circle holds the power icon. Every colour comes from OxxyTheme.colors.themeMain or
 * primary, with alpha and tint chosen by state. Three previews render each state at 140dp inside a
 * 200dp dark-theme box.
 */
package com.rentera.vpn.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.OxxyTheme
import com.rentera.vpn.ui.widget.ConnectButtonState.OFF
import com.rentera.vpn.ui.widget.ConnectButtonState.ON
import com.rentera.vpn.ui.widget.ConnectButtonState.PROGRESS

@Composable
fun ConnectButton(
    modifier: Modifier = Modifier,
    state: ConnectButtonState = OFF,
    onClick: () -> Unit,
) {

    // The modifier order matters: the background is added before padding, so the glow fills the
    // whole button, while the ring and icon sit inside the 20dp inset (a 140dp button leaves 100dp
    // for them). The interaction source is remembered so it survives recomposition.
    Box(
        modifier = modifier
            .clickable(
                indication = null,
                interactionSource = remember { MutableInteractionSource() },
                enabled = state != PROGRESS,
                onClick = onClick
            )
            // The glow is drawn only while connected
            .let {
                if (state == ON) {
                    // The two themeMain stops plus Transparent give stops at 0, 0.5 and 1 of the
                    // radius, so the colour is solid to halfway and then fades out toward the
                    // edge.
                    it.background(
                        brush = Brush.radialGradient(
                            colors = listOf(
                                OxxyTheme.colors.themeMain,
                                OxxyTheme.colors.themeMain,
                                Color.Transparent
                            ),
                            tileMode = TileMode.Clamp
                        ),
                        shape = CircleShape
                    )
                } else {
                    // Any state other than ON returns the chain unchanged, so no background is
                    // drawn.
                    it
                }
            }
            .padding(20.dp),
        contentAlignment = Alignment.TopStart
    ) {

        if (state == PROGRESS) {
            // With no progress value the indicator spins indefinitely.
            CircularProgressIndicator(
                modifier = Modifier.fillMaxSize(),
                color = OxxyTheme.colors.themeMain,
                strokeWidth = 20.dp,
                trackColor = OxxyTheme.colors.themeMain.copy(0.1f)
            )
        } else {
            // Progress 0 draws only the 10%-alpha track, a still ring the same size as the
            // spinner, so the layout does not shift between states.
            CircularProgressIndicator(
                progress = 0F,
                modifier = Modifier.fillMaxSize(),
                color = OxxyTheme.colors.themeMain,
                strokeWidth = 20.dp,
                trackColor = OxxyTheme.colors.themeMain.copy(0.1f)
            )
        }

        // A second 20dp inset sits just inside the stroke; at 140dp that gives 140 − 40 − 40 =
        // 60dp for the icon disc.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(20.dp)
                .align(Alignment.Center)
                .clip(CircleShape)
                .background(color = OxxyTheme.colors.themeMain.copy(alpha = if (state == ON) 1f else 0.2f)),
            contentAlignment = Alignment.Center,
        ) {
            // The icon is tinted primary on the opaque ON disc, and themeMain on the 20%-alpha
            // disc otherwise.
            Icon(
                painter = painterResource(R.drawable.ic_power_toggle),
                contentDescription = null,
                tint = if (state == ON) OxxyTheme.colors.primary else OxxyTheme.colors.themeMain
            )
        }
    }
}


/**
 * The previews differ only in the state passed; this one relies on the OFF default.
 */
@Preview(showBackground = false)
@Composable
private fun ConnectButtonDisconnectedPreview() {
    OxxyTheme(darkTheme = true) {
        Box(
            modifier = Modifier.size(200.dp),
            contentAlignment = Alignment.Center
        ) {
            ConnectButton(
                modifier = Modifier.size(140.dp),
                onClick = { },
            )
        }
    }
}

@Preview(showBackground = false)
@Composable
private fun ConnectButtonProgressPreview() {
    OxxyTheme(darkTheme = true) {
        Box(
            modifier = Modifier.size(200.dp),
            contentAlignment = Alignment.Center
        ) {
            ConnectButton(
                modifier = Modifier.size(140.dp),
                state = PROGRESS,
                onClick = { },
            )
        }
    }
}

@Preview(showBackground = false)
@Composable
private fun ConnectButtonConnectedPreview() {
    OxxyTheme(darkTheme = true) {
        Box(
            modifier = Modifier.size(200.dp),
            contentAlignment = Alignment.Center
        ) {
            ConnectButton(
                modifier = Modifier.size(140.dp),
                state = ON,
                onClick = { },
            )
        }
    }
}
