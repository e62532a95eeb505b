/*
 * Renders the profile screen with Jetpack Compose and holds helper functions that hand work to
 * other apps through intents. The route overload gets state from a Hilt-provided ProfileViewModel,
 * sends it Init and collects its one-off effects. It then passes state and callbacks to a
 * stateless overload, which draws either a shimmering placeholder or the user card, premium block,
 * menu and logout dialog. User actions flow back either as ProfileUiEvent values sent to the view
 * model or as navigation callbacks from the host. The logout dialog's open flag lives in the route
 * as Compose state, and the stateless overload only reads it.
 */
package com.rentera.vpn.ui.profile

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme
import com.rentera.vpn.ui.widget.OxxyControl
import com.rentera.vpn.utils.UiString
import com.valentinilk.shimmer.shimmer

@Composable
fun ProfileScreen(
    onAuthAction: () -> Unit,
    onGetPremium: () -> Unit,
    onOpenThemeSettings: () -> Unit,
    onOpenPurchaseHistory: () -> Unit,
    modifier: Modifier = Modifier,
    onLanguageChange: () -> Unit,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    // collectAsStateWithLifecycle stops collecting uiState while the lifecycle is below STARTED,
    // so the screen keeps its last state until it becomes visible again.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // This is kept as a MutableState object rather than a delegated var because the holder itself
    // is handed to the effect collector. remember keeps it across recompositions but not after the
    // screen leaves the composition, so the dialog starts closed each time.
    val logoutConfirmOpened = remember { mutableStateOf(false) }

    val context = LocalContext.current

    // The Unit key runs this block once per entry into the composition. Init is sent before
    // collection starts, and collect then suspends for as long as the screen stays composed; it is
    // cancelled when the screen leaves.
    LaunchedEffect(Unit) {
        viewModel.onEvent(ProfileUiEvent.Init)
        // Collecting the effects here ties the collection to this composition. The collector
        // receives the local dialog flag's state holder, so the view model can open or close the
        // logout confirmation without owning Compose state.
        viewModel.effects.collect(ProfileEffectCollector(onAuthAction, logoutConfirmOpened, context))
    }

    // Reading logoutConfirmOpened.value here subscribes this composable to the flag, so a change
    // made by the collector recomposes the screen and shows or hides the dialog.
    ProfileScreen(
        state = state,
        onUserInfoClick = { viewModel.onEvent(ProfileUiEvent.UserInfoAction) },
        onPremiumInfoClick = onGetPremium,
        onLogoutConfirm = { viewModel.onEvent(ProfileUiEvent.ConfirmLogout) },
        onLogoutCancel = { viewModel.onEvent(ProfileUiEvent.CancelLogout) },
        onOpenThemeSettings = onOpenThemeSettings,
        onLanguageChange = onLanguageChange,
        onOpenPurchaseHistory = onOpenPurchaseHistory,
        logoutConfirmOpened = logoutConfirmOpened.value,
        modifier = modifier,
    )
}


/**
 * Tries the store's market scheme first, which only an installed store app resolves. When no
 * activity handles it, startActivity throws ActivityNotFoundException, and the same listing is
 * opened through its https address instead.
 */
fun openGooglePlay(context: Context) {

    // The application id is a literal rather than read from the context, so both store URIs point
    // at this fixed listing.
    val appPackageName = "com.rentera.vpn";
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appPackageName"))
    try {
        context.startActivity(intent)
    } catch (ignored: ActivityNotFoundException) {
        context.startActivity(
            Intent(
                Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
            )
        )
    }
}

/**
 * Opens a fixed web page with ACTION_VIEW. If no activity can take it, the failure is only logged
 * and the user sees nothing.
 */
fun openWebPage(context: Context) {
    Log.d("WebPage", "Trying to open web page");
    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vpn-vendor.example/ru"))
    try {
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Log.e("WebPage", "Failed to open web page", e);
    }
}

