/*
 * Shows the theme picker. The stateful overload takes its view model from the hosting activity,
 * sends Init once, listens for effects, and passes state and a selection callback to the stateless
 * overload. The stateless overload draws a toolbar and three radio options. An option is checked
 * when the state equals its matching ThemeUiState, and a tap sends the chosen Theme back as a
 * Selected event.
 */
package com.rentera.vpn.ui.profile

import android.util.Log
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.rentera.vpn.R
import com.rentera.vpn.data.model.Theme
import com.rentera.vpn.ui.MainActivity
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme
import com.rentera.vpn.ui.widget.OxxyRadioButton
import com.rentera.vpn.ui.widget.Toolbar

@Composable
fun ThemeScreen(
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
    model: ThemeViewModel = hiltViewModel(),
) {
    // The cast throws ClassCastException unless the screen is hosted in MainActivity.
    val activity = LocalContext.current as MainActivity
    // Scoping to the activity's ViewModelStore gives every caller using that owner the same
    // instance, which outlives this screen.
    val scopedModel: ThemeViewModel = viewModel(activity)
    val uiState by scopedModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, this runs once per entry into composition. Init goes out before collection
    // starts, and collect suspends until the screen leaves composition.
    LaunchedEffect(Unit) {
        scopedModel.onEvent(ThemeUiEvent.Init)
        scopedModel.effects.collect { effect ->
            if (effect == ThemeUiEffect.ThemeChanged) {
                Log.d("ThemeScreen", "Theme changed, recreating activity")
            }
        }
    }

    // The arguments are positional, so onBackPressed becomes onCancel.
    ThemeScreen(
        uiState, { theme -> scopedModel.onEvent(ThemeUiEvent.Selected(theme)) }, onBackPressed, modifier
    )
}

@Composable
fun ThemeScreen(
    state: ThemeUiState,
    onChangeState: (Theme) -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.sp4, vertical = Dimens.sp3),
    ) {
        Toolbar(
            title = stringResource(id = R.string.theme),
            onBackPressed = onCancel,
        )
        Spacer(modifier = Modifier.height(Dimens.sp3))
        // Each option compares the state with one value, so at most one of the three is checked.
        OxxyRadioButton(state == ThemeUiState.System, stringResource(id = R.string.system), {
            onChangeState(Theme.SYSTEM)
        }, modifier.fillMaxWidth())
        Spacer(modifier = Modifier.height(16.dp))
        OxxyRadioButton(state == ThemeUiState.Light, stringResource(id = R.string.light), {
            onChangeState(Theme.LIGHT)
        }, modifier.fillMaxWidth())
        Spacer(modifier = Modifier.height(16.dp))
        OxxyRadioButton(state == ThemeUiState.Dark, stringResource(id = R.string.dark), {
            onChangeState(Theme.DARK)
        }, modifier.fillMaxWidth())
    }
}

/**
 * PreviewLightDark renders this preview in both light and dark configurations.
 */
@PreviewLightDark
@Composable
fun ThemeScreenPreview() {
    OxxyTheme(false) {
        ThemeScreen(ThemeUiState.System, {}, {})
    }
}
