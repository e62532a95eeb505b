/*
 * Composable sign-in and registration screen that renders fields bound to AuthViewModel and
 * forwards user actions back to it. The collected uiState chooses between the register and log-in
 * layouts, while the separate effects flow delivers one-shot navigation, error toasts and success
 * signals. On success the screen either pops back or first passes the returnRoute navigation
 * argument and the hosting activity to the view model. Google sign-in goes through an
 * activity-result launcher whose returned intent data is handed to the view model unchanged.
 */
package com.rentera.vpn.ui.auth

import android.app.Activity
import android.util.Log
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavController
import androidx.navigation.compose.currentBackStackEntryAsState
import com.rentera.vpn.R
import com.rentera.vpn.ui.theme.Dimens
import com.rentera.vpn.ui.theme.OxxyTheme
import com.rentera.vpn.ui.widget.OxxyButton
import com.rentera.vpn.ui.widget.OxxyControl
import com.rentera.vpn.ui.widget.OxxyField
import com.rentera.vpn.ui.widget.TextWithLink
import com.rentera.vpn.ui.widget.Toolbar
import com.rentera.vpn.ui.widget.buttonShape
import com.valentinilk.shimmer.shimmer

/**
 * The caller's modifier is reused on the outer and nested columns and on both fields, so anything
 * passed in is applied at each of those levels, not just once.
 */
