/*
 * Drives the home screen's VPN state: UI events enter through onEvent, and the screen reads
 * HomeUiState from uiState and one-off HomeUiEffect values from effects. A connect request either
 * asks for an ad, stops a running connection, or loads a config from the API, stores and selects
 * it, and then emits CheckPermissions; a later VpnPermissionGranted event starts the service with
 * the selected profile. Once init has registered it, the class receives OpenVPN status and
 * byte-count callbacks and maps each status level to a UI state. It ends a connecting phase after
 * 20 seconds and, for non-premium users, refreshes the remaining-data text every five seconds
 * while connected. Listeners are removed in onCleared.
 */
package com.rentera.vpn.ui.home

import android.content.Intent
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.rentera.vpn.R
import com.rentera.vpn.data.model.SpeedUnit
import com.rentera.vpn.data.repository.RemoteApiRepository
import com.rentera.vpn.repository.AdShowInteractor
import com.rentera.vpn.repository.ApiRepository
import com.rentera.vpn.repository.CheckPremiumInteractor
import com.rentera.vpn.repository.SettingsStorage
import com.rentera.vpn.repository.TrafficRepository
import com.rentera.vpn.repository.VpnConfigController
import com.rentera.vpn.repository.VpnServiceLauncher
import com.rentera.vpn.utils.UiString
import com.rentera.vpn.utils.extensions.createExceptionHandler
import com.skydoves.sandwich.ApiResponse
import com.skydoves.sandwich.StatusCode
import com.skydoves.sandwich.message
import com.skydoves.sandwich.onError
import com.skydoves.sandwich.onException
import com.skydoves.sandwich.onSuccess
import dagger.hilt.android.lifecycle.HiltViewModel
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.VpnStatus
import javax.inject.Inject
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.update
import org.json.JSONException
import org.json.JSONObject

/**
 * Keeps the screen's state in _state; the VPN callbacks and every coroutine launched here write it
 * through update, so each change is applied to the latest value.
 */
