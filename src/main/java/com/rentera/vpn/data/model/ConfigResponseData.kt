/*
 * Wraps one nullable payload string, so callers must handle its absence.
 */
package com.rentera.vpn.data.model

class ConfigResponseData (
    val payload: String?
)
