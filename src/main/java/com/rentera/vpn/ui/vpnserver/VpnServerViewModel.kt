/*
 * Exposes the repository's server names as a StateFlow, collected from creation on and empty until
 * the first emission; addVpnServer hands a name to the repository in viewModelScope and returns at
 * once.
 */
package com.rentera.vpn.ui.vpnserver

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rentera.vpn.data.VpnServerRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class VpnServerViewModel @Inject constructor(
    private val vpnServerRepository: VpnServerRepository
) : ViewModel() {

    val vpnServers: StateFlow<List<String>> = vpnServerRepository.getVpnServers()
        .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    fun addVpnServer(name: String) {
        viewModelScope.launch { vpnServerRepository.add(name) }
    }
}
