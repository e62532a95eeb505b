/*
 * Draws a fixed-height header row with an optional back icon, a title that fills the remaining
 * width, and an optional close icon at the right end. Each icon appears only when its callback is
 * non-null, and tapping it calls that callback. All three elements use the theme's tertiary color.
 */
package com.rentera.vpn.ui.widget

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme

/**
 * Passing null for onBackPressed or onClose leaves that icon out of the layout entirely.
 */
@Composable
public fun Toolbar(
    title: String,
    modifier: Modifier = Modifier,
    onBackPressed: (() -> Unit)? = null,
    onClose: (() -> Unit)? = null
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(64.dp)
            .padding(horizontal = Dimens.sp1, vertical = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (onBackPressed != null)
            // A 48dp box minus 12dp padding on each side leaves a 24dp glyph.
            Icon(
                painterResource(R.drawable.ic_back),
                contentDescription = null,
                modifier = Modifier
                    .size(48.dp)
                    .padding(12.dp)
                    .clickable { onBackPressed() },
                tint = OxxyTheme.colors.tertiary,
            )
        // The spacer is present even without a back icon, so the title is always indented by
        // Dimens.sp1 beyond the row's own horizontal padding.
        Spacer(modifier = Modifier.width(Dimens.sp1))
        // weight(1f) gives the title all width not taken by the icons and spacer, which pushes the
        // close icon to the far right even though the arrangement is Start.
        Text(
            text = title,
            modifier = Modifier.weight(1f),
            color = OxxyTheme.colors.tertiary,
            style = OxxyTheme.typography.ad,
        )
        if (onClose != null) {
            // A 40dp box minus 8dp on each side also leaves a 24dp glyph, so both icons draw the
            // same size inside boxes of different sizes.
            Icon(
                painterResource(R.drawable.ic_close),
                contentDescription = null,
                modifier = Modifier
                    .size(40.dp)
                    .padding(8.dp)
                    .clickable { onClose() },
                tint = OxxyTheme.colors.tertiary,
            )
        }
    }
}

@Preview
@Composable
fun ToolbarPreview() {
    OxxyTheme {
        // Both callbacks are non-null here, so the preview shows the back and close icons
        // together.
        Toolbar(title = "Split tunneling", modifier = Modifier, onBackPressed = {}, onClose = {})
    }
}