fun sendEmail(context: Context) {
    Log.d("SendEmail", "Trying to send email");
    // ACTION_SENDTO with a bare mailto: URI limits matches to email apps, and EXTRA_EMAIL takes an
    // array of recipient addresses.
    val intent = Intent(Intent.ACTION_SENDTO).apply {
        data = Uri.parse("mailto:") // only email apps should handle this
        putExtra(Intent.EXTRA_EMAIL, arrayOf("info@vpn-vendor.example"))
    }
    try {
        // Wrapping the intent in a chooser makes the system ask each time instead of using a
        // default app. A failure here is only logged.
        context.startActivity(Intent.createChooser(intent, "Send email..."))
    } catch (e: ActivityNotFoundException) {
        Log.e("SendEmail", "Failed to send email", e);
    }
}

/**
 * Shares the check_out_this_app string as plain text through the system chooser, so any app that
 * accepts text/plain can receive it.
 */
fun shareApp(context: Context) {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, context.getString(R.string.check_out_this_app))
    }
    context.startActivity(Intent.createChooser(shareIntent, "Share App"))
}

/**
 * Draws mainly from its arguments, so previews can call it with a made-up state. The support, rate
 * and share rows still send events to a view model it obtains itself. logoutConfirmOpened defaults
 * to false, which leaves the dialog hidden.
 */
@Composable
fun ProfileScreen(
    state: ProfileUiState,
    onUserInfoClick: () -> Unit,
    onPremiumInfoClick: () -> Unit,
    onLogoutConfirm: () -> Unit,
    onLogoutCancel: () -> Unit,
    onOpenThemeSettings: () -> Unit,
    onLanguageChange: () -> Unit,
    onOpenPurchaseHistory: () -> Unit,
    modifier: Modifier = Modifier,
    logoutConfirmOpened: Boolean = false,
) {
    // hiltViewModel scopes the instance to the current ViewModelStoreOwner, so within the same
    // navigation entry this is the same ProfileViewModel the route overload uses.
    val viewModel: ProfileViewModel = hiltViewModel()
    // verticalScroll is applied after padding, so the padding sits outside the scrolling area and
    // stays fixed while the content moves.
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.sp4, vertical = Dimens.sp3)
            .verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Loading is compared with ==, so it is a single object state, and every other state falls
        // into the else branch.
        if (state == ProfileUiState.Loading) {
            LoadingPlaceholder(OxxyTheme.colors.unselected)
        } else {
            // Tapping anywhere on the card sends UserInfoAction whatever the state. The trailing
            // icon is keyed on Unauthorized: Unauthorized gets the login icon in the theme color,
            // and every other state gets the logout icon in the tertiary color.
            OxxyControl(
                onClick = onUserInfoClick,
                modifier = Modifier.fillMaxWidth(),
                content = {
                    // Avatar
                    Icon(
                        painter = painterResource(R.drawable.ic_profile),
                        contentDescription = null,
                        modifier = Modifier
                            .size(48.dp)
                            .align(Alignment.CenterVertically),
                        tint = OxxyTheme.colors.themeMain
                    )
                    Spacer(Modifier.width(Dimens.sp3))
                    Column(modifier = Modifier.weight(1f)) {
                        // Only Authorized supplies name and id. Any other state shows the generic
                        // user label and the not-authorized line instead.
                        Text(
                            text = if (state is ProfileUiState.Authorized) state.name
                                else stringResource(R.string.user),
                            color = OxxyTheme.colors.tertiary,
                            style = OxxyTheme.typography.titleMedium
                        )
                        Text(
                            text = if (state is ProfileUiState.Authorized)
                                stringResource(R.string.id_template, state.id)
                                else stringResource(R.string.not_authorized),
                            color = OxxyTheme.colors.tertiary,
                            style = OxxyTheme.typography.tiny
                        )
                    }
                    Icon(
                        painter = painterResource(
                            if (state is ProfileUiState.Unauthorized) R.drawable.ic_login
                            else R.drawable.ic_logout
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.CenterVertically),
                        tint = if (state is ProfileUiState.Unauthorized) OxxyTheme.colors.themeMain
                            else OxxyTheme.colors.tertiary,
                    )
                }
            )

            // The cast below treats every non-Loading state as ProfileUiState.Ready. Kotlin
            // smart-casts state after it, which is how state.expiryDate resolves without a second
            // cast.
            Spacer(Modifier.height(16.dp))
            // Premium block
            PremiumBlock((state as ProfileUiState.Ready).isPremium, state.expiryDate, onPremiumInfoClick)
            Spacer(Modifier.height(16.dp))
            // The divider separates the account and premium section from the menu. Each menu row
            // brings its own 16dp top spacer, so no spacer follows the divider.
            Divider(thickness = 1.dp, color = OxxyTheme.colors.secondary)
            // Menu items
            ProfileMenuItem(
                onClick = { viewModel.onEvent(ProfileUiEvent.SendEmail) },
                title = R.string.support,
                icon = R.drawable.ic_support
            )
            // The support row above and the rate and share rows here route through the view model
            // as events. The theme, language and purchase history rows call host callbacks
            // directly.
            ProfileMenuItem(
                onClick = { viewModel.onEvent(ProfileUiEvent.OpenGooglePlay) },
                title = R.string.rate_app,
                icon = R.drawable.ic_review
            )
            ProfileMenuItem(
                onClick = { viewModel.onEvent(ProfileUiEvent.ShareApp) },
                title = R.string.share,
                icon = R.drawable.ic_share
            )
            ProfileMenuItem(
                onClick = onOpenThemeSettings,
                title = R.string.theme,
                icon = R.drawable.ic_color_lens
            )
            ProfileMenuItem(
                onClick = onLanguageChange,
                title = R.string.select_language,
                icon = R.drawable.ic_language
            )
            ProfileMenuItem(
                onClick = onOpenPurchaseHistory,
                title = R.string.purchase_history,
                icon = R.drawable.ic_history
            )
            // An empty 128dp box leaves blank space below the last row at the end of the scroll
            // range.
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(128.dp),
            )
            // Logout confirmation dialog
            if (logoutConfirmOpened) {
                // Dismissing by back press or by tapping outside calls onLogoutCancel, the same as
                // the cancel button. Confirming does not clear the flag here, so the dialog stays
                // until the route's state changes.
                AlertDialog(
                    onDismissRequest = onLogoutCancel,
                    confirmButton = { OxxyControl(onLogoutConfirm) { Text(stringResource(R.string.logout)) } },
                    dismissButton = { OxxyControl(onLogoutCancel) { Text(stringResource(android.R.string.cancel)) } },
                    title = { Text(stringResource(R.string.logout_confirm_title), style = OxxyTheme.typography.titleMedium) },
                    text = { Text(stringResource(R.string.logout_confirm_text), style = OxxyTheme.typography.support) },
                    containerColor = OxxyTheme.colors.secondary,
                    titleContentColor = OxxyTheme.colors.tertiary,
                    textContentColor = OxxyTheme.colors.tertiary,
                )
            }

        }
    }
}

