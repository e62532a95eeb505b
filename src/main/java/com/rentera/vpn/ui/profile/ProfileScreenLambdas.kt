/*
 * Holds fixed composable lambdas for the profile screen, each created once as a property of a
 * single object, so callers get the same instance on every use. The button-label lambdas run in a
 * RowScope and the dialog title and text lambdas take no receiver, all styled from OxxyTheme with
 * strings from resources. The premium button lambda lays out an icon beside a two-line text
 * column. The two preview lambdas render ProfileScreen in the Unauthorized state, with the flag
 * true or false, and seven empty callbacks.
 */
package com.rentera.vpn.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme

/**
 * Static composable content used by the profile screen and its previews.
 */
internal object ProfileScreenLambdas {

    /** Label of the log-out confirm control. */
    val logOutButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.log_out),
            color = OxxyTheme.colors.themeMain,
            style = OxxyTheme.typography.support
        )
    }

    /** Label of the cancel control. */
    val cancelButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.cancel),
            color = OxxyTheme.colors.themeMain,
            style = OxxyTheme.typography.support
        )
    }

    /** Title of the log-out dialog. */
    val logOutDialogTitle: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.log_out),
            style = OxxyTheme.typography.titleDialog
        )
    }

    /** Body text of the log-out dialog. */
    val logOutDialogText: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.confirm_logout),
            style = OxxyTheme.typography.support
        )
    }

    /** Content of the premium button: icon followed by title and subtitle. */
    val getPremiumButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_premium),
            contentDescription = null,
            modifier = Modifier.size(48.dp).align(Alignment.CenterVertically),
            tint = OxxyTheme.colors.primary
        )
        Spacer(Modifier.width(Dimens.sp3))
        Column(modifier = Modifier.weight(1f)) {
            // The enclosing Column has weight(1f), so the title and subtitle get whatever row
            // width is left after the 48 dp icon and the sp3 spacer. This title uses the primary
            // color and the ad style.
            Text(
                text = stringResource(R.string.get_premium),
                color = OxxyTheme.colors.primary,
                style = OxxyTheme.typography.ad
            )
            // A Dimens.sp1 gap separates the title line from the subtitle line.
            Spacer(Modifier.height(Dimens.sp1))
            // The subtitle uses the secondary color and the tiny style, so it reads as lower in
            // rank than the title above it.
            Text(
                text = stringResource(R.string.get_premium_subtitle),
                color = OxxyTheme.colors.secondary,
                style = OxxyTheme.typography.tiny
            )
        }
    }

    /** Preview content: unauthorized state with the flag set. */
    val premiumUnauthorizedPreview: @Composable () -> Unit = {
        ProfileScreen(
            ProfileUiState.Unauthorized(true),
            {},
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }

    /** Preview content: unauthorized state with the flag cleared. */
    val unauthorizedPreview: @Composable () -> Unit = {
        ProfileScreen(
            ProfileUiState.Unauthorized(false),
            {},
            {},
            {},
            {},
            {},
            {},
            {}
        )
    }
}
