/*
 * Contract for the session lifecycle: signing in by password, by Google or anonymously,
 * registering, signing out, and checking authorization.
 */
package com.rentera.vpn.repository

import com.rentera.vpn.data.model.GoogleTokenAuth
import com.rentera.vpn.data.model.UserInfoDto

interface AuthRepository {
    suspend fun hasToken(): Boolean
    suspend fun login(email: String, password: String)
    suspend fun loginAnonymous()
    /**
     * googleTokenAuth may be null, while the email is always passed.
     */
    suspend fun loginByGoogle(googleTokenAuth: GoogleTokenAuth?, email: String)
    suspend fun register(email: String, password: String, passwordConfirmation: String)
    suspend fun logout()
    suspend fun logoutGoogle()
    suspend fun isAuthorized(): Boolean
    suspend fun getUserInfo(): UserInfoDto?
}
