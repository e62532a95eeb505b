/*
 * Whole string must match: a leading letter, then @, text, a dot, and trailing text.
 */
package com.rentera.vpn.utils

import kotlin.jvm.JvmStatic

object EmailValidator {

    private const val EMAIL_REGEX = "^[A-Za-z](.*)(@)(.+)(\\.)(.+)"

    /** Checks email using regex */
    @JvmStatic
    fun isEmailValid(@Suppress("SameParameterValue") email: String): Boolean =
        EMAIL_REGEX.toRegex().matches(email)
}
