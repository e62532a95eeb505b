/*
 * Language the screen marks as chosen; the view model starts at ENGLISH.
 */
package com.rentera.vpn.ui.profile.langauge

enum class LanguageUiState {
    ENGLISH,
    RUSSIAN
}
