/*
 * Holds the home screen's immutable state and returns a modified copy for each connection
 * transition, speed sample, server change and premium or data-remaining change. Every connection
 * transition except Connected resets the speed data to none, and only the error and timeout
 * transitions keep an error message.
 */
package com.rentera.vpn.ui.home

import com.rentera.vpn.utils.UiString

data class HomeUiState(
    val connectionUiState: ConnectionUiState = ConnectionUiState.Disconnected,
    val uiSpeedData: UiSpeedData = UiSpeedData.none(),
    val isPremium: Boolean = false,
    val uiServerData: UiServerData = UiServerData.dummy(),
    val dataRemaining: UiString = UiString.DynamicString(""),
    val errorMessage: String? = null
) {
    /**
     * Leaves the current speed data in place, unlike the other connection transitions.
     */
    fun updateConnected() = copy(
        connectionUiState = ConnectionUiState.Connected,
        errorMessage = null,
    )

    fun updateConnecting() = copy(
        connectionUiState = ConnectionUiState.Connecting,
        uiSpeedData = UiSpeedData.none(),
        errorMessage = null,
    )

    /**
     * With no argument, the message becomes null, so any earlier error text is dropped rather than
     * kept.
     */
    fun updateError(errorMessage: String? = null) = copy(
        connectionUiState = ConnectionUiState.ConnectionError,
        uiSpeedData = UiSpeedData.none(),
        errorMessage = errorMessage,
    )

    fun updateDisconnected() = copy(
        connectionUiState = ConnectionUiState.Disconnected,
        uiSpeedData = UiSpeedData.none(),
        errorMessage = null,
    )

    fun updateTimeOutConnection(errorMessage: String? = null) = copy(
        connectionUiState = ConnectionUiState.TimeOutConnection,
        uiSpeedData = UiSpeedData.none(),
        errorMessage = errorMessage,
    )

    /**
     * Speed is stored only while Connected, so a sample that arrives during Connecting is saved as
     * none.
     */
    fun updateSpeedData(speedData: UiSpeedData) = copy(
        uiSpeedData = if (connectionUiState != ConnectionUiState.Connected) UiSpeedData.none() else speedData
    )

    fun updateServerData(serverData: UiServerData) = copy(
        uiServerData = serverData
    )

    fun updatePremium(isPremium: Boolean) = copy(
        isPremium = isPremium
    )

    // Also clears the premium flag
    fun updateDataRemaining(dataRemaining: UiString) = copy(
        isPremium = false,
        dataRemaining = dataRemaining
    )
}
