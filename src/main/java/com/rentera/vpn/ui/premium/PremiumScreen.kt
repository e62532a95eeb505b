/*
 * Renders the premium subscription screen and connects it to PremiumViewModel. The stateful
 * PremiumScreen collects the model's uiState and turns user actions into PremiumUiEvent calls. It
 * requests data with InitData on first composition and on each ON_RESUME, and collects one-off
 * effects. It then passes plain state and callbacks to the stateless PremiumScreen, which the
 * preview can also drive directly. The stateless overload shows one of three things: a shimmer
 * placeholder, the subscription list with feature rows, or nothing. It also shows an error dialog
 * from a locally held pair of (shown, message). OnLifecycleEvent forwards Android lifecycle events
 * into composition.
 */
package com.rentera.vpn.ui.premium

import android.app.Activity
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme
import com.rentera.vpn.ui.widget.OxxyButton
import com.rentera.vpn.ui.widget.OxxyControl
import com.rentera.vpn.ui.widget.Toolbar
import com.valentinilk.shimmer.shimmer

@Composable
internal fun PremiumScreen(
    onClose: () -> Unit,
    navController: NavController,
    onPurchaseSuccess: () -> Unit,
    modifier: Modifier = Modifier,
    model: PremiumViewModel = hiltViewModel(),
) {
    val state by model.uiState.collectAsStateWithLifecycle()
    // Runs on every recomposition and prints the model's hash code, which shows whether the same
    // ViewModel instance is reused across recompositions and returns to the screen.
    Log.d("ViewModelLogging", "Composable uses ViewModel with hash code: " + model.hashCode())
    // Holds the pair (dialog visible, message text) in composition rather than in uiState;
    // remember keeps it across recompositions but not after the screen leaves composition, and it
    // starts hidden with an empty message.
    val errorMessageActive = remember { mutableStateOf(false to "") }
    // Buy events carry this Activity; the cast throws ClassCastException if the composition is
    // hosted by a context that is not an Activity.
    val activity = LocalContext.current as Activity
    val context = LocalContext.current

    // ON_RESUME reloads data each time the screen returns to the foreground, for example after
    // coming back from another screen or app; every other event is ignored.
    OnLifecycleEvent { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                model.onEvent(PremiumUiEvent.InitData)
            }

            else -> {}
        }
    }

    // The constant key runs this block once per entry into composition; collect suspends for as
    // long as the screen stays composed, so InitData must be sent before it or the call would
    // never be reached.
    LaunchedEffect(key1 = true) {

        model.onEvent(PremiumUiEvent.InitData)

        // PremiumEffectCollector maps each effect kind to one UI reaction. ErrorOccurred only sets
        // local state, and the dialog below reads it.
        model.effects.collect(PremiumEffectCollector(onPurchaseSuccess, errorMessageActive, context, navController))
    }

    // Passes plain state and lambdas to the stateless overload, so the layout never touches the
    // model and the preview can call it with fixed values.
    PremiumScreen(
        state = state,
        onClose = onClose,
        onSelect = { model.onEvent(PremiumUiEvent.Select(it)) },
        onBuyPremium = { model.onEvent(PremiumUiEvent.Buy(it, activity)) },
        onErrorMsgConfirmed = { model.onEvent(PremiumUiEvent.DismissErrorMessage) },
        modifier = modifier,
        errorMessageActive = errorMessageActive.value,
    )
}


