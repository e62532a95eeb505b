/*
 * Starts the VPN service with a given profile and stops it again.
 */
package com.rentera.vpn.repository

import de.blinkt.openvpn.VpnProfile

interface VpnServiceLauncher {
    suspend fun launch(profile: VpnProfile)
    suspend fun stop()
}
