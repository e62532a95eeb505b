/*
 * Contract for adding VPN server names and observing them as a flow.
 */
package com.rentera.vpn.data

import kotlinx.coroutines.flow.Flow

interface VpnServerRepository {
    suspend fun add(name: String)

    fun getVpnServers(): Flow<List<String>>
}
