/*
 * Persists an authenticated token and an anonymous token as Gson JSON strings under two preference
 * keys, and mirrors each in a field so later lookups can skip parsing. Store methods update the
 * field and then the preference; read methods parse the preference again and refresh the field.
 * getCurrentToken prefers the authenticated token over the anonymous one, and for each it checks
 * the cached field before storage.
 */
package com.rentera.vpn.data.local.preferences

import com.google.gson.Gson
import com.rentera.vpn.data.model.TokenDto
import com.rentera.vpn.repository.PreferencesRepository
import com.rentera.vpn.repository.TokenStorage
import javax.inject.Inject

/**
 * A simple implementation of [TokenStorage] which persists
 * tokens in the SharedPreferences storage.
 */
class PrefTokenStorage @Inject constructor(
    private val preferencesRepository: PreferencesRepository,
    private val gson: Gson
) : TokenStorage {

    private var currentAuthToken: TokenDto? = null
    private var currentAnonymousToken: TokenDto? = null

    override suspend fun storeToken(data: TokenDto?) {
        currentAuthToken = data
        preferencesRepository.writeString(AUTH_TOKEN, if (data != null) gson.toJson(data) else null)
    }

    override fun readToken(): TokenDto? {
        val tokenJson = preferencesRepository.readString(AUTH_TOKEN, null)
        // A missing key parses to null through Gson. A parse failure is caught and also returns
        // null, and in that case the cached field is left unchanged.
        try {
            currentAuthToken = gson.fromJson(tokenJson, TokenDto::class.java)
            return currentAuthToken
        } catch (e: Exception) {
        }
        return null
    }
    override suspend fun storeAnonymousToken(data: TokenDto?) {
        currentAnonymousToken = data
        preferencesRepository.writeString(
            ANONYMOUS_TOKEN,
            if (data != null) gson.toJson(data) else null
        )
    }

    override fun readAnonymousToken(): TokenDto? {
        val tokenJson = preferencesRepository.readString(ANONYMOUS_TOKEN, null)
        try {
            currentAnonymousToken = gson.fromJson(tokenJson, TokenDto::class.java)
            return currentAnonymousToken
        } catch (e: Exception) {
        }
        return null
    }

    override fun getCurrentToken(): TokenDto? {
        // Example: after clearAuthToken, both the auth field and its key are empty, so readToken
        // returns null and the chain falls through to the anonymous token.
        return currentAuthToken ?: readToken() ?: currentAnonymousToken ?: readAnonymousToken()
    }

    override suspend fun hasAuthToken(): Boolean = (currentAuthToken ?: readToken()) != null

    override suspend fun clearTokens() {
        preferencesRepository.writeStringMap(mapOf(AUTH_TOKEN to null, ANONYMOUS_TOKEN to null))
        currentAuthToken = null
        currentAnonymousToken = null
    }

    override suspend fun clearAuthToken() {
        preferencesRepository.writeString(AUTH_TOKEN, null)
        currentAuthToken = null
    }

    private companion object {
        const val ANONYMOUS_TOKEN = "ANONYMOUS_TOKEN"
        const val AUTH_TOKEN = "AUTH_TOKEN"
    }
}
