/*
 * Stand-in for the native VPN engine's ProfileManager: one shared list of VPN profiles kept in
 * SharedPreferences (each profile as JSON under its UUID, plus the ordered UUID list), and the flag
 * naming the profile the VPN service is connected with.
 */
package de.blinkt.openvpn.core

import android.content.Context
import android.content.SharedPreferences

import de.blinkt.openvpn.VpnProfile

import org.json.JSONArray

class ProfileManager private constructor(private val storage: SharedPreferences) {

    private val profileMap = LinkedHashMap<String, VpnProfile>()

    /** A copy of the profiles, in the order they were added. */
    val profiles: Collection<VpnProfile>
        get() = synchronized(profileMap) { ArrayList(profileMap.values) }

    fun addProfile(profile: VpnProfile) {
        synchronized(profileMap) { profileMap[profile.getUUIDString()] = profile }
    }

    fun removeProfile(context: Context, profile: VpnProfile) {
        val uuid = profile.getUUIDString()
        synchronized(profileMap) { profileMap.remove(uuid) }
        val prefs = prefs(context)
        prefs.edit().remove(PROFILE_PREFIX + uuid).apply()
        if (prefs.getString(CONNECTED_PROFILE, null) == uuid) {
            prefs.edit().remove(CONNECTED_PROFILE).putBoolean(CONNECTED, false).apply()
        }
        saveProfileList(context)
    }

    fun saveProfileList(context: Context) {
        val uuids = synchronized(profileMap) { JSONArray(profileMap.keys.toList()) }
        prefs(context).edit().putString(PROFILE_LIST, uuids.toString()).apply()
    }

    /** Drops the profiles held in memory and reads them again from storage. */
    fun clearProfileCache(context: Context) {
        synchronized(profileMap) { profileMap.clear() }
        load(context)
    }

    private fun load(context: Context) {
        val prefs = prefs(context)
        val uuids = JSONArray(prefs.getString(PROFILE_LIST, "[]"))
        for (i in 0 until uuids.length()) {
            prefs.getString(PROFILE_PREFIX + uuids.getString(i), null)?.let { addProfile(VpnProfile.fromJson(it)) }
        }
    }

    companion object {
        private const val PREFS_NAME = "vpn_profiles"
        private const val PROFILE_LIST = "profile_list"
        private const val PROFILE_PREFIX = "profile_"
        private const val CONNECTED_PROFILE = "connected_profile"
        private const val CONNECTED = "connected"

        private var instance: ProfileManager? = null

        private fun prefs(context: Context): SharedPreferences =
            context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        /** The shared manager; made again when the storage it was read from is no longer the app's. */
        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): ProfileManager {
            val storage = prefs(context)
            return instance?.takeIf { it.storage === storage } ?: ProfileManager(storage).also {
                it.load(context)
                instance = it
            }
        }

        @JvmStatic
        fun get(context: Context, uuid: String?): VpnProfile? {
            if (uuid == null) return null
            val pm = getInstance(context)
            return synchronized(pm.profileMap) { pm.profileMap[uuid] }
        }

        /** Writes the profile itself; addProfile and saveProfileList put it on the list. */
        @JvmStatic
        fun saveProfile(context: Context, profile: VpnProfile) {
            prefs(context).edit().putString(PROFILE_PREFIX + profile.getUUIDString(), profile.toJson()).apply()
        }

        @JvmStatic
        fun setConnectedVpnProfile(context: Context, profile: VpnProfile) {
            prefs(context).edit().putString(CONNECTED_PROFILE, profile.getUUIDString()).putBoolean(CONNECTED, true).apply()
        }

        @JvmStatic
        fun setConntectedVpnProfileDisconnected(context: Context) {
            prefs(context).edit().putBoolean(CONNECTED, false).apply()
        }

        /** The profile the VPN is connected with, or null once it was disconnected. */
        @JvmStatic
        fun getConnectedProfile(context: Context): VpnProfile? {
            val prefs = prefs(context)
            return if (prefs.getBoolean(CONNECTED, false)) get(context, prefs.getString(CONNECTED_PROFILE, null)) else null
        }
    }
}
