/*
 * Holds one mostly nullable record; isActive needs status to be exactly "active", and expiryDate
 * gives null whenever expireAt is null.
 */
package com.rentera.vpn.data.model

import com.rentera.vpn.utils.extensions.toLocalDateTimeZoned
import java.time.LocalDateTime

class AggregateData(
    val id: String?,
    val type: String?,
    val product: String?,
    val status: String,
    val isAvailable: Boolean?,
    val startAt: String?,
    val expireAt: String?
){
    val isActive: Boolean get() = status == "active"
    val expiryDate: LocalDateTime? get() = expireAt?.toLocalDateTimeZoned()
}
