package com.rentera.vpn.ui.widget

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme

/**
 * Capsule-shaped [OutlinedTextField] using the theme's field typography, with an
 * optional [label] (shown over the top border when focused or non-empty) and [hint] (placeholder).
 *
 * Default theme (non-error): 1dp border with
 * [com.rentera.vpn.ui.theme.OxxyColors.unselected] when empty and unfocused; the same variant as
 * the label ([com.rentera.vpn.ui.theme.OxxyColors.tertiary]) once the field is non-empty and
 * inactive; [com.rentera.vpn.ui.theme.OxxyColors.themeMain] when focused. When
 * [isError] is `true`, the border uses [com.rentera.vpn.ui.theme.OxxyColors.error] regardless of
 * focus. A disabled field always uses [com.rentera.vpn.ui.theme.OxxyColors.unselected].
 *
 * @param value current value; empty shows only [hint] in the field when relevant, not [label] lift
 * @param enabled false disables input
 * @param isPassword when true, trailing icon toggles [PasswordVisualTransformation] via
 *   [Icons.Filled.Visibility] / [Icons.Filled.VisibilityOff] and [R.string.show_password] /
 *   [R.string.hide_password]
 * @param isError validation failed; border, label and text use the error color
 * @param label optional label drawn over the top border
 * @param hint optional [Text] shown in the placeholder slot (hidden when null or blank)
 */
@Composable
fun OxxyField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    isPassword: Boolean = false,
    isError: Boolean = false,
    label: String? = null,
    hint: String? = null,
) {
    // Remembered per call site, so the password starts hidden again if this field leaves the
    // composition. Focus is tracked here because label and border colors depend on it.
    var passwordVisible by remember { mutableStateOf(false) }
    var isFocused by remember { mutableStateOf(false) }

    Box(modifier = modifier.padding(top = if (label.isNullOrBlank()) 0.dp else 6.dp)
        .onFocusChanged { isFocused = it.isFocused }) {
        // The floating label appears only when focused or holding non-blank text, so a
        // whitespace-only value leaves it hidden. The 6dp top padding above is reserved whenever a
        // label is set, even while it is hidden, so the layout does not jump when it appears.
        if (!label.isNullOrBlank() && (isFocused || value.isNotBlank())) {
            // Error takes priority over focus, matching the border logic below, so both stay the
            // same color.
            val contentColor = when {
                isError -> OxxyTheme.colors.error
                isFocused -> OxxyTheme.colors.themeMain
                else -> OxxyTheme.colors.tertiary
            }

            // Shifted up 8dp to sit across the top border. The primary background masks the border
            // stroke behind the text, and zIndex keeps it drawn above the field that follows in
            // the Box.
            Text(
                text = label,
                modifier = Modifier
                    .offset((12).dp, (-8).dp)
                    .background(OxxyTheme.colors.primary)
                    .padding(horizontal = Dimens.sp1)
                    .zIndex(1f),
                color = contentColor,
                style = OxxyTheme.typography.tiny
            )
        }


        // Disabled wins over error and focus, so a disabled field with isError still gets the
        // unselected border. Blank text (spaces only) counts as empty here, matching the label
        // rule.
        val borderColor = if (!enabled) {
            OxxyTheme.colors.unselected
        } else when {
            isError -> OxxyTheme.colors.error
            isFocused -> OxxyTheme.colors.themeMain
            value.isBlank() -> OxxyTheme.colors.unselected
            else -> OxxyTheme.colors.tertiary
        }

        // The caller's modifier is applied to both the Box and this field, so padding or size in
        // it takes effect twice. Material's own label and supporting text are off because the
        // label is drawn above instead.
        OutlinedTextField(
            modifier = modifier
                .border(1.dp, borderColor, CircleShape),
            enabled = enabled,
            label = null,
            supportingText = null,
            value = value,
            textStyle = OxxyTheme.typography.field,
            shape = CircleShape,
            placeholder = {
                if (!hint.isNullOrBlank()) {
                    // Hint uses the field style so the placeholder lines up with typed text.
                    Text(text = hint, style = OxxyTheme.typography.field)
                }
            },
            onValueChange = onValueChange,
            isError = isError,
            visualTransformation = if (isPassword && !passwordVisible) {
                // A new transformation each recomposition; it masks every character but does not
                // change the value passed to onValueChange.
                PasswordVisualTransformation()
            } else {
                VisualTransformation.None
            },
            trailingIcon = {
                if (isPassword) {
                    // Toggling only changes local state, and the field keeps its value across the
                    // switch.
                    IconButton(
                        onClick = { passwordVisible = !passwordVisible },
                    ) {
                        Icon(
                            imageVector = if (passwordVisible) {
                                // The icon shows the action the tap will take: with the password
                                // visible it offers to hide it, and the description follows the
                                // same rule.
                                Icons.Filled.VisibilityOff
                            } else {
                                Icons.Filled.Visibility
                            },
                            contentDescription = stringResource(
                                if (passwordVisible) R.string.hide_password else R.string.show_password,
                            ),
                        )
                    }
                }
            },
            colors = TextFieldDefaults.colors(
                focusedTextColor = OxxyTheme.colors.tertiary,
                unfocusedTextColor = OxxyTheme.colors.tertiary,
                cursorColor = OxxyTheme.colors.tertiary,
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                focusedPlaceholderColor = OxxyTheme.colors.unselected,
                unfocusedPlaceholderColor = OxxyTheme.colors.unselected,
                disabledContainerColor = Color.Transparent,
                disabledPlaceholderColor = OxxyTheme.colors.unselected,
                errorContainerColor = Color.Transparent,
                errorTextColor = OxxyTheme.colors.error,
            ),
        )
    }
}

/**
 * Password field with text and a label, so the lifted label and the visibility toggle both show.
 */
@Preview(name = "OxxyField / label light", showBackground = true)
@Composable
fun OxxyFieldPreviewLabeled() {
    OxxyTheme {
        OxxyField(
            modifier = Modifier.fillMaxWidth(),
            value = "example",
            onValueChange = {},
            isPassword = true,
            isError = false,
            label = "Label",
        )
    }
}

/**
 * Same field with only a hint; the value is non-empty, so the placeholder stays hidden.
 */
@Preview(name = "OxxyField / light", showBackground = true)
@Composable
fun OxxyFieldPreview() {
    OxxyTheme {
        OxxyField(
            modifier = Modifier.fillMaxWidth(),
            value = "example",
            onValueChange = {},
            isPassword = true,
            isError = false,
            hint = "Placeholder",
        )
    }
}