@HiltViewModel
class HomeViewModel @Inject constructor(
    private val vpnConfigController: VpnConfigController,
    private val vpnServiceLauncher: VpnServiceLauncher,
    private val apiRepository: ApiRepository,
    private val trafficRepository: TrafficRepository,
    private val adShowInteractor: AdShowInteractor,
    private val settingsStorage: SettingsStorage,
    private val checkPremiumInteractor: CheckPremiumInteractor,
    private val remoteApiRepository: RemoteApiRepository,
) : ViewModel(), VpnStatus.StateListener, VpnStatus.ByteCountListener {

    /**
     * Internal, so other code in the module can read and write it; the screen only gets the
     * read-only uiState.
     */
    internal val _state = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _state.asStateFlow()

    /**
     * With no replay and no buffer, an effect emitted while nothing collects effects is dropped,
     * and emit suspends until the current collectors have taken it.
     */
    private val _viewEffects = MutableSharedFlow<HomeUiEffect>()
    val effects: SharedFlow<HomeUiEffect>
        get() = _viewEffects.asSharedFlow()

    /**
     * Wait before each remaining-data refresh in remainingFlow, including the first one.
     */
    private val remainingUpdateDelay: Duration = 5.toDuration(DurationUnit.SECONDS)
    /**
     * Not read within this class; internal visibility lets other code in the module use it
     * together with lastUpdateTime.
     */
    internal val updateInterval = 5000L
    internal var lastUpdateTime = 0L

    // Moment the current connecting phase started; reset when that phase ends (connected,
    // disconnected or timed out)
    private var firstConnectingNoReplyTime = 0L
    /**
     * Level from the previous updateState call; remaining-data collection starts only when the
     * level changes, so repeated LEVEL_CONNECTED reports don't start a second collector.
     */
    private var lastStateLevel: ConnectionStatus? = null

    /**
     * Set true whenever connectionStatusChange shows an ad instead of acting; only
     * setShouldConnectAfterAd changes it.
     */
    private val _shouldConnectAfterAd = MutableStateFlow(false)
    val shouldConnectAfterAd: StateFlow<Boolean> = _shouldConnectAfterAd.asStateFlow()

    /**
     * ConnectButtonClick reads this to choose between toggling and asking for permissions; it
     * starts false, so clicks emit CheckPermissions until setVpnPermissionGranted(true) is called.
     */
    private val _isVpnPermissionGranted = MutableStateFlow(false)
    val isVpnPermissionGranted: StateFlow<Boolean> = _isVpnPermissionGranted.asStateFlow()

    private val _shouldConnectAfterPermissionOrAd = MutableStateFlow(false)
    val shouldConnectAfterPermissionOrAd: StateFlow<Boolean> = _shouldConnectAfterPermissionOrAd.asStateFlow()

    /**
     * Trace for a first connect without permission: the click emits CheckPermissions. If
     * VpnPermissionGranted then arrives in state Disconnected, startVpnService runs with whatever
     * profile is selected (nothing happens if none is), and connectionStatusChange loads a config
     * that emits CheckPermissions again. A second VpnPermissionGranted then launches the new
     * profile while the state is Connecting.
     */
    fun onEvent(event: HomeUiEvent) {
        Log.d("ButtonEvent", event.toString())

        when (event) {
            HomeUiEvent.ConnectButtonClick -> {
                if (_isVpnPermissionGranted.value) {
                    connectionStatusChange()
                } else {
                    viewModelScope.launch {
                        _viewEffects.emit(HomeUiEffect.CheckPermissions)
                    }
                }
            }

            // The service starts with the already selected profile before the toggle runs. While
            // Connecting (a config has just been loaded) the toggle is skipped, as it would stop
            // the connection just started; otherwise it may show an ad or start a config load.
            HomeUiEvent.VpnPermissionGranted -> {
                startVpnService()
                if (uiState.value.connectionUiState != ConnectionUiState.Connecting) connectionStatusChange()
            }

            HomeUiEvent.Init -> {
                init()
            }
        }
    }

    /**
     * Only writes the flag; it starts no connection by itself.
     */
    fun setVpnPermissionGranted(granted: Boolean) {
        _isVpnPermissionGranted.value = granted
    }

    /**
     * Listeners are registered inside the coroutine, so callbacks reach this instance only after
     * Init has been sent; the handler discards any failure.
     */
    private fun init() {
        viewModelScope.launch(viewModelScope.createExceptionHandler { }) {
            VpnStatus.addStateListener(this@HomeViewModel)
            VpnStatus.addByteCountListener(this@HomeViewModel)

            // isPremium is read only after checkPremium has returned; premium users stop here and
            // never get the remaining-data text.
            checkPremiumInteractor.checkPremium()
            if (settingsStorage.isPremium()) {
                _state.update { it.updatePremium(true) }
                return@launch
            }

            // When already connected, this coroutine stays suspended while collecting updates
            // until the state leaves Connected; otherwise the text is set once.
            if (_state.value.connectionUiState == ConnectionUiState.Connected) {
                collectRemainingDataUpdates()
            } else {
                val remaining = trafficRepository.getTrafficSummary().remainingFormatted
                _state.update {
                    it.updateDataRemaining(
                        UiString.StringResource(
                            R.string.data_remaining,
                            remaining
                        )
                    )
                }
            }
        }
    }

    /**
     * Suspends the caller until remainingFlow completes; for premium users it returns at once and
     * leaves the text unchanged.
     */
    private suspend fun collectRemainingDataUpdates() {
        if (!settingsStorage.isPremium()) {
            remainingFlow().collect { remaining ->
                _state.update { it.updateDataRemaining(UiString.StringResource(R.string.data_remaining, remaining)) }
            }
        }
    }


    /**
     * The first value is sent after one delay whatever the state, and later values every five
     * seconds while the state stays Connected. The state is checked before each wait, so one more
     * value can follow a disconnect: connected until 12 s gives values at 5, 10 and 15 s.
     * DROP_OLDEST keeps a slow collector on the newest value, and flowOn runs the repository calls
     * on IO.
     */
    fun remainingFlow(): Flow<String> = channelFlow {
        delay(remainingUpdateDelay)
        // Returns quietly if the collector went away during the wait, rather than letting send
        // throw on a closed channel.
        if (isClosedForSend) return@channelFlow
        send(
            trafficRepository
                .getTrafficSummary()
                .remainingFormatted
        )
        while (_state.value.connectionUiState == ConnectionUiState.Connected) {
            delay(remainingUpdateDelay)
            if (isClosedForSend) return@channelFlow
            send(
                trafficRepository
                    .getTrafficSummary()
                    .remainingFormatted
            )
        }
        close()
    }
        .buffer(onBufferOverflow = BufferOverflow.DROP_OLDEST)
        .flowOn(Dispatchers.IO)

    /**
     * Unregisters both listeners added in init, so status and byte-count callbacks stop reaching
     * this instance.
     */
    override fun onCleared() {
        VpnStatus.removeStateListener(this)
        VpnStatus.removeByteCountListener(this)
    }

    fun setShouldConnectAfterAd(value: Boolean) {
        _shouldConnectAfterAd.value = value
    }

    /**
     * An ad takes priority: the flag is set, ShowAdScreen is emitted and nothing toggles the
     * connection. Otherwise Connecting and Connected stop the service, and the other three states
     * load a fresh config. registerNewConnectClick runs on every path, right away, before any
     * launched work finishes.
     */
    private fun connectionStatusChange() {
        val isAdTime = adShowInteractor.shouldShowAd()

        if (isAdTime) {
            setShouldConnectAfterAd(true)
            viewModelScope.launch {
                _viewEffects.emit(HomeUiEffect.ShowAdScreen)
            }
        } else {
            val currentState = uiState.value.connectionUiState
            when (currentState) {
                ConnectionUiState.Connecting,
                ConnectionUiState.Connected -> {
                    // A failure while stopping sets the error state through the handler.
                    viewModelScope.launch(viewModelScope.createExceptionHandler { _state.update { it.updateError() } }) {
                        vpnServiceLauncher.stop()
                    }
                }

                ConnectionUiState.ConnectionError,
                ConnectionUiState.TimeOutConnection,
                ConnectionUiState.Disconnected -> {
                    viewModelScope.launch(viewModelScope.createExceptionHandler { _state.update { it.updateError() } }) {
                        // Connecting is shown before the request, so a VpnPermissionGranted that
                        // arrives during the load skips the toggle.
                        _state.update { it.updateConnecting() }

                        val vpnConfigResponse = apiRepository.loadVpnConfig()

                        when (vpnConfigResponse) {
                            is ApiResponse.Success -> {
                                // A missing payload, a payload that doesn't convert and an invalid
                                // profile all end in the generic error state, with nothing stored
                                // or selected.
                                if (vpnConfigResponse.data.payload == null) {
                                    _state.update { it.updateError() }
                                    return@launch
                                }

                                Log.d("VPNConfig", "Payload config from server received")

                                val encodedConfig = vpnConfigResponse.data.payload!!
                                Log.d("VPNConfig", "Payload config from server length: ${encodedConfig.length}")

                                val newProfile = vpnConfigController.convertProfileFromString(encodedConfig)
                                    ?: run {
                                        _state.update { it.updateError() }
                                        return@launch
                                    }
                                if (!vpnConfigController.isProfileValid(newProfile)) {
                                    _state.update { it.updateError() }
                                    return@launch
                                }

                                // The profile is stored and selected before CheckPermissions is
                                // emitted, so startVpnService finds it when permission comes back.
                                vpnConfigController.storeProfile(newProfile)
                                vpnConfigController.selectedProfile = newProfile
                                _viewEffects.emit(HomeUiEffect.CheckPermissions)
                            }

                            is ApiResponse.Failure.Error -> {
                                // A JSON object body yields its message field, or "Unknown error"
                                // when that field is absent; any body that isn't a JSON object
                                // leaves errorMessage null, which goes to updateError.
                                val errorMessage = try {
                                    JSONObject(vpnConfigResponse.errorBody?.string().orEmpty())
                                        .optString("message", "Unknown error")
                                } catch (e: JSONException) {
                                    null
                                }

                                Log.d(
                                    "VPNerror",
                                    "Payload config from server error: ${vpnConfigResponse.statusCode}"
                                )
                                Log.d("VPNerror", "Error message: $errorMessage")

                                // NotModified leads to the stored profile being loaded, selected
                                // and followed by CheckPermissions, the same way a newly received
                                // profile is.
                                if (vpnConfigResponse.statusCode != StatusCode.NotModified) {
                                    _state.update { it.updateError(errorMessage) }
                                } else {
                                    val profile = vpnConfigController.loadProfile()
                                    vpnConfigController.selectedProfile = profile
                                    _viewEffects.emit(HomeUiEffect.CheckPermissions)
                                }
                            }

                            is ApiResponse.Failure.Exception -> {
                                _state.update { it.updateError() }
                            }
                        }
                    }
                }
            }
        }

        adShowInteractor.registerNewConnectClick()
    }

    /**
     * Does nothing when no profile is selected; a launch failure sets the error state.
     */
    private fun startVpnService() {
        vpnConfigController.selectedProfile
            ?.let { selectedProfile ->
                viewModelScope.launch(viewModelScope.createExceptionHandler { _state.update { it.updateError() } }) {
                    vpnServiceLauncher.launch(selectedProfile)
                }
            }
    }

    /**
     * Records the byte totals in the current session, then pushes the resulting statistic; the
     * push is skipped when getCurrentVpnStatistic returns null.
     */
    internal fun sendTrafficStatistics(txData: Long, rxData: Long) {
        viewModelScope.launch {
            try {
                // Update traffic
                trafficRepository.updateVpnSession(txData, rxData)
                val vpnStatistic = trafficRepository.getCurrentVpnStatistic()

                Log.d("VpnStatistic HOME", vpnStatistic.toString())

                vpnStatistic?.let { stat ->
                    val response = remoteApiRepository.pushStatistic(stat)
                    response.onSuccess {
                        Log.d("VpnStatistic HOME", statusCode.toString())
                        Log.d("VpnStatistic HOME", this.response.toString())
                    }
                    response.onError {
                        Log.e("VpnStatistic HOME", "VpnStatictic failed with status: $statusCode")
                        Log.e("VpnStatistic HOME", "VpnStatictic error: ${message()}")
                    }
                    response.onException {
                        Log.e("VpnStatistic HOME", "error exception: ", exception)
                        // Rethrown only to reach the catch below, which ends the coroutine without
                        // changing UI state.
                        throw exception
                    }
                }
            } catch (e: Exception) {
                // Statistics failures are ignored
            }
        }
    }

    /**
     * Required by StateListener; the UUID is ignored here.
     */
    override fun setConnectedVPN(uuid: String?) {
    }

    /**
     * Runs once per status report: the new UI state and its side effects are worked out inside
     * _state.update, and remaining-data collection may start afterwards.
     */
    override fun updateState(
        state: String,
        logmessage: String,
        localizedResId: Int,
        level: ConnectionStatus?,
        intent: Intent?,
    ) {
        viewModelScope.launch(viewModelScope.createExceptionHandler { }) {
            _state.update { state ->
                Log.d("VPNConnect", "Connection status: $level.toString()")
                val newState = when (level) {
                    ConnectionStatus.LEVEL_CONNECTED -> {
                        // Resets the connecting timer, so the next connecting phase is timed from
                        // its own start.
                        firstConnectingNoReplyTime = 0L
                        val vpnSession = trafficRepository.createVpnSession(1, 1)

                        vpnSession?.let {
                            Log.d("VpnStatistic", "Session created with ID: ${it.sessionId}")
                        }

                        state.updateConnected()
                    }

                    ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED,
                    ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT,
                    ConnectionStatus.LEVEL_START,
                    ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET -> {
                        Log.d("VPNConnect", "Got message LEVEL_CONNECTING_NO_SERVER_REPLY_YET")

                        // All four connecting levels share one timer, started by the first of
                        // them. Example: a first report at t=1000 ms and a later one at t=21500 ms
                        // give elapsed 20500 ≥ 20000, so the service is stopped and
                        // TimeOutConnection is shown; a report at t=15000 ms keeps Connecting.
                        val now = System.currentTimeMillis()
                        if (firstConnectingNoReplyTime == 0L) {
                            firstConnectingNoReplyTime = now
                        }

                        val elapsed = now - firstConnectingNoReplyTime
                        if (elapsed >= 20_000L) {
                            Log.d("VPNConnect", "Превышен лимит попыток подключения, останавливаем VPN")
                            vpnServiceLauncher.stop()
                            firstConnectingNoReplyTime = 0L
                            // Clearing is launched separately and may finish after the timeout
                            // state has been set.
                            viewModelScope.launch { trafficRepository.clearVpnSession() }
                            return@update state.updateTimeOutConnection("Server timeout connection")
                        } else {
                            state.updateConnecting()
                        }
                    }

                    // Paused, unknown and missing levels show Disconnected without clearing the
                    // session, unlike LEVEL_NOTCONNECTED.
                    ConnectionStatus.LEVEL_VPNPAUSED,
                    ConnectionStatus.UNKNOWN_LEVEL,
                    null -> {
                        state.updateDisconnected()
                    }

                    ConnectionStatus.LEVEL_AUTH_FAILED,
                    ConnectionStatus.LEVEL_NONETWORK -> {
                        state.updateError()
                    }

                    ConnectionStatus.LEVEL_NOTCONNECTED -> {
                        Log.d("VPNConnect", "Got message LEVEL_NOTCONNECTED")
                        firstConnectingNoReplyTime = 0L
                        val currentState = _state.value.connectionUiState
                        // If LEVEL_NOTCONNECTED arrives after an error or a timeout (whose stop
                        // reports it), that state is kept visible and the session is not cleared.
                        if (currentState != ConnectionUiState.ConnectionError &&
                            currentState != ConnectionUiState.TimeOutConnection
                        ) {
                            trafficRepository.clearVpnSession()
                            state.updateDisconnected()
                        } else {
                            state
                        }
                    }
                }
                newState
            }
            // Collection starts only on a level change, and collectRemainingDataUpdates keeps this
            // coroutine suspended until the state leaves Connected.
            if (level != lastStateLevel) {
                lastStateLevel = level

                if (_state.value.connectionUiState == ConnectionUiState.Connected) {
                    collectRemainingDataUpdates()
                }
            }
        }
    }

    /**
     * Member extension, so it can be called only where a HomeViewModel is in scope.
     */
    fun SpeedUnit.getStringRes(): Int {
        return when (this) {
            SpeedUnit.BPS -> R.string.bps
            SpeedUnit.KBPS -> R.string.kbps
            SpeedUnit.MBPS -> R.string.mbps
            SpeedUnit.GBPS -> R.string.gbps
        }
    }

    /**
     * `in` and out are running totals; diffIn and diffOut are the change since the previous
     * report.
     */
    override fun updateByteCount(
        `in`: Long,
        out: Long,
        diffIn: Long,
        diffOut: Long
    ) {
        viewModelScope.launch {
            // The speed line follows every count; statistics are pushed at most once per update
            // interval, outgoing bytes as tx and incoming bytes as rx.
            updateSpeedAndStatistics(diffOut, diffIn, out, `in`)
        }
    }

    /**
     * Uses the device's default locale, so 12.36 becomes "12.4" and may be written with a comma as
     * the decimal separator.
     */
    fun formatSpeedValue(speedValue: Double): String {
        return String.format("%.1f", speedValue)
    }


}
