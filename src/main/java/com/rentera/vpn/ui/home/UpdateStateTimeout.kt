/*
 * Waits 500 ms, then atomically applies updateTimeOutConnection to the view model state.
 */
package com.rentera.vpn.ui.home

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update

private suspend fun HomeViewModel.delayThenUpdateTimeOutConnection() {
    delay(500)
    _state.update {
        it.updateTimeOutConnection()
    }
}
