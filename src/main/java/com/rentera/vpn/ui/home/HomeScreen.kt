/*
 * Shows the VPN home screen and links its buttons to HomeViewModel. The stateful HomeScreen
 * collects the view model's uiState and sends Init. It reacts to one-off effects by either asking
 * the system for VPN permission or calling onShowAd. It then hands the state to the stateless
 * HomeScreen, which draws everything from HomeUiState alone. Connect clicks go back as
 * HomeUiEvent.ConnectButtonClick, and a granted permission comes back as VpnPermissionGranted. A
 * shouldConnectAfterAd flag in the view model carries a pending connect across the ad screen.
 */
package com.rentera.vpn.ui.home

import android.app.Activity
import android.net.VpnService
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.rentera.vpn.R
import com.rentera.vpn.ui.MainActivity
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme
import com.rentera.vpn.ui.widget.ConnectButton
import com.rentera.vpn.ui.widget.ConnectButtonState

/**
 * Stateful entry point: it owns the view model, the permission launcher and the effect loops, and
 * it is the only overload that talks to the view model. Callers supply navigation to the premium
 * and ad screens.
 */
@Composable
fun HomeScreen(
    onGetPremium: () -> Unit,
    onShowAd: () -> Unit,
    modifier: Modifier = Modifier,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    // The launcher has to be registered during composition, before any effect can launch it. Only
    // RESULT_OK is forwarded; any other result code from the system dialog sends no event.
    val launcher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                viewModel.onEvent(HomeUiEvent.VpnPermissionGranted)
            }
        }
    val activity = LocalContext.current as MainActivity
    // Keyed on Unit, this runs once each time the screen enters composition and is cancelled when
    // it leaves. Collect suspends for that whole span, so Init is always sent first and effects
    // are handled only while Home is in composition.
    LaunchedEffect(Unit) {
        viewModel.onEvent(HomeUiEvent.Init)
        viewModel.effects.collect {
            when (it) {
                HomeUiEffect.CheckPermissions -> {
                    // A null intent means the VPN permission is already granted
                    val intent = VpnService.prepare(activity)
                    if (intent != null) {
                        // Opens the system consent dialog; the user's answer arrives in the
                        // launcher callback above.
                        launcher.launch(intent)
                    } else {
                        // On this path both the event and the view model's stored permission flag
                        // are set, while the launcher callback above sends only the event.
                        viewModel.onEvent(HomeUiEvent.VpnPermissionGranted)
                        viewModel.setVpnPermissionGranted(true)
                    }
                }

                // Navigation to the ad is left to the caller through onShowAd.
                HomeUiEffect.ShowAdScreen -> onShowAd()
            }
        }
    }
    val shouldConnectAfterAd by viewModel.shouldConnectAfterAd.collectAsStateWithLifecycle()
    // The flag is set while Home still shows, as the ad is requested, so it is read only when Home
    // comes back into composition after the ad closes; resetting it to false right after the click
    // keeps a later return from triggering a second connect for the same ad.
    LaunchedEffect(Unit) {
        if (shouldConnectAfterAd) {
            viewModel.onEvent(HomeUiEvent.ConnectButtonClick)
            viewModel.setShouldConnectAfterAd(false)
        }
    }

    // Delegates drawing to the stateless overload and turns the connect click into a
    // ConnectButtonClick event.
    HomeScreen(
        uiState,
        { viewModel.onEvent(HomeUiEvent.ConnectButtonClick) },
        onGetPremium, modifier
    )
}

/**
 * Stateless overload: it draws only from state and the two callbacks, so the previews can render
 * it without a view model.
 */
