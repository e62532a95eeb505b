/*
 * Holds OpenVPN connection settings; every field except client and remote is nullable, and remote
 * holds a list.
 */
package com.rentera.vpn.data.repository

data class OpenVPNConfig(
    val client: Boolean,
    val devType: String?,
    val proto: String?,
    val auth: String?,
    val cipher: String?,
    val remote: List<String>,
    val cert: String?,
    val key: String?,
    val ca: String?,
    val tlsCrypt: String?
)