/**
 * Stateless layout: everything it shows comes from state and errorMessageActive, and every user
 * action leaves through one of the callbacks.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun PremiumScreen(
    state: PremiumUiState,
    onClose: () -> Unit,
    onSelect: (String) -> Unit,
    onBuyPremium: (String) -> Unit,
    onErrorMsgConfirmed: () -> Unit,
    modifier: Modifier = Modifier,
    errorMessageActive: Pair<Boolean, String> = false to "",
) {
    val context = LocalContext.current

    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.sp4, vertical = Dimens.sp3),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // weight(1F) gives this inner column all the height left over by the button and spacers,
        // which keeps the Get button at the bottom of the outer column.
        Column(
            modifier = modifier
                .weight(1F),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {

            Toolbar("", onClose = onClose)

            Spacer(modifier = Modifier.height(12.dp))
            Icon(
                modifier = Modifier.size(56.dp),
                painter = painterResource(id = R.drawable.ic_premium),
                contentDescription = null,
                tint = OxxyTheme.colors.themeMain
            )

            Spacer(modifier = Modifier.height(12.dp))
            Text(
                text = stringResource(R.string.get_premium),
                color = OxxyTheme.colors.tertiary,
                style = OxxyTheme.typography.title,
            )

            Spacer(modifier = Modifier.height(Dimens.sp1))
            Text(
                text = stringResource(R.string.premium_description),
                color = OxxyTheme.colors.tertiary,
                style = OxxyTheme.typography.field,
            )
            Spacer(modifier = Modifier.height(24.dp))
            // There are three cases: loading shows the placeholder; loaded with no error and at
            // least one plan shows the list and features; an error or an empty list leaves the
            // area between description and button blank.
            if (state.isLoading) {
                SubsPlaceholder(
                    shimmerColor = OxxyTheme.colors.skeletonAccent
                )
            } else if (!state.isError && state.subscriptions.isNotEmpty()

            ) {

                LazyColumn(verticalArrangement = Arrangement.spacedBy(Dimens.sp3)) {
                    // PremiumItemContent returns a function of the item scope and index, so it is
                    // invoked at once with this and index to emit one row per subscription.
                    items(state.subscriptions.size) { index ->
                        PremiumItemContent(state.subscriptions, state, onSelect, context)(this, index)
                    }
                }

                // PremiumFeatures has no container of its own, so its spacers and rows stack
                // directly inside this Column below the list.
                PremiumFeatures()

            }
        }

        Spacer(modifier = Modifier.height(Dimens.sp2))

        // Enabled whenever there is no error and no load in progress; it does not check that
        // subscriptions is non-empty, and the click sends whatever id state.selected holds at that
        // moment.
        val enabled = !state.isError && !state.isLoading
        OxxyButton(
            content = {
                Text(
                    text = stringResource(R.string.button_get),
                    color = OxxyTheme.colors.primary,
                    style = OxxyTheme.typography.titleMedium,
                )
            },
            onClick = { onBuyPremium(state.selected) },
            modifier = modifier.fillMaxWidth(),
            enabled = enabled,
        )

        Spacer(modifier = Modifier.height(Dimens.sp1))

        // Tapping outside and pressing the confirm control both call onErrorMsgConfirmed; the
        // dialog stays shown until the caller sets the pair's first value back to false.
        if (errorMessageActive.first) {

            AlertDialog(
                onDismissRequest = onErrorMsgConfirmed,
                confirmButton = {
                    OxxyControl(
                        onClick = onErrorMsgConfirmed,
                        content = {
                            Text(
                                text = stringResource(R.string.button_confirmed),
                                style = OxxyTheme.typography.field,
                            )
                        }
                    )
                },
                title = {
                    Text(
                        text = stringResource(R.string.error),
                        style = OxxyTheme.typography.titleDialog,
                    )
                },
                text = {
                    Text(
                        text = errorMessageActive.second,
                        style = OxxyTheme.typography.support,
                    )
                },
                containerColor = OxxyTheme.colors.secondary,
                titleContentColor = OxxyTheme.colors.tertiary,
                textContentColor = OxxyTheme.colors.tertiary,
            )
        }
    }
}

/**
 * Emits four check-mark rows that differ only in their string resource, with 24dp above the first
 * row and sp3 between rows; adding a feature means adding another Row and its Spacer.
 */
