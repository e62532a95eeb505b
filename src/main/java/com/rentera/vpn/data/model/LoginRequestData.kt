/*
 * Bundles email, password and device identity as four non-null strings.
 */
package com.rentera.vpn.data.model

class LoginRequestData(
    val email: String,
    val password: String,
    val deviceId: String,
    val deviceName: String
)
