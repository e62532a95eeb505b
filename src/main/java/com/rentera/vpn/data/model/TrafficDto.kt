/*
 * Maps the JSON fields rx and rxFormat to a nullable byte count and its display text.
 */
package com.rentera.vpn.data.model

import com.google.gson.annotations.SerializedName

class TrafficDto(@SerializedName("rx") val bytes: Long?, @SerializedName("rxFormat") val formatted: String?)
