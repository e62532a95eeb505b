/*
 * Lists the user actions the premium screen sends; a buy carries the activity along with the
 * selected value.
 */
package com.rentera.vpn.ui.premium

import android.app.Activity

sealed interface PremiumUiEvent {
    data object InitData : PremiumUiEvent
    data class Select(val selected: String) : PremiumUiEvent
    data class Buy(val selected: String, val activity: Activity) : PremiumUiEvent
    data object DismissErrorMessage : PremiumUiEvent
}
