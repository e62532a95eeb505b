package com.rentera.vpn.data.model

/**
 * Identifies this device when asking for an anonymous token.
 */
class DeviceRequestData(
    val deviceId: String,
    val deviceName: String
)
