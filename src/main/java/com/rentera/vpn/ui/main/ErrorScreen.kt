/*
 * Shows a full-screen, centered failure message above a button that hands control back through
 * onTryAgain. The composable keeps no state of its own, so retrying and clearing the error are
 * left to whoever supplies the callback and decides when to stop showing this screen.
 */
package com.rentera.vpn.ui.main

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme
import com.rentera.vpn.ui.widget.OxxyButton

@Composable
fun ErrorScreen(
    onTryAgain: () -> Unit,
    modifier: Modifier = Modifier,
    errorMessage: String? = null,
) {
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // A null errorMessage falls back to the fixed default text, so the title is never left
        // blank.
        Text(
            text = errorMessage ?: "Something went wrong",
            color = OxxyTheme.colors.tertiary,
            style = OxxyTheme.typography.titleBold,
        )

        Spacer(Modifier.height(Dimens.sp4))

        OxxyButton(
            onClick = onTryAgain,
        ) {
            Text(text = "Reload")
        }
    }
}

@Preview
@Composable
fun ErrorScreenPreview() {
    OxxyTheme(darkTheme = true) {
        // Passes no message, so the preview shows the default text in the dark theme.
        ErrorScreen(onTryAgain = {})
    }
}
