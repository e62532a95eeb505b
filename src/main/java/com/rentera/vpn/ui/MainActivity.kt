/*
 * Hosts the app's Compose UI and its purchase entry point. Before creation, attachBaseContext
 * swaps in a context set to the stored or device language. onCreate then activates AppMetrica
 * analytics, installs the splash screen, rechecks premium status whenever the activity is started,
 * seeds the activity-scoped theme view model and renders the navigation host in a theme driven by
 * that view model's state. As a PurchaseExecutor, it hands purchases to the premium repository
 * along with itself.
 */
package com.rentera.vpn.ui

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.rentera.vpn.R
import com.rentera.vpn.repository.CheckPremiumInteractor
import com.rentera.vpn.repository.PremiumRepository
import com.rentera.vpn.repository.PurchaseExecutor
import com.rentera.vpn.repository.SettingsStorage
import com.rentera.vpn.ui.profile.ThemeUiEvent
import com.rentera.vpn.ui.profile.ThemeUiState
import com.rentera.vpn.ui.profile.ThemeViewModel
import com.rentera.vpn.ui.theme.OxxyTheme
import dagger.hilt.android.AndroidEntryPoint
import io.appmetrica.analytics.AppMetrica
import io.appmetrica.analytics.AppMetricaConfig
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity(), PurchaseExecutor {

    @Inject
    lateinit var premiumRepository: PremiumRepository

    @Inject
    lateinit var checkPremiumInteractor: CheckPremiumInteractor

    @Inject
    lateinit var settingsStorage: SettingsStorage

    /**
     * Created lazily on first access and scoped to this activity, so it survives configuration
     * changes such as rotation.
     */
    val themeViewModel: ThemeViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val config = AppMetricaConfig.newConfigBuilder(getString(R.string.app_metrica)).build()
        AppMetrica.activate(this, config)

        actionBar?.hide()

        installSplashScreen()

        lifecycleScope.launch {
            // The block starts each time the activity reaches STARTED and is cancelled when it
            // stops, so premium status is checked again on every return to the foreground.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                checkPremiumInteractor.checkPremium()
            }
        }

        // The activity-scoped theme starts from the stored choice, before any theme screen opens.
        themeViewModel.onEvent(ThemeUiEvent.Init)

        setContent {
            AppThemeWithDynamicChange(themeViewModel, content = { AppNavigationHost() })
        }
    }

    override fun onStart() {
        // Null when no Google account is signed in for the app; either way the only result is a
        // debug log.
        val account = GoogleSignIn.getLastSignedInAccount(this)

        if (account != null) {
            Log.d("GoogleAuth", "Google Account: ${account.account}")
        } else {
            Log.d("GoogleAuth", "Google Account: murlo")
        }

        super.onStart()
    }

    @Composable
    fun AppThemeWithDynamicChange(
        viewModel: ThemeViewModel,
        content: @Composable () -> Unit
    ) {
        val theme by viewModel.uiState.collectAsStateWithLifecycle()

        val isDarkTheme = when (theme) {
            ThemeUiState.Dark -> true
            ThemeUiState.Light -> false
            // System follows the device's night mode, which is read again whenever the
            // configuration changes.
            ThemeUiState.System -> isSystemInDarkTheme()
        }

        OxxyTheme(isDarkTheme, content)
    }

    /**
     * Runs before onCreate, so the language is read straight from SharedPreferences rather than
     * through the injected storage.
     */
    override fun attachBaseContext(newBase: Context) {
        val prefs = newBase.getSharedPreferences("pref_storage", MODE_PRIVATE)

        val savedLanguage = prefs.getString("SELECTED_LANGUAGE_KEY", null)
        val deviceLanguage = Locale.getDefault().language

        // A saved code such as "de" becomes Locale("de") with no country; without one the device
        // default, e.g. en_US, is used unchanged.
        val newLocale = savedLanguage?.let { Locale(it) } ?: Locale.getDefault()

        // With no saved language the device language is stored; a saved choice is kept, so it
        // applies to this launch and every later one.
        if (savedLanguage == null) {
            prefs.edit().putString("SELECTED_LANGUAGE_KEY", deviceLanguage).apply()
        }

        Locale.setDefault(newLocale)

        val config = newBase.resources.configuration
        // Changes the base resources' configuration object in place; the context created from it
        // resolves strings and formats in the chosen locale.
        config.setLocale(newLocale)

        val context = newBase.createConfigurationContext(config)
        super.attachBaseContext(context)
    }

    override suspend fun executePurchase(subscriptionCode: String) {
        premiumRepository.purchase(this, subscriptionCode)
    }
}
