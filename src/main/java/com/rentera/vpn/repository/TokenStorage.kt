/*
 * Holds two token slots, signed-in and anonymous. clearTokens acts on both, while clearAuthToken
 * targets the signed-in one.
 */
package com.rentera.vpn.repository

import com.rentera.vpn.data.model.TokenDto

interface TokenStorage {
    suspend fun storeToken(data: TokenDto?)
    suspend fun storeAnonymousToken(data: TokenDto?)
    suspend fun clearTokens()
    suspend fun clearAuthToken()
    suspend fun hasAuthToken(): Boolean

    fun getCurrentToken(): TokenDto?
    fun readToken(): TokenDto?
    fun readAnonymousToken(): TokenDto?
}
