/*
 * Draws a radio button with a text label to its right, using theme colours for the selected and
 * unselected states and a theme text style for the label. The caller owns the selected flag and
 * receives taps through onSelect. Two previews show both states in the dark theme.
 */
package com.rentera.vpn.ui.widget

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme

@Composable
fun OxxyRadioButton(
    selected: Boolean,
    text: String,
    onSelect: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // onSelect goes both to OxxyControl and to the RadioButton, so either click path reports the
    // same selection; nothing here flips selected, so the caller must pass the new value back in.
    OxxyControl(onClick = onSelect, modifier = modifier) {
        RadioButton(
            selected = selected,
            onClick = onSelect,
            modifier = Modifier.size(24.dp),
            colors = RadioButtonDefaults.colors(
                selectedColor = OxxyTheme.colors.themeMain,
                unselectedColor = OxxyTheme.colors.unselected
            )
        )
        Spacer(Modifier.width(Dimens.sp3))
        // Modifier.weight only resolves inside a row or column scope, so OxxyControl's content
        // lambda must supply one; the label then takes whatever width is left after the 24dp
        // button and the spacer.
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = OxxyTheme.typography.field,
            color = OxxyTheme.colors.tertiary
        )
    }
}

@Preview(widthDp = 240)
@Composable
fun OxxyRadioButtonPreviewSelected() {
    OxxyTheme(darkTheme = true) {
        OxxyRadioButton(
            selected = true,
            text = "Lorem Item 1",
            onSelect = {})
    }
}

@Preview(widthDp = 240)
@Composable
fun OxxyRadioButtonPreviewUnselected() {
    OxxyTheme(darkTheme = true) {
        OxxyRadioButton(
            selected = false,
            text = "Lorem Item 1",
            onSelect = {})
    }
}
