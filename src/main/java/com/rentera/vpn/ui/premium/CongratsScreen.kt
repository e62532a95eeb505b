/*
 * Shows a full-screen confirmation: a tinted icon, a title and a centered description stacked in
 * the middle, and a full-width button at the bottom that calls onAccept. The screen holds no
 * state, so the caller decides what accepting does.
 */
package com.rentera.vpn.ui.premium

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp

import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme
import com.rentera.vpn.ui.widget.OxxyButton

@Composable
fun CongratsScreen(
    onAccept: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Box places the centered column and the bottom-aligned button independently, and both sit
    // inside the same horizontal sp4 padding.
    Box(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.sp4),
    ) {
        Column(
            modifier = modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null contentDescription marks the icon as decorative, so accessibility services
            // skip it.
            Icon(
                painter = painterResource(R.drawable.ic_congrats),
                contentDescription = null,
                tint = OxxyTheme.colors.themeMain,
                modifier = Modifier
                    .size(54.dp)
            )

            Spacer(Modifier.height(Dimens.sp4))

            Text(
                text = stringResource(R.string.congrats),
                color = OxxyTheme.colors.tertiary,
                style = OxxyTheme.typography.title
            )

            Spacer(Modifier.height(Dimens.sp2))

            // TextAlign.Center is needed because wrapped description lines would otherwise start
            // at the left; horizontalAlignment only centers the Text box itself.
            Text(
                text = stringResource(R.string.congrats_description),
                color = OxxyTheme.colors.tertiary,
                textAlign = TextAlign.Center,
                style = OxxyTheme.typography.field
            )
        }

        // Horizontal padding is 0.dp because the Box already insets the button by sp4; the
        // vertical sp2 keeps it off the bottom edge.
        OxxyButton(
            onClick = onAccept,
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(
                    horizontal = 0.dp,
                    vertical = Dimens.sp2,
                ),
            content = CongratsScreenLambdas.goToDashboardButtonLabel
        )
    }
}

@Preview(name = "CongratsScreen")
@Composable
fun CongratsScreenPreview() {
    OxxyTheme {
        // onAccept is a no-op because the preview has nothing to navigate to.
        CongratsScreen(
            onAccept = {}
        )
    }
}
