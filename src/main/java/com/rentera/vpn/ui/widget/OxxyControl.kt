/*
 * Provides a compact, always-enabled control button: a Material3 Button with the secondary
 * container color, themed elevation, a replaceable 16.dp rounded shape and uniform Dimens.sp4
 * padding. Unlike OxxyButton it sets no height and no text style, so its size follows the content
 * plus padding.
 */
package com.rentera.vpn.ui.widget

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme

val controlShape = RoundedCornerShape(16.dp)

@Composable
fun OxxyControl(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    shape: Shape = controlShape,
    content: @Composable RowScope.() -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = true,
        shape = shape,
        colors = ButtonDefaults.buttonColors(containerColor = OxxyTheme.colors.secondary),
        elevation = ButtonDefaults.elevatedButtonElevation(
            defaultElevation = OxxyTheme.elevation.default,
            pressedElevation = OxxyTheme.elevation.pressed
        ),
        contentPadding = PaddingValues(Dimens.sp4),
        content = content,
    )
}

@Preview
@Composable
fun OxxyControlPreview() {
    // Renders a single icon-only control under the true theme flag.
    OxxyTheme(true) {
        OxxyControl(onClick = {}) {
            Icon(imageVector = Icons.Default.Add, contentDescription = null)
        }
    }
}
