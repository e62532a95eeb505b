/*
 * JSON bodies of the members server, read with Gson by the sign-in and main screens and by
 * Requests.
 */
package de.blinkt.openvpn.models

data class LoginResponse(val token: String)

/** Error body; code is INVALID_CREDENTIALS, NO_PACKAGE or DEVICE_LIMIT. */
data class LoginErrorResponse(val code: String)

/** The purchase page; empty when the server offers none. */
data class CustomUrlResponse(val url: String)

/** The member's OpenVPN config text. */
data class ConfigResponse(val config: String)

/** The member's package: active is false once it has expired (expires_at, yyyy-MM-dd). */
data class PackageResponse(
    val member_id: String,
    val active: Boolean,
    val expires_at: String,
    val device_limit: Int,
    val devices: Int
)
