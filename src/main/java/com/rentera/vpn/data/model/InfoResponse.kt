package com.rentera.vpn.data.model

/**
 * Plain server reply that carries only a message, which the server may omit.
 */
class InfoResponse(
    val message: String?
)