/**
 * Draws one tappable row with an icon, a title and a chevron. The 16dp spacer is emitted into the
 * parent Column before the row, so rows are spaced from each other and the first from the divider.
 * The title's weight pushes the chevron to the trailing edge.
 */
@Composable
fun ProfileMenuItem(
    onClick: () -> Unit,
    @StringRes title: Int,
    @DrawableRes icon: Int
) {
    Spacer(Modifier.height(16.dp))
    OxxyControl(
        onClick = onClick,
        content = {
            Icon(
                painter = painterResource(icon),
                contentDescription = null,
                tint = OxxyTheme.colors.themeMain
            )
            Spacer(Modifier.width(Dimens.sp3))
            Text(
                text = stringResource(title),
                modifier = Modifier.weight(1f),
                color = OxxyTheme.colors.tertiary,
                style = OxxyTheme.typography.field
            )
            Spacer(Modifier.width(Dimens.sp3))
            Icon(
                painter = painterResource(R.drawable.ic_chevron_right),
                contentDescription = null,
                tint = OxxyTheme.colors.unselected
            )
        }
    )
}

/**
 * Shows two shimmering 80dp rounded bars that stand in for the user card and premium block while
 * state is Loading. shimmer() comes before background, so the animation covers the drawn color
 * block. This Column's own padding adds to the screen Column's padding, so each side is inset by
 * twice sp4 horizontally.
 */
