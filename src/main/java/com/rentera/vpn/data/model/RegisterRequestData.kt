/*
 * Holds registration fields plus device identity, and nothing here checks that the password and
 * its confirmation match.
 */
package com.rentera.vpn.data.model

class RegisterRequestData(
    val email: String,
    val password: String,
    val passwordConfirmation: String,
    val deviceId: String,
    val deviceName: String
)
