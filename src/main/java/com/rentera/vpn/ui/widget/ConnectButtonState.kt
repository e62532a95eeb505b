/*
 * Three states for ConnectButton: off, in progress (not clickable), and on.
 */
package com.rentera.vpn.ui.widget

enum class ConnectButtonState {
    OFF,
    PROGRESS,
    ON,
}