@Composable
fun LoadingPlaceholder(
    shimmerColor: Color,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.sp4, vertical = Dimens.sp3)
    ) {
        // placeholder profile view
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .shimmer()
                .background(
                    color = shimmerColor,
                    shape = RoundedCornerShape(16.dp)
                )
        )
        // placeholder premium view
        Spacer(Modifier.height(16.dp))
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .shimmer()
                .background(
                    color = shimmerColor,
                    shape = RoundedCornerShape(16.dp)
                )
        )

    }
}


/**
 * Premium users get a card whose onClick does nothing, plus an expiry line. Everyone else gets a
 * full-width button that calls onClick, which the route wires to onGetPremium.
 */
@Composable
fun PremiumBlock(isPremium: Boolean, expiryDate: String?, onClick: () -> Unit) {
    if (isPremium) {
        OxxyControl(
            onClick = {},
            modifier = Modifier.fillMaxWidth(),
            content = {
                Icon(
                    painter = painterResource(R.drawable.ic_premium),
                    contentDescription = null,
                    modifier = Modifier.size(44.dp),
                    tint = OxxyTheme.colors.themeMain
                )
                Spacer(Modifier.width(Dimens.sp3))
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        text = stringResource(R.string.premium_active),
                        color = OxxyTheme.colors.themeMain,
                        style = OxxyTheme.typography.titleMedium
                    )
                    // A null expiryDate drops both the spacer and the text, so the premium title
                    // stands alone.
                    if (expiryDate != null) {
                        Spacer(Modifier.height(Dimens.sp1))
                        // The date string goes in as the format argument of expiry_date through
                        // UiString and is resolved to text during this composition.
                        Text(
                            text = UiString.StringResource(R.string.expiry_date, expiryDate).asString(),
                            color = OxxyTheme.colors.tertiary,
                            style = OxxyTheme.typography.tiny
                        )
                    }
                }
            }
        )
    } else {
        // contentPadding of sp4 on every side sets the button's size around its single text label.
        // The resting and pressed elevations come from the theme.
        Button(
            onClick = onClick,
            modifier = Modifier.fillMaxWidth(),
            enabled = true,
            shape = RoundedCornerShape(16.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = OxxyTheme.colors.themeMain,
                contentColor = OxxyTheme.colors.primary,
            ),
            elevation = ButtonDefaults.elevatedButtonElevation(
                defaultElevation = OxxyTheme.elevation.default,
                pressedElevation = OxxyTheme.elevation.pressed
            ),
            contentPadding = PaddingValues(Dimens.sp4)
        ) {
            Text(stringResource(R.string.get_premium))
        }
    }
}

/**
 * Authorized premium sample with a non-null expiryDate, so the preview shows the name, the id
 * line, the logout icon and the expiry line.
 */
@Preview
@Composable
fun ProfileScreenPreviewPremium() {
    OxxyTheme(true) {
        ProfileScreen(
            state = ProfileUiState.Authorized(
                isPremium = true,
                name = "anonymous_user",
                id = "1234321",
                expiryDate = "2025-01-01",
            ),
            onUserInfoClick = {},
            onPremiumInfoClick = {},
            onOpenThemeSettings = {},
            onLogoutConfirm = {},
            onLogoutCancel = {},
            onLanguageChange = {},
            onOpenPurchaseHistory = {}
        )
    }
}

/**
 * Unauthorized non-premium sample, which shows the generic user label, the login icon and the
 * get-premium button.
 */
@Preview
@Composable
fun ProfileScreenPreview() {
    OxxyTheme(true) {
        ProfileScreen(
            state = ProfileUiState.Unauthorized(isPremium = false),
            onUserInfoClick = {},
            onPremiumInfoClick = {},
            onOpenThemeSettings = {},
            onLogoutConfirm = {},
            onLogoutCancel = {},
            onLanguageChange = {},
            onOpenPurchaseHistory = {}
        )
    }
}
