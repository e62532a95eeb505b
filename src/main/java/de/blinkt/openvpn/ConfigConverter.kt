/*
 * Turns the stored user.ovpn (written at sign-in and by the config refresh) into a saved VPN
 * profile: ConfigParser reads the file, and the profile, named after the file, is added to
 * ProfileManager and stored. A missing or unreadable file saves nothing.
 */
package de.blinkt.openvpn

import android.content.Context
import android.util.Log

import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ProfileManager

import java.io.IOException

class ConfigConverter(val context: Context) {

    fun getFileFromStorageAndSaveProfile() {
        val file = Utils(context).readFileFromStorage() ?: return
        try {
            val parser = ConfigParser()
            file.reader().use { parser.parseConfig(it) }
            val profile = parser.convertProfile()
            profile.name = file.nameWithoutExtension
            val profileManager = ProfileManager.getInstance(context)
            profileManager.addProfile(profile)
            ProfileManager.saveProfile(context, profile)
            profileManager.saveProfileList(context)
        } catch (e: ConfigParser.ConfigParseError) {
            Log.e("ConfigConverter", "Config not readable: ${e.message}")
        } catch (e: IOException) {
            Log.e("ConfigConverter", "Config not readable: ${e.message}")
        }
    }
}
