/*
 * Turns each profile effect into a screen action. Login runs the supplied callback, and logout and
 * dismiss set the shared confirmation-dialog state. The remaining effects call helper functions
 * with the stored Context.
 */
package com.rentera.vpn.ui.profile

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector

class ProfileEffectCollector(
    private val onAuthAction: () -> Unit,
    private val logoutConfirmOpened: MutableState<Boolean>,
    private val context: Context,
) : FlowCollector<ProfileUiEffect> {

    override suspend fun emit(value: ProfileUiEffect) {
        with(value) {
            when {
                this is ProfileUiEffect.ProceedToLogin -> onAuthAction.invoke()
                // Only sets the dialog flag to true, and no logout happens in this collector.
                this is ProfileUiEffect.ProceedToLogout -> logoutConfirmOpened.value = true
                this is ProfileUiEffect.LogoutConfirmDismiss -> logoutConfirmOpened.value = false
                this is ProfileUiEffect.OpenGooglePlay -> openGooglePlay(context)
                this is ProfileUiEffect.OpenWebPage -> openWebPage(context)
                this is ProfileUiEffect.ShareApp -> shareApp(context)
                this is ProfileUiEffect.SendEmail -> sendEmail(context)
            }
        }
    }
}
