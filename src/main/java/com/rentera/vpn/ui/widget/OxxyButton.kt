/*
 * Provides the app's primary filled button. It is a Material3 Button fixed at 56.dp tall, with a
 * 32.dp corner shape, colors and elevation read from OxxyTheme, and a titleMedium text style
 * applied to whatever row content the caller passes. The preview renders it for both theme flag
 * values, each enabled and disabled.
 */
package com.rentera.vpn.ui.widget

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.rentera.vpn.ui.theme.OxxyTheme

/**
 * Shared top-level value so other widgets can match the button's rounding. A 32.dp radius is more
 * than half of the 56.dp height, so the ends come out fully rounded.
 */
val buttonShape = RoundedCornerShape(32.dp)

@Composable
fun OxxyButton(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    content: @Composable RowScope.() -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = modifier.height(56.dp),
        enabled = enabled,
        shape = buttonShape,
        colors = ButtonDefaults.buttonColors(
            containerColor = OxxyTheme.colors.themeMain,
            contentColor = OxxyTheme.colors.primary,
            disabledContainerColor = OxxyTheme.colors.primary
                .copy(alpha = 0.12f)
                .compositeOver(OxxyTheme.colors.themeMain),
            disabledContentColor = OxxyTheme.colors.primary.copy(alpha = 0.12f)
        ),
        elevation = ButtonDefaults.elevatedButtonElevation(
            defaultElevation = OxxyTheme.elevation.default,
            pressedElevation = OxxyTheme.elevation.pressed
        ),
    ) {
        // Sets titleMedium as the ambient style so any Text in content inherits it. A Text given
        // its own style argument still overrides it.
        ProvideTextStyle(value = OxxyTheme.typography.titleMedium) {
            content()
        }
    }
}

@Preview
@Composable
private fun OxxyButtonPreview() {
    // Stacks the preview variants top-to-bottom from the start edge so they can be compared side
    // by side.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The four blocks cover each theme flag value with enabled and disabled, showing both
        // color sets including the blended disabled fill.
        OxxyTheme(true) {
            OxxyButton(onClick = {}) {
                Icon(
                    imageVector = Icons.Rounded.Add,
                    contentDescription = null
                )
                Text(
                    text = "Button text",
                    modifier = Modifier.padding(horizontal = 12.dp)
                )
            }
        }
        OxxyTheme(true) {
            OxxyButton(onClick = {}, enabled = false) {
                Icon(
                    imageVector = Icons.Rounded.Add,
                    contentDescription = null
                )
                Text(
                    text = "Button text",
                    modifier = Modifier.padding(horizontal = 12.dp)
                )
            }
        }
        OxxyTheme(false) {
            OxxyButton(onClick = {}) {
                Icon(
                    imageVector = Icons.Rounded.Add,
                    contentDescription = null
                )
                Text(
                    text = "Button text",
                    modifier = Modifier.padding(horizontal = 12.dp)
                )
            }
        }
        OxxyTheme(false) {
            OxxyButton(onClick = {}, enabled = false) {
                Icon(
                    imageVector = Icons.Rounded.Add,
                    contentDescription = null
                )
                Text(
                    text = "Button text",
                    modifier = Modifier.padding(horizontal = 12.dp)
                )
            }
        }
    }
}
