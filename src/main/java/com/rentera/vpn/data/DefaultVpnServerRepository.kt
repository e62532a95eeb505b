/*
 * DAO-backed repository: add stores a server by name and getVpnServers exposes stored servers as a
 * flow of name lists.
 */
package com.rentera.vpn.data

import com.rentera.vpn.data.local.database.VpnServer
import com.rentera.vpn.data.local.database.VpnServerDao
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class DefaultVpnServerRepository @Inject constructor(
    private val vpnServerDao: VpnServerDao,
) : VpnServerRepository {
    override suspend fun add(name: String) {
        vpnServerDao.insertVpnServer(VpnServer(name))
    }

    /**
     * Built once per instance and shared by every caller; each emission keeps the DAO's list
     * order.
     */
    private val vpnServers: Flow<List<String>> = vpnServerDao
        .getVpnServers()
        .map {
            it.map(VpnServer::name)
        }

    override fun getVpnServers(): Flow<List<String>> = vpnServers
}
