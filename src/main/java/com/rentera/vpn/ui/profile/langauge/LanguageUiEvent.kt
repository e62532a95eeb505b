/*
 * Events the language screen sends to the view model's onEvent.
 */
package com.rentera.vpn.ui.profile.langauge

sealed class LanguageUiEvent {
    object Init : LanguageUiEvent()
    class Selected(val language: Language) : LanguageUiEvent()
}
