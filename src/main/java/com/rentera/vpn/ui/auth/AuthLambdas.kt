/*
 * Composable lambdas are stored as fields of singleton objects, so each one is created once and
 * every caller shares the same instance. The RowScope receiver on the content lambdas means they
 * can only be invoked inside a Row-based content slot.
 */
package com.rentera.vpn.ui.auth

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.OxxyTheme

// Content of the "continue with Google" control on the auth screen.
internal object AuthScreenLambdas {
    /**
     * The tint is Color.Unspecified, so the Google drawable keeps its own colours instead of
     * taking the content colour. The icon has a null description because the Text beside it
     * carries the label.
     */
    val continueWithGoogleContent: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_google),
            contentDescription = null,
            tint = Color.Unspecified
        )

        Spacer(modifier = Modifier.width(8.dp))

        Text(
            text = stringResource(R.string.continue_with_google),
            color = OxxyTheme.colors.tertiary,
            style = OxxyTheme.typography.titleMedium
        )
    }
}

// Accept button content and preview for the terms of service screen.
internal object TosAcceptScreenLambdas {
    /**
     * No colour or style is set here, so the Text takes them from the enclosing slot's defaults.
     */
    val acceptAndContinueLabel: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.accept_and_continue))
    }

    /**
     * TosAcceptScreen gets an empty lambda as its argument, so the preview renders with that
     * callback doing nothing.
     */
    val tosAcceptScreenPreview: @Composable () -> Unit = {
        TosAcceptScreen({})
    }
}
