/*
 * Shows a language picker and applies the choice. The stateful overload reads the current code
 * from LanguageViewModel, forwards taps as LanguageUiEvent.Selected, and handles the model's
 * effects: on LanguageChanged it saves the code and restarts the host activity. The stateless
 * overload only renders a toolbar and one radio button per Language entry.
 */
package com.rentera.vpn.ui.profile.langauge

import android.app.Activity
import android.util.Log
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.hilt.navigation.compose.hiltViewModel
import com.rentera.vpn.R
import com.rentera.vpn.ui.profile.language.LanguageUiEffect
import com.rentera.vpn.ui.profile.language.LanguageViewModel
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.widget.OxxyRadioButton
import com.rentera.vpn.ui.widget.Toolbar

/**
 * Stateful entry point; the model defaults to a Hilt-provided instance, so callers usually pass
 * only the back handler.
 */
@Composable
fun LanguageSelectionScreen(
    onBackPressed: () -> Unit,
    modifier: Modifier = Modifier,
    model: LanguageViewModel = hiltViewModel()
) {
    val state by model.uiState.collectAsState()
    val context = LocalContext.current
    val uiState by model.uiState.collectAsState()

    val languageCode by model.languageCode.collectAsState()
    Log.d("LanguagePref", languageCode.toString())

    val langChangeText = stringResource(R.string.language_changed_restarting)
    // The constant key starts this collector once when the screen enters composition and keeps it
    // running until the screen leaves, so recompositions do not restart it.
    LaunchedEffect("effects") {
        model.effects.collect { effect ->
            when(effect) {
                is LanguageUiEffect.LanguageChanged -> {
                    // Stores the code before the activity is torn down.
                    model.saveLanguageCode(effect.languageCode)
                    // Restart the current activity so the new locale is applied
                    val activity = context as? Activity
                    activity?.let {
                        it.finish()
                        val intent = it.intent
                        // Relaunches with the finished activity's own intent, so its action and
                        // extras are reused.
                        ContextCompat.startActivity(it, intent, null)
                    }
                }
            }
        }
    }

    LanguageSelectionScreen(
        currentLanguageCode = languageCode,
        onChangeState = { model.onEvent(LanguageUiEvent.Selected(it)) },
        onCancel = onBackPressed,
        modifier = modifier
    )
}

@Composable
fun LanguageSelectionScreen(
    currentLanguageCode: String,
    onChangeState: (Language) -> Unit,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxSize()
            .padding(horizontal = Dimens.sp4, vertical = Dimens.sp3),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Toolbar(
            title = stringResource(R.string.select_language),
            onBackPressed = onCancel,
        )

        Spacer(Modifier.height(Dimens.sp3))

        // Buttons follow enum declaration order; if currentLanguageCode matches no constant, none
        // is marked.
        Language.entries.forEach { language ->
            val isSelected = language.code == currentLanguageCode

            // The when is exhaustive over Language, so a new constant will not compile until it
            // gets a display name here.
            val languageName = when (language) {
                Language.ENGLISH -> stringResource(R.string.english)
                Language.RUSSIAN -> stringResource(R.string.russian)
            }

            // Tapping reports the language even when it is already selected.
            OxxyRadioButton(
                selected = isSelected,
                text = languageName,
                onSelect = { onChangeState(language) },
                modifier = Modifier.fillMaxWidth()
            )
            // Spacing follows every item, including the last.
            Spacer(modifier = Modifier.height(16.dp))
        }
    }
}
