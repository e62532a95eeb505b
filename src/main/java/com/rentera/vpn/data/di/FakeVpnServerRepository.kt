/*
 * Repository that serves the fixed fakeVpnServers list and rejects writes.
 */
package com.rentera.vpn.data.di

import com.rentera.vpn.data.VpnServerRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

class FakeVpnServerRepository @Inject constructor() : VpnServerRepository {
    /**
     * Throws NotImplementedError on every call, so any caller of add fails.
     */
    override suspend fun add(name: String) {
        throw NotImplementedError()
    }

    override fun getVpnServers(): Flow<List<String>> = vpnServers

    private val vpnServers: Flow<List<String>> = flowOf(fakeVpnServers)
}
