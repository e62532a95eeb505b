/*
 * Persists a session token, a config path string and a JSON package description in three separate
 * private SharedPreferences files, each under one fixed entry key. Writes go through apply(),
 * which updates the in-memory values at once and saves them to disk in the background.
 * getPackageInfo is the only read that does more than a lookup: it decodes the stored JSON into a
 * PackageResponse with Gson.
 */
package de.blinkt.openvpn

import android.content.Context

import com.google.gson.Gson

import de.blinkt.openvpn.models.PackageResponse

class UserPreferences(var context: Context) {

    private val USER_TOKEN = "USER_TOKEN"
    private val CONFIG_FILE = "CONFIG_FILE"
    private val PACKAGE_INFO = "PACKAGE_INFO"
    private val packageInfo = "packageInfo"
    private val config = "config"
    private val tokenValue = "token"


    fun saveToken(token: String) {

        val settings = context.getSharedPreferences(USER_TOKEN, Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor?.putString(tokenValue, token)
        editor.apply()
    }

    fun getToken(): String? {

        val settings = context.getSharedPreferences(USER_TOKEN, Context.MODE_PRIVATE)
        // Returns null when no token was ever saved or after deleteToken has removed it.
        return settings?.getString(tokenValue, null)
    }

    fun deleteToken() {

        val settings = context.getSharedPreferences(USER_TOKEN, Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor?.remove(tokenValue)
        editor.apply()
    }

    fun saveConfig(configDirectory: String) {

        val settings = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE)
        val editor = settings.edit()
        // The string is stored as given. No method in this class reads it back.
        editor?.putString(config, configDirectory)
        editor.apply()
    }

    fun deleteConfig() {

        val settings = context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor?.remove(config)
        editor.apply()
    }

    fun savePackageInfo(packageString: String) {

        val settings = context.getSharedPreferences(PACKAGE_INFO, Context.MODE_PRIVATE)
        val editor = settings.edit()
        editor?.putString(packageInfo, packageString)
        editor.apply()
    }

    fun getPackageInfo(): PackageResponse? {

        val settings = context.getSharedPreferences(PACKAGE_INFO, Context.MODE_PRIVATE)
        val data =  settings?.getString(packageInfo, null)

        // A missing entry and an empty string both return null without calling Gson.
        if (!data.isNullOrEmpty()) {

            val decodePackageInfo = Gson().fromJson(data, PackageResponse::class.java)
            return decodePackageInfo
        }
        return null
    }
}
