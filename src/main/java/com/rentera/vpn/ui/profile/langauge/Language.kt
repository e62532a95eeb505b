/*
 * Lists the supported app languages, each with its language code.
 */
package com.rentera.vpn.ui.profile.langauge

enum class Language(val code: String) {
    ENGLISH("en"),
    RUSSIAN("ru")
}
