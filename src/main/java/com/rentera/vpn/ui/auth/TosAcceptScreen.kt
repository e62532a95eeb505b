/*
 * Shows a terms-of-service consent screen with a centered icon, title and linked description, and
 * a full-width accept button pinned to the bottom. The screen keeps no state, and its only way
 * forward is the onAccept callback, which the button calls when tapped.
 */
package com.rentera.vpn.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme
import com.rentera.vpn.ui.widget.OxxyButton
import com.rentera.vpn.ui.widget.TextWithLink

@Composable
fun TosAcceptScreen(onAccept: () -> Unit, modifier: Modifier = Modifier) {
    // The children place themselves with align, so the TopStart default only affects any child
    // that does not.
    Box(
        modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.sp4),
        Alignment.TopStart
    ) {
        // The column and the button are separate children of the Box, placed independently rather
        // than stacked.
        Column(
            Modifier.align(Alignment.Center),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A null content description makes accessibility services skip the icon.
            Icon(painterResource(R.drawable.ic_shield_info), null, tint = OxxyTheme.colors.themeMain)
            Spacer(Modifier.height(Dimens.sp2))
            Text(stringResource(R.string.terms_of_service), style = OxxyTheme.typography.title, color = OxxyTheme.colors.tertiary)
            Spacer(Modifier.height(Dimens.sp1))
            // The arguments are positional, so their order must match TextWithLink's parameter
            // list. The style centers the text in the tertiary color.
            TextWithLink(
                stringResource(R.string.tos_link),
                Modifier,
                stringResource(R.string.tos_description),
                "",
                OxxyTheme.typography.important.copy(
                    color = OxxyTheme.colors.tertiary,
                    textAlign = TextAlign.Center
                ),
                {}
            )
        }
        // The horizontal inset comes from the Box padding, and the vertical padding keeps the
        // button off the bottom edge.
        OxxyButton(
            onAccept,
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .padding(vertical = Dimens.sp2)
        ) { Text(stringResource(R.string.accept_continue)) }
    }
}

@Preview
@Composable
private fun TosAcceptScreenPreview() {
    // The preview wraps the screen in OxxyTheme and passes a no-op accept callback.
    OxxyTheme(false) { TosAcceptScreen({}) }
}
