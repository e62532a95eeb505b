/*
 * Loads, stores, parses and validates OpenVPN profiles, and holds the one currently selected.
 */
package com.rentera.vpn.repository

import de.blinkt.openvpn.VpnProfile
import java.io.IOException

interface VpnConfigController {
    suspend fun loadProfile(): VpnProfile?
    suspend fun storeProfile(profile: VpnProfile)

    /**
     * Parsing an asset may throw IOException, and both converters return null when they yield no
     * profile.
     */
    @Throws(IOException::class)
    suspend fun convertProfileFromAsset(fileName: String): VpnProfile?
    suspend fun convertProfileFromString(profileString: String): VpnProfile?

    suspend fun isProfileValid(vpnProfile: VpnProfile): Boolean

    var selectedProfile: VpnProfile?
}
