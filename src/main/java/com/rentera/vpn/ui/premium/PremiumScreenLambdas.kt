package com.rentera.vpn.ui.premium

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.OxxyTheme

/**
 * Holds capture-free composable lambdas for the premium screen and its payment error dialog;
 * sharing one instance lets Compose skip recomposing the callers that receive them. The preview
 * passes a state that is not loading and no-op callbacks, so the screen renders its idle content.
 */
object PremiumScreenLambdas {

    // Content of the "buy premium" button
    internal val buyPremiumButtonLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.buy_premium))
    }

    // Confirm button content of the payment error dialog
    internal val paymentErrorConfirmButtonLabel: @Composable RowScope.() -> Unit = {
        Text(
            stringResource(R.string.ok),
            color = OxxyTheme.colors.error,
            style = OxxyTheme.typography.support
        )
    }

    // Title of the payment error dialog
    internal val paymentErrorDialogTitle: @Composable () -> Unit = {
        Text(
            stringResource(R.string.payment_error),
            style = OxxyTheme.typography.titleDialog
        )
    }

    // Preview of the premium screen
    internal val premiumScreenPreview: @Composable () -> Unit = {
        PremiumScreen(PremiumUiState(isLoading = false), {}, {}, {}, {})
    }
}
