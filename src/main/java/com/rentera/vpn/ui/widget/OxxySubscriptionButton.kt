/*
 * Draws one selectable subscription plan row: a radio indicator, the plan name over a secondary
 * price line, and the price over an optional struck-through price, optionally topped by a "most
 * popular" badge. Selection state belongs to the caller, which passes it in as selected and gets
 * taps back through onSelect. isHighlighted turns on the badge, a top inset and an accent border
 * together. The previews cover a highlighted plan with every text, a plan with neither optional
 * text, and a plan with only a per-month price.
 */
package com.rentera.vpn.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.PreviewDynamicColors
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme

@Composable
fun OxxySubscriptionButton(
    selected: Boolean,
    isHighlighted: Boolean,
    nameText: String,
    priceText: String,
    discountText: String?,
    pricePerMonthText: String?,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Box stacks the badge and the control in one spot, so the badge can sit on top of the
    // control's upper edge instead of above it in a column.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // "Most popular" badge
        if (isHighlighted) {
            // The badge aligns itself TopCenter, overriding the Box's TopStart default, and
            // zIndex(1f) draws it over the control's border where the two overlap.
            Text(
                text = stringResource(R.string.most_popular),
                modifier = Modifier
                    .background(
                        color = OxxyTheme.colors.themeMain,
                        shape = RoundedCornerShape(8.dp)
                    )
                    .padding(horizontal = Dimens.sp2, vertical = 2.dp)
                    .align(Alignment.TopCenter)
                    .zIndex(1f),
                color = OxxyTheme.colors.primary,
                style = OxxyTheme.typography.tiny,
            )
        }

        // Main control
        val shape = RoundedCornerShape(24.dp)
        // When highlighted, the 10dp top padding pushes the control down so the badge straddles
        // its top edge. The else branch passes a plain Modifier to then(), which adds no border.
        OxxyControl(
            onClick = onSelect,
            modifier = Modifier
                .padding(top = if (isHighlighted) 10.dp else 0.dp)
                .then(
                    if (isHighlighted) {
                        Modifier.border(
                            width = 1.dp,
                            color = OxxyTheme.colors.themeMain,
                            shape = controlShape
                        )
                    } else {
                        Modifier
                    }
                ),
            shape = shape
        ) {
            // The radio button and the whole control both call onSelect, so a tap on either one
            // selects the plan.
            RadioButton(
                selected = selected,
                onClick = onSelect,
                modifier = Modifier.size(24.dp),
                colors = RadioButtonDefaults.colors(
                    selectedColor = OxxyTheme.colors.themeMain,
                    unselectedColor = OxxyTheme.colors.unselected,
                ),
            )
            Spacer(Modifier.width(16.dp))
            // weight(1f) gives this column all leftover width, which keeps the price column
            // pressed against the trailing edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = nameText,
                    color = OxxyTheme.colors.tertiary,
                    style = OxxyTheme.typography.titleMedium,
                )
                // Prefers the per-month text. Without it, the discount text is shown struck
                // through, and with neither the line is empty. For example, pricePerMonthText =
                // null with discountText = "$39.99" shows "$39.99" crossed out here.
                Text(
                    modifier = Modifier,
                    text = pricePerMonthText ?: discountText ?: "",
                    color = OxxyTheme.colors.unselected,
                    style = OxxyTheme.typography.tiny.copy(
                        textDecoration = if (pricePerMonthText == null) TextDecoration.LineThrough else TextDecoration.None,
                    ),
                )
            }
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    text = priceText,
                    color = OxxyTheme.colors.tertiary,
                    style = OxxyTheme.typography.titleMedium,
                )
                // Shows the discount only when both optional texts are present, so a non-null
                // discount appears exactly once: here beside the price, or in the left column when
                // per-month text is null.
                Text(
                    text = if (pricePerMonthText == null || discountText == null) "" else discountText,
                    color = OxxyTheme.colors.tertiary,
                    style = OxxyTheme.typography.tiny.copy(
                        textDecoration = TextDecoration.LineThrough,
                    ),
                )
            }
        }
    }
}

// region Previews

@PreviewDynamicColors
@Composable
fun OxxySubscriptionButtonPreview() {
    OxxyTheme {
        // Both optional texts are set, so the left column shows "$1.67/mo" plainly and the right
        // column shows "$39.99" struck under "$19.99", beneath the badge.
        OxxySubscriptionButton(
            selected = true,
            isHighlighted = true,
            nameText = "1 year",
            priceText = "$19.99",
            discountText = "$39.99",
            pricePerMonthText = "$1.67/mo",
            onSelect = {},
        )
    }
}

@PreviewDynamicColors
@Composable
fun OxxySubscriptionButtonPreviewUnselected() {
    OxxyTheme {
        // Both optional texts are null, so each secondary line renders an empty string and there
        // is no badge or border.
        OxxySubscriptionButton(
            selected = false,
            isHighlighted = false,
            nameText = "6 months",
            priceText = "$17.99",
            discountText = null,
            pricePerMonthText = null,
            onSelect = {},
        )
    }
}

@PreviewDynamicColors
@Composable
fun OxxySubscriptionButtonPreviewPerMonthOnly() {
    OxxyTheme {
        // Only the per-month text is set, so "$3.99/mo" shows without a strike and the line under
        // "$3.99" is empty.
        OxxySubscriptionButton(
            selected = false,
            isHighlighted = false,
            nameText = "1 month",
            priceText = "$3.99",
            discountText = null,
            pricePerMonthText = "$3.99/mo",
            onSelect = {},
        )
    }
}
