/*
 * Events the traffic screen can send; only Init exists.
 */
package com.rentera.vpn.ui.traffic

sealed interface TrafficUiEvent {
    data object Init : TrafficUiEvent
}
