/*
 * Wraps one private SharedPreferences file behind PreferencesRepository, and turns a null string
 * into removal of its key. Every write edits the file and calls apply(), which updates memory at
 * once and saves to disk in the background, so a read right after a write sees the new value.
 */
package com.rentera.vpn.data.local.preferences

import android.content.Context
import android.content.SharedPreferences
import com.rentera.vpn.repository.PreferencesRepository
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class PreferencesRepositoryImpl @Inject constructor(
    @ApplicationContext private val appContext: Context
) : PreferencesRepository {

    private val sharedPreferences: SharedPreferences =
        appContext.getSharedPreferences(PREF_STORAGE, Context.MODE_PRIVATE)

    override fun writeString(key: String, value: String?) {
        sharedPreferences.edit().apply {
            if (value != null) putString(key, value) else remove(key)
        }.apply()
    }

    /**
     * Applies every entry through one editor, so all puts and removals land together in a single
     * apply().
     */
    override fun writeStringMap(map: Map<String, String?>) {
        sharedPreferences.edit().apply {
            map.forEach { entry ->
                if (entry.value != null) {
                    putString(entry.key, entry.value)
                } else {
                    remove(entry.key)
                }
            }
        }.apply()
    }

    override fun writeBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().apply {
            putBoolean(key, value)
        }.apply()
    }

    /**
     * Returns defaultValue when the key is absent, so a key removed by a null write reads back as
     * the default.
     */
    override fun readString(key: String, defaultValue: String?): String? {
        return sharedPreferences.getString(key, defaultValue)
    }

    override fun readBoolean(key: String, defaultValue: Boolean): Boolean {
        return sharedPreferences.getBoolean(key, defaultValue)
    }

    private companion object {
        const val PREF_STORAGE = "pref_storage"
    }

}
