/*
 * Persisted app settings: the premium flag, terms acceptance, theme, language, config and
 * subscription-expiry dates, and a connect-click counter.
 */
package com.rentera.vpn.repository

import com.rentera.vpn.data.model.Theme

interface SettingsStorage {
    fun isPremium(): Boolean
    fun isTosAgreementAccepted(): Boolean
    val selectedTheme: Theme
    val selectedLanguage: String
    fun getConfigModifiedDate(): String?
    fun getSubExpiryDate(): String?
    fun getConnectClickCounter(): Int

    suspend fun clearSettings()

    suspend fun storeTosAgreement(accepted: Boolean)
    suspend fun storeSelectedTheme(theme: Theme)
    suspend fun storeSelectedLanguage(languageCode: String?)
    suspend fun storePremium(isPremium: Boolean)
    suspend fun storeSubExpiryDate(dateString: String?)

    /**
     * Unlike the other store methods, these two are not suspend functions, so code outside a
     * coroutine can call them.
     */
    fun storeConfigModifiedDate(dateString: String?)
    fun incConnectClickCounter()
}
