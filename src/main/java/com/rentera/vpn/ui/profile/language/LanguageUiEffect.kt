/*
 * One-shot effect carrying the code of a newly selected language.
 */
package com.rentera.vpn.ui.profile.language

sealed class LanguageUiEffect {
    data class LanguageChanged(val languageCode: String) : LanguageUiEffect()
}
