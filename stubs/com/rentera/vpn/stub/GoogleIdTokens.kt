/*
 * Stand-in for the ID tokens that Google's account service issues and the API server verifies;
 * neither service can be had here. A token is a plain, unsigned encoding of the account's email,
 * "stub-google:" + email: the Google sign-in stand-in issues it and StubServer's auth/google reads it.
 */
package com.rentera.vpn.stub

import com.rentera.vpn.utils.EmailValidator

object GoogleIdTokens {
    private const val PREFIX = "stub-google:"

    /** The ID token that names the Google account with this email. */
    fun googleIdToken(email: String): String = PREFIX + email

    /** The email that an ID token names, or null when the text is no such token. */
    fun emailOf(idToken: String): String? =
        idToken.takeIf { it.startsWith(PREFIX) }?.removePrefix(PREFIX)?.takeIf { EmailValidator.isEmailValid(it) }
}