@Composable
fun AuthScreen(
    onBackPressed : () -> Unit,
    modifier : Modifier = Modifier,
    navController : NavController,
    model : AuthViewModel = hiltViewModel()
) {
    // Requires the composition's context to be an Activity itself; any other context type makes
    // this cast throw.
    val activity = LocalContext.current as Activity
    val state by model.uiState.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Observing the entry as state makes the screen recompose on back-stack changes, but the value
    // is only used for the log line below.
    val navBackStackEntry by navController.currentBackStackEntryAsState()

    Log.d("AuthRoute", navBackStackEntry?.arguments.toString())

    // Route to continue with after a successful sign-in, taken from the navigation arguments
    val returnRoute = remember{
        // remember without keys reads the argument once on first composition, so a later change to
        // the entry's arguments is not seen; it is null when the argument is absent.
        navController.currentBackStackEntry?.arguments?.getString("returnRoute")
    }

    Log.d("AuthRoute", returnRoute.toString())

    // The view model's sign-in intent is launched from the Google button below, and whatever
    // intent comes back, including null data, is passed straight to the view model.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { result ->
            model.handleGoogleSignInResult(result.data)
        },
    )

    // Keyed on Unit, collection starts once when the screen enters composition and is cancelled
    // when it leaves, so effects are only acted on while the screen is shown.
    LaunchedEffect(Unit) {
        model.effects.collect { effect ->
            when (effect) {
                is AuthUiEffect.NavigateToPay -> navController.navigate(effect.route)
                is AuthUiEffect.ShowError -> {
                    Toast.makeText(context, effect.message, Toast.LENGTH_SHORT).show()
                }
                AuthUiEffect.AuthSuccess -> {
                    // Both null and "" count as no return route, so the screen simply pops itself
                    // off the stack.
                    if(returnRoute.isNullOrEmpty()) navController.popBackStack()
                    else{
                        Log.d("AuthRoute", "trying run buy fromvm")
                        // The route and activity are handed over before popping, while this
                        // screen's entry is still on the back stack.
                        model.handleNavigationArgument(returnRoute, activity)
                        navController.popBackStack()
                    }
                }
            }
        }
    }

    Column(modifier = modifier.fillMaxSize())
    {
        Column(
            modifier = modifier
                .fillMaxSize()
                .padding(
                    horizontal = Dimens.sp4,
                    vertical = Dimens.sp3
                )
        ) {
            Toolbar(
                "",
                onBackPressed = onBackPressed
            )
            Column(
                modifier = modifier
                    .fillMaxWidth()
                    .weight(1f)
                ,
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title and the button and link texts below all switch on whether the state
                // equals Register; every other state is shown in log-in form.
                Text(
                    text = stringResource(if(state == AuthUiState.Register) R.string.get_started else R.string.log_in),
                    color = OxxyTheme.colors.tertiary,
                    style = OxxyTheme.typography.title)

                Spacer(modifier = Modifier.height(48.dp))
                // Both fields are disabled while the view model reports loading, so input cannot
                // change during a request.
                OxxyField(
                    value = model.login,
                    onValueChange = {
                        model.updateLogin(it)
                    },
                    enabled = !model.isLoading,
                    modifier = modifier.fillMaxWidth(),
                    isError = !model.loginValid,
                    label = stringResource(R.string.email),
                    hint = stringResource(R.string.email),
                )
                Spacer(modifier = Modifier.height(Dimens.sp3))
                OxxyField(
                    modifier = modifier.fillMaxWidth(),
                    value = model.passwordText,
                    onValueChange = {
                        model.updatePassword(it)
                    },
                    isPassword = true,
                    enabled = !model.isLoading,
                    isError = !model.isPasswordComplex,
                    label = stringResource(R.string.password),
                    hint = stringResource(R.string.password)
                )
                Spacer(modifier = Modifier.height(Dimens.sp3))
                // Register mode only shows the password rule message when the password fails the
                // complexity check; log-in mode instead shows the "or" divider and the Google
                // button.
                if(state == AuthUiState.Register) {

                    if (!model.isPasswordComplex) Text(
                        text = stringResource(R.string.password_requred),
                        modifier = Modifier
                            .padding(top = 1.dp)
                            .align(Alignment.Start),
                        color = OxxyTheme.colors.error,
                        style = OxxyTheme.typography.field
                    )

               }
                   else {
                    Spacer(modifier = Modifier.height(Dimens.sp4))
                    Text(
                        text = stringResource(R.string.or),
                        color = OxxyTheme.colors.tertiary,
                        style = OxxyTheme.typography.field
                    )
                    Spacer(modifier = Modifier.height(Dimens.sp4))
                    OxxyControl(
                        onClick = {
                            launcher.launch(model.signInIntent)
                        },
                        modifier = modifier.fillMaxWidth(),
                        shape = buttonShape
                    ) {
                        Icon(
                            imageVector = ImageVector.vectorResource(R.drawable.icon_google),
                            modifier = Modifier.size(24.dp),
                            tint = Color.Unspecified,
                            contentDescription = "Google"
                        )
                    }
                }
            }
            Column(
                modifier = modifier
                    .fillMaxWidth()
            )
            {
                // All six conditions must hold, e.g. not loading, valid email, password confirmed,
                // complex and both fields non-blank gives true; a single failing check, such as a
                // blank email, disables the button.
                val canAuth = !model.isLoading && model.loginValid && model.passwordConfirmed && model.login.isNotBlank() && model.isPasswordComplex && model.passwordText.isNotBlank()
                OxxyButton(
                    onClick = {
                        model.onEvent(AuthUiEvent.AuthAction)
                    },
                    enabled = canAuth,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = Dimens.sp2)
                        .then(if(model.isLoading) Modifier.shimmer() else Modifier)
                    ) {
                    Text(stringResource(
                        if(state == AuthUiState.Register) R.string.create_account else R.string.log_in))
                }
                TextWithLink(
                    linkText = stringResource(if(state == AuthUiState.Register) R.string.log_in else R.string.sign_up),
                    prefixText = if(state == AuthUiState.Register) stringResource(R.string.sign_in_prompt) else "",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp),
                    style = TextStyle(color = OxxyTheme.colors.tertiary, textAlign = TextAlign.Center),
                    onLink = {model.onEvent(AuthUiEvent.ChangeAuthMode)},
                )
            }
        }
    }
}
