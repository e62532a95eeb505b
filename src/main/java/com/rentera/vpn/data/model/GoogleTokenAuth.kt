/*
 * Data class with one required ID token, compared by value.
 */
package com.rentera.vpn.data.model

data class GoogleTokenAuth(
    val idToken: String
)
