/*
 * Keeps app settings (terms acceptance, config and subscription dates, theme, premium flag and
 * language) as separate keys in a PreferencesRepository. Each getter reads the stored value and
 * falls back to a default when the key is absent. Reads and writes go straight through with no
 * caching, so a getter sees a value as soon as its setter has run. The connect click count is the
 * exception: it lives only in this instance's memory and starts at zero each time the object is
 * created.
 */
package com.rentera.vpn.data.local.preferences

import com.rentera.vpn.data.model.Theme
import com.rentera.vpn.repository.PreferencesRepository
import com.rentera.vpn.repository.SettingsStorage
import java.util.concurrent.atomic.AtomicInteger
import javax.inject.Inject

/**
 * A simple implementation of [SettingsStorage] which persists
 * settings data in the SharedPreferences storage.
 */
class PrefSettingsStorage @Inject constructor(
    private val preferencesRepository: PreferencesRepository
) : SettingsStorage {

    /**
     * AtomicInteger keeps concurrent increments from being lost. It is never written to
     * preferences, so it restarts at zero with each new instance.
     */
    private val connectClickCounter = AtomicInteger(0)


    override suspend fun storeTosAgreement(accepted: Boolean) {
        preferencesRepository.writeBoolean(TOS_ACCEPTED_KEY, accepted)
    }

    override fun isTosAgreementAccepted(): Boolean =
        preferencesRepository.readBoolean(TOS_ACCEPTED_KEY, false)

    override fun storeConfigModifiedDate(dateString: String?) {
        preferencesRepository.writeString(CONFIG_MODIFIED_KEY, dateString)
    }
    override fun getConfigModifiedDate(): String? =
        preferencesRepository.readString(CONFIG_MODIFIED_KEY)


    override suspend fun storeSelectedTheme(theme: Theme) {
        preferencesRepository.writeString(THEME_KEY, theme.name)
    }

    /**
     * The theme is stored as its enum name. An absent key falls back to SYSTEM, while a stored
     * string that matches no Theme constant makes valueOf throw.
     */
    override val selectedTheme: Theme
        get() {
            val theme = preferencesRepository.readString(THEME_KEY)
            return Theme.valueOf(theme ?: Theme.SYSTEM.name)
        }

    /**
     * Resets these five keys to their defaults; the selected language and the click counter are
     * left as they are.
     */
    override suspend fun clearSettings() {
        preferencesRepository.writeBoolean(TOS_ACCEPTED_KEY, false)
        preferencesRepository.writeString(CONFIG_MODIFIED_KEY, null)
        preferencesRepository.writeString(THEME_KEY, Theme.SYSTEM.name)
        preferencesRepository.writeBoolean(PREMIUM_KEY, false)
        preferencesRepository.writeString(EXPIRY_DATE_KEY, null)
    }

    override suspend fun storePremium(isPremium: Boolean) {
        preferencesRepository.writeBoolean(PREMIUM_KEY, isPremium)
    }

    override fun isPremium(): Boolean {
        return preferencesRepository.readBoolean(PREMIUM_KEY, false)
    }

    override suspend fun storeSubExpiryDate(dateString: String?) {
        preferencesRepository.writeString(EXPIRY_DATE_KEY, dateString)
    }

    override fun getSubExpiryDate(): String? {
        return preferencesRepository.readString(EXPIRY_DATE_KEY)
    }

    override fun incConnectClickCounter() {
        connectClickCounter.incrementAndGet()
    }

    override fun getConnectClickCounter(): Int {
        return connectClickCounter.get()
    }

    override suspend fun storeSelectedLanguage(languageCode: String?) {
        preferencesRepository.writeString(SELECTED_LANGUAGE_KEY, languageCode)
    }

    /**
     * Returns "en" when no code is stored, including after storeSelectedLanguage(null) has removed
     * the key.
     */
    override val selectedLanguage: String
        get() = preferencesRepository.readString(SELECTED_LANGUAGE_KEY) ?: "en"

    private companion object {
        const val TOS_ACCEPTED_KEY = "TOS_ACCEPTED_KEY"
        const val CONFIG_MODIFIED_KEY = "CONFIG_MODIFIED_KEY"
        const val THEME_KEY = "THEME_KEY"
        const val PREMIUM_KEY = "PREMIUM_KEY"
        const val EXPIRY_DATE_KEY = "EXPIRY_DATE_KEY"
        const val SELECTED_LANGUAGE_KEY = "SELECTED_LANGUAGE_KEY"
    }
}
