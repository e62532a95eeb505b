/*
 * Rough day counts and parsing that returns null instead of throwing.
 */
package com.rentera.vpn.utils.extensions

import java.time.LocalDateTime
import java.time.Period
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/**
 * 1 year, 2 months, 3 days gives 365 + 60 + 3 = 428.
 */
fun Period.toDayEstimate() = years * 365 + months * 30 + days

fun String.toLocalDateTime(formatter: DateTimeFormatter): LocalDateTime? {
    var localDateTime: LocalDateTime? = null
    try {
        localDateTime = LocalDateTime.parse(this, formatter)
    } catch (_: DateTimeParseException) {
    }
    return localDateTime
}

fun String.toLocalDateTimeZoned(): LocalDateTime? {
    // Needs six fraction digits; Z is matched literally, so no offset applies.
    val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSS'Z'")
    return this.toLocalDateTime(formatter)
}
