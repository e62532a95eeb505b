/*
 * Holds the traffic screen state as a StateFlow and also acts as a VpnStatus byte count listener.
 * An Init event sets the state to loading, registers the listener, reads the traffic summary and
 * premium flag, and then sets the state to ready. Each byte count callback shows the incoming
 * session volume, starts a statistics upload and unregisters the listener, so updates stop until
 * the next Init. onCleared also unregisters it.
 */
package com.rentera.vpn.ui.traffic

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rentera.vpn.data.model.VolumeData
import com.rentera.vpn.data.repository.RemoteApiRepository
import com.rentera.vpn.repository.SettingsStorage
import com.rentera.vpn.repository.TrafficRepository
import com.skydoves.sandwich.message
import com.skydoves.sandwich.onError
import com.skydoves.sandwich.onException
import com.skydoves.sandwich.onSuccess
import dagger.hilt.android.lifecycle.HiltViewModel
import de.blinkt.openvpn.core.VpnStatus
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class TrafficViewModel @Inject constructor(
    private val trafficRepository: TrafficRepository,
    private val settingsStorage: SettingsStorage,
    private val remoteApiRepository: RemoteApiRepository
) : ViewModel(), VpnStatus.ByteCountListener {

    /**
     * Every write goes through update, which applies changes atomically, so the init and byte
     * count coroutines cannot overwrite each other's changes.
     */
    private val _state = MutableStateFlow(TrafficUiState())
    val uiState = _state.asStateFlow()

    fun onEvent(event: TrafficUiEvent) {
        when (event) {
            TrafficUiEvent.Init -> init()
        }
    }

    /**
     * Matches the registration in init, so VpnStatus stops calling back into a cleared ViewModel.
     */
    override fun onCleared() {
        VpnStatus.removeByteCountListener(this)
    }

    private fun init() {
        // If a repository call throws, the handler prints it and updateToReady is never reached,
        // so the state stays loading.
        viewModelScope.launch(InitExceptionHandler(viewModelScope)) {
            _state.update { it.updateToLoading() }
            // Registration comes before the suspending reads, so a byte count callback may run
            // while the state is still loading.
            VpnStatus.addByteCountListener(this@TrafficViewModel)
            val trafficSummary = trafficRepository.getTrafficSummary()

            val trafficStats = TrafficStats(
                trafficUsed = trafficSummary.usedFormatted,
                trafficRemaining = trafficSummary.remainingFormatted,
                trafficProgress = trafficSummary.trafficProgress,
                total = trafficSummary.totalFormatted
            )

            val isPremium = settingsStorage.isPremium()

            _state.update { it.updateToReady(trafficStats, isPremium) }
        }
    }



    /**
     * Stores the session counters and then uploads the current statistic. A null statistic skips
     * the upload, and all outcomes are only logged.
     */
    private fun sendTrafficStatistics(txData: Long, rxData: Long) {
        viewModelScope.launch {
            try {
                trafficRepository.updateVpnSession(txData, rxData)
                val vpnStatistic = trafficRepository.getCurrentVpnStatistic()
                Log.d("VpnStatistic", "${vpnStatistic}")
                if (vpnStatistic == null) return@launch
                val response = remoteApiRepository.pushStatistic(vpnStatistic)
                response.onSuccess {
                    Log.d("VpnStatistic", statusCode.toString())
                    Log.d("VpnStatistic", "${this.response}")
                }.onError {
                    Log.e("VpnStatistic", "VpnStatictic failed with status: $statusCode")
                    Log.e("VpnStatistic", "VpnStatictic error: ${message()}")
                }.onException {
                    Log.e("VpnStatistic", "error exception: ", exception)
                    // Rethrowing only reaches the catch below, which swallows it, so a failed
                    // upload never fails the launch.
                    throw exception
                }
            } catch (e: Exception) {
                // Failed statistic uploads are ignored
            }
        }
    }

    /**
     * The coroutine touches state, so it runs on viewModelScope instead of the thread VpnStatus
     * calls from.
     */
    override fun updateByteCount(bytesIn: Long, bytesOut: Long, diffIn: Long, diffOut: Long) {
        viewModelScope.launch(UpdateByteCountExceptionHandler(viewModelScope)) {
            val volume = VolumeData.fromRaw(bytesIn)
            // Only the received total is shown. For example, a value of 3.14159 formats as "3.14"
            // followed by the unit name.
            _state.update { it.updateLastSession("${String.format("%.2f", volume.value)} ${volume.unit.name}") }

            // The arguments are swapped on purpose to match the parameters: bytesOut is passed as
            // txData and bytesIn as rxData.
            sendTrafficStatistics(bytesOut, bytesIn)
            VpnStatus.removeByteCountListener(this@TrafficViewModel)
        }
    }
}