@Composable
fun HomeScreen(
    state: HomeUiState,
    onConnectButton: () -> Unit,
    onGetPremium: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .fillMaxWidth()
            .padding(horizontal = Dimens.sp4, vertical = Dimens.sp3),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Spacer(modifier = Modifier.height(Dimens.sp3))
        // For premium users the button is made fully transparent and disabled rather than removed.
        // It keeps its space, so the connect button and the content below do not move up.
        Button(
            onClick = onGetPremium,
            modifier = Modifier.alpha(if (state.isPremium) 0f else 1f),
            enabled = !state.isPremium,
            shape = RoundedCornerShape(60.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = OxxyTheme.colors.themeMain,
                contentColor = OxxyTheme.colors.primary
            ),
            elevation = ButtonDefaults.elevatedButtonElevation(
                defaultElevation = OxxyTheme.elevation.default,
                pressedElevation = OxxyTheme.elevation.pressed
            ),
            contentPadding = PaddingValues(Dimens.sp2)
        ) {
            Icon(
                modifier = Modifier.size(Dimens.sp6),
                imageVector = ImageVector.vectorResource(R.drawable.ic_premium),
                contentDescription = "premium",
                tint = OxxyTheme.colors.themeMain
            )
            Spacer(modifier = Modifier.width(Dimens.sp1))
            Text(
                text = stringResource(R.string.get_premium),
                style = OxxyTheme.typography.tiny.copy(fontWeight = FontWeight.Bold)
            )
        }

        ConnectButton(
            modifier = Modifier.size(280.dp),
            state = when (state.connectionUiState) {
                ConnectionUiState.Connected -> ConnectButtonState.ON
                ConnectionUiState.Connecting -> ConnectButtonState.PROGRESS
                ConnectionUiState.ConnectionError,
                ConnectionUiState.TimeOutConnection,
                ConnectionUiState.Disconnected -> ConnectButtonState.OFF
            },
            onClick = onConnectButton
        )

        // A non-null errorMessage replaces the per-state label. The colour below still depends
        // only on connectionUiState, so an error message shown while Connected is drawn in the
        // tertiary colour, not the error colour.
        Text(
            text = state.errorMessage ?: stringResource(
                id = when (state.connectionUiState) {
                    ConnectionUiState.Connected -> R.string.connected
                    ConnectionUiState.Connecting -> R.string.connecting
                    ConnectionUiState.ConnectionError -> R.string.connection_error
                    ConnectionUiState.Disconnected -> R.string.disconnected
                    ConnectionUiState.TimeOutConnection -> R.string.vpn_timeout
                }
            ),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .offset(y = (-4).dp),
            color = if (state.connectionUiState == ConnectionUiState.ConnectionError ||
                state.connectionUiState == ConnectionUiState.TimeOutConnection
            )
                OxxyTheme.colors.error
            else
                OxxyTheme.colors.tertiary,
            textAlign = TextAlign.Center,
            style = OxxyTheme.typography.titleBold
        )
        Spacer(modifier = Modifier.height(Dimens.sp1))

        // Premium users see a badge; everyone else sees the remaining-data text from state.
        if (state.isPremium) {
            Row {
                Icon(
                    painter = painterResource(R.drawable.ic_premium_small),
                    contentDescription = null,
                    modifier = Modifier.size(14.dp),
                    tint = OxxyTheme.colors.themeMain
                )
                Spacer(modifier = Modifier.width(Dimens.sp1))
                Text(
                    text = stringResource(R.string.premium),
                    color = OxxyTheme.colors.themeMain,
                    style = OxxyTheme.typography.tiny
                )
            }
        } else {
            Text(
                text = state.dataRemaining.asString(),
                color = OxxyTheme.colors.tertiary,
                style = OxxyTheme.typography.tiny
            )
        }

        // Together the two spacers make a 56dp gap above the speed row.
        Spacer(modifier = Modifier.height(32.dp))
        Spacer(modifier = Modifier.height(24.dp))
        // Two fixed 136dp halves are split by a 1dp divider. SpaceAround puts equal space on both
        // sides of each of the three children, so the gaps at the row's ends are half the gaps
        // between children.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(56.dp)
                .padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.SpaceAround,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(136.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_download),
                    contentDescription = null,
                    modifier = Modifier.size(Dimens.sp6),
                    tint = OxxyTheme.colors.tertiary
                )
                Spacer(modifier = Modifier.width(Dimens.sp3))
                Column {
                    Text(
                        text = stringResource(R.string.download),
                        color = OxxyTheme.colors.unselected,
                        style = OxxyTheme.typography.tiny
                    )
                    Spacer(modifier = Modifier.height(5.dp))
                    // Shows the download speed held in uiSpeedData, converted to text by asString.
                    Text(
                        text = state.uiSpeedData.downSpeed.asString(),
                        color = OxxyTheme.colors.tertiary,
                        style = OxxyTheme.typography.titleMedium
                    )
                }
            }
            Divider(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(1.dp),
                color = Color(0x6B898892)
            )
            // Mirrors the download block, reading upSpeed instead of downSpeed.
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .width(136.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_upload),
                    contentDescription = null,
                    modifier = Modifier.size(Dimens.sp6),
                    tint = OxxyTheme.colors.tertiary
                )
                Spacer(modifier = Modifier.width(Dimens.sp3))
                Column {
                    Text(
                        text = stringResource(R.string.upload),
                        color = OxxyTheme.colors.unselected,
                        style = OxxyTheme.typography.tiny
                    )
                    Spacer(modifier = Modifier.height(5.dp))
                    Text(
                        text = state.uiSpeedData.upSpeed.asString(),
                        color = OxxyTheme.colors.tertiary,
                        style = OxxyTheme.typography.titleMedium
                    )
                }
            }
        }
    }
}

/**
 * Renders HomeUiState with its default values and no-op callbacks.
 */
@Preview
@Composable
private fun HomeScreenPreview() {
    OxxyTheme(true) {
        HomeScreen(
            state = HomeUiState(),
            onConnectButton = {},
            onGetPremium = {}
        )
    }
}

/**
 * Same as the preview above, but with isPremium true. The Get Premium button is transparent and
 * disabled, and the premium badge replaces the remaining-data text.
 */
@Preview
@Composable
private fun HomeScreenPremiumPreview() {
    OxxyTheme(true) {
        HomeScreen(
            state = HomeUiState(isPremium = true),
            onConnectButton = {},
            onGetPremium = {}
        )
    }
}
