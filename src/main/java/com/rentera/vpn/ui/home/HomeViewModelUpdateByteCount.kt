package com.rentera.vpn.ui.home

import com.rentera.vpn.data.model.SpeedData
import com.rentera.vpn.utils.UiString
import kotlinx.coroutines.flow.update

/**
 * diffIn and diffOut are byte deltas; outBytes and inBytes are totals sent only with traffic
 * statistics.
 */
internal fun HomeViewModel.updateSpeedAndStatistics(diffOut: Long, diffIn: Long, outBytes: Long, inBytes: Long) {
    // Halving assumes the delta spans two seconds, e.g. 2048 bytes gives 1024 per second.
    val outSpeed = SpeedData.fromRaw(diffOut / 2)
    val inSpeed = SpeedData.fromRaw(diffIn / 2)

    _state.update {
        it.updateSpeedData(
            UiSpeedData(
                downSpeed = UiString.StringResource(
                    inSpeed.unit.getStringRes(),
                    formatSpeedValue(inSpeed.value)
                ),
                upSpeed = UiString.StringResource(
                    outSpeed.unit.getStringRes(),
                    formatSpeedValue(outSpeed.value)
                )
            )
        )
    }

    // Send traffic statistics at most once per update interval
    val currentTimeMillis = System.currentTimeMillis()
    // With updateInterval 5000 and lastUpdateTime 0, the first call always sends, then at most
    // once per 5 seconds.
    if (currentTimeMillis - lastUpdateTime >= updateInterval) {
        sendTrafficStatistics(outBytes, inBytes)
        lastUpdateTime = currentTimeMillis
    }
}
