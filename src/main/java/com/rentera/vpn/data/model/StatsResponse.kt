/*
 * Gson reads the JSON key "remain" into remaining, next to a client type and two more TrafficDto
 * figures.
 */
package com.rentera.vpn.data.model

import com.google.gson.annotations.SerializedName

class StatsResponse(
    val clientType: String,
    @SerializedName("remain")
    val remaining: TrafficDto,
    val onDevice: TrafficDto,
    val total: TrafficDto
)
