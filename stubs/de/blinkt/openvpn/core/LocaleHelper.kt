/*
 * Stand-in for the native VPN engine's LocaleHelper: applies the language the app stored
 * (SELECTED_LANGUAGE_KEY in "pref_storage") as the default locale and to a context's resources.
 */
package de.blinkt.openvpn.core

import android.content.Context
import android.content.res.Configuration

import java.util.Locale

object LocaleHelper {

    private const val PREFS_NAME = "pref_storage"
    private const val LANGUAGE_KEY = "SELECTED_LANGUAGE_KEY"

    private fun storedLocale(context: Context): Locale? =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getString(LANGUAGE_KEY, null)
            ?.let { Locale.forLanguageTag(it) }

    fun setDesiredLocale(context: Context) {
        storedLocale(context)?.let { Locale.setDefault(it) }
    }

    /** The context itself when no language is stored or it already uses it, else one that does. */
    fun updateResources(context: Context?): Context? {
        if (context == null) return null
        val locale = storedLocale(context) ?: return context
        val current = context.resources.configuration
        if (current.locales[0]?.language == locale.language) return context
        val config = Configuration(current)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    fun onConfigurationChange(context: Context) {
        setDesiredLocale(context)
    }
}