@Composable
internal fun PremiumFeatures() {
    Spacer(modifier = Modifier.height(24.dp))

    Row(
        modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically
    ) {

        Icon(
            painter = painterResource(id = R.drawable.ic_check),
            contentDescription = null,
            modifier = Modifier.size(Dimens.sp6),
            tint = OxxyTheme.colors.themeMain
        )
        Spacer(modifier = Modifier.width(Dimens.sp1))
        Text(
            text = stringResource(R.string.premium_feature_1),
            color = OxxyTheme.colors.tertiary,
            style = OxxyTheme.typography.body,
        )
    }
    Spacer(modifier = Modifier.height(Dimens.sp3))

    Row(
        modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically
    ) {

        Icon(
            painter = painterResource(id = R.drawable.ic_check),
            contentDescription = null,
            modifier = Modifier.size(Dimens.sp6),
            tint = OxxyTheme.colors.themeMain
        )
        Spacer(modifier = Modifier.width(Dimens.sp1))
        Text(
            text = stringResource(R.string.premium_feature_2),
            color = OxxyTheme.colors.tertiary,
            style = OxxyTheme.typography.body,
        )
    }
    Spacer(modifier = Modifier.height(Dimens.sp3))

    Row(
        modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically
    ) {

        Icon(
            painter = painterResource(id = R.drawable.ic_check),
            contentDescription = null,
            modifier = Modifier.size(Dimens.sp6),
            tint = OxxyTheme.colors.themeMain
        )
        Spacer(modifier = Modifier.width(Dimens.sp1))
        Text(
            text = stringResource(R.string.premium_feature_3),
            color = OxxyTheme.colors.tertiary,
            style = OxxyTheme.typography.body,
        )
    }
    Spacer(modifier = Modifier.height(Dimens.sp3))

    Row(
        modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically
    ) {

        Icon(
            painter = painterResource(id = R.drawable.ic_check),
            contentDescription = null,
            modifier = Modifier.size(Dimens.sp6),
            tint = OxxyTheme.colors.themeMain
        )
        Spacer(modifier = Modifier.width(Dimens.sp1))
        Text(
            text = stringResource(R.string.premium_feature_4),
            color = OxxyTheme.colors.tertiary,
            style = OxxyTheme.typography.body,
        )
    }
}

/**
 * Stands in for the plan list while loading: three full-width 64dp bars with 24dp corners,
 * separated by sp3 gaps.
 */
@Composable
internal fun SubsPlaceholder(
    shimmerColor: Color,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.Start,
    ) {
        // shimmer() comes before background in the chain, so the painted bar is drawn inside the
        // shimmer effect; swapping the order would change what the animation covers.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .shimmer()
                .background(
                    color = shimmerColor,
                    shape = RoundedCornerShape(size = 24.dp),
                ),
        )
        Spacer(modifier = Modifier.height(Dimens.sp3))


        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .shimmer()
                .background(
                    color = shimmerColor,
                    shape = RoundedCornerShape(size = 24.dp),
                ),
        )
        Spacer(modifier = Modifier.height(Dimens.sp3))

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(64.dp)
                .shimmer()
                .background(
                    color = shimmerColor,
                    shape = RoundedCornerShape(size = 24.dp),
                ),
        )
    }
}

/**
 * Renders the stateless screen in the dark theme with a default PremiumUiState and the error
 * dialog open, so the dialog layout can be checked without a model.
 */
@Preview
@Composable
internal fun PremiumScreenPreview() {
    OxxyTheme(darkTheme = true) {
        PremiumScreen(
            state = PremiumUiState(),
            onClose = {},
            onBuyPremium = {},
            onSelect = {},
            onErrorMsgConfirmed = {},
            errorMessageActive = true to "Some error description here",
        )
    }
}

/**
 * Navigates to the route string "auth/payment"; NavController.navigate throws
 * IllegalArgumentException if the graph has no destination matching it.
 */
internal fun navigateToAuthorizationScreen(controller: NavController) {
    controller.navigate("auth/payment")
}

/**
 * Calls onEvent for each lifecycle event of the current LifecycleOwner for as long as this
 * composable stays in composition.
 */
@Composable
internal fun OnLifecycleEvent(onEvent: (owner: LifecycleOwner, event: Lifecycle.Event) -> Unit) {
    // rememberUpdatedState lets the observer always call the latest onEvent lambda, so a caller
    // that recomposes with a new lambda does not force the observer to be re-registered.
    val eventHandler = rememberUpdatedState(onEvent)
    val lifecycleOwner = rememberUpdatedState(LocalLifecycleOwner.current)

    // Re-registers the observer whenever the lifecycle owner changes
    DisposableEffect(lifecycleOwner.value) {
        val lifecycle = lifecycleOwner.value.lifecycle
        val observer = LifecycleEventObserver { owner, event ->
            eventHandler.value(owner, event)
        }

        // A LifecycleRegistry replays the events up to its current state to any new observer, so
        // adding this observer while the owner is already resumed delivers ON_CREATE, ON_START and
        // ON_RESUME at once.
        lifecycle.addObserver(observer)
        // Removing the observer on dispose keeps it from outliving the composition and firing
        // events for a screen that is no longer shown.
        onDispose {
            lifecycle.removeObserver(observer)
        }
    }
}
