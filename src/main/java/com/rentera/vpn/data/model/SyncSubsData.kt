/*
 * Uses the same status and expiry rules as AggregateData, but every field is non-null, so
 * expiryDate converts expireAt on each access.
 */
package com.rentera.vpn.data.model

import com.rentera.vpn.utils.extensions.toLocalDateTimeZoned
import java.time.LocalDateTime

class SyncSubsData(
    val id: String,
    val type: String,
    val status: String,
    val startAt: String,
    val expireAt: String
){
    val isActive: Boolean get() = status == "active"
    val expiryDate: LocalDateTime? get() = expireAt.toLocalDateTimeZoned()
}
