/*
 * Wraps the remote ApiRepository for authentication, turning each Sandwich ApiResponse into either
 * a stored token or a thrown exception. Anonymous login, registration, email login and Google
 * login each send a request and, on success, hand the returned data to TokenStorage. The
 * anonymous, register and email login requests also carry the device id and name read from the
 * application context. Failures become HttpException, except that a 422 reply on register and both
 * login paths is parsed with Gson into an ErrorMap and thrown as MultiErrorException. Logout
 * clears the auth token and then requests an anonymous token when none is left.
 */
package com.rentera.vpn.data.repository

import android.content.Context
import android.util.Log
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.gson.Gson
import com.rentera.vpn.data.model.GoogleTokenAuth
import com.rentera.vpn.data.model.UserInfoDto
import com.rentera.vpn.data.remote.ErrorMap
import com.rentera.vpn.data.remote.MultiErrorException
import com.rentera.vpn.repository.ApiRepository
import com.rentera.vpn.repository.AuthRepository
import com.rentera.vpn.repository.TokenStorage
import com.rentera.vpn.utils.extensions.getAndroidId
import com.rentera.vpn.utils.extensions.getDeviceName
import com.skydoves.sandwich.ApiResponse
import com.skydoves.sandwich.StatusCode
import com.skydoves.sandwich.onError
import com.skydoves.sandwich.onException
import com.skydoves.sandwich.suspendOnSuccess
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class AuthRepositoryImpl @Inject constructor(
    private val apiRepository: ApiRepository,
    private val tokenStorage: TokenStorage,
    private val gson: Gson,
    @param:ApplicationContext private val appContext: Context,
    private val googleSignInClient: GoogleSignInClient
) : AuthRepository {

    override suspend fun loginAnonymous() {
        val token = apiRepository.getAnonymousToken(
            deviceId = appContext.getAndroidId(),
            deviceName = appContext.getDeviceName()
        )
        // Success stores the token, while an HTTP error reply and a transport failure are both
        // rethrown, so a normal return means a token was stored.
        token.suspendOnSuccess {
            tokenStorage.storeAnonymousToken(data)
        }.onError {
            throw HttpException(response)
        }.onException {
            throw exception
        }
    }

    override suspend fun logoutGoogle() {
        // Sign-out is issued on the main thread, and the returned Task is not awaited, so this can
        // return before sign-out completes.
        withContext(Dispatchers.Main) {
            googleSignInClient.signOut()
        }
    }

    override suspend fun loginByGoogle(googleTokenAuth: GoogleTokenAuth?, email: String) {
        // A missing Google token ends the call quietly, with nothing stored and nothing thrown.
        if (googleTokenAuth == null) return
        val token = apiRepository.getTokenAfterGoogle(googleTokenAuth)
        token.suspendOnSuccess {
            Log.d("LoginByGoogle", "Login success")
            tokenStorage.storeToken(data)
        }.onError {
            Log.e("LoginByGoogle", "Login failed with status: $statusCode")
            // Only a 422 reply carries field errors: its body is read once and parsed into an
            // ErrorMap, falling back to ErrorMap.empty() when the body is absent or parses to
            // null. Any other status becomes HttpException.
            if (statusCode != StatusCode.UnProcessableEntity) {
                Log.e("LoginByGoogle", "Errors returned from server: $response")
                throw HttpException(response)
            } else {
                val errorMap = errorBody?.string()?.let { gson.fromJson(it, ErrorMap::class.java) }
                    ?: ErrorMap.empty()
                Log.e("LoginByGoogle", "Errors returned from server: $errorMap")
                throw MultiErrorException(errorMap)
            }
        }.onException {
            Log.e("LoginByGoogle", "Login exception", exception)
            throw exception
        }
    }

    override suspend fun hasToken(): Boolean {
        // True for whatever TokenStorage reports as the current token, whereas isAuthorized below
        // asks for an auth token specifically.
        return tokenStorage.getCurrentToken() != null
    }

    override suspend fun getUserInfo(): UserInfoDto {
        return apiRepository.getUserInfo()
    }

    override suspend fun isAuthorized(): Boolean = tokenStorage.hasAuthToken()

    override suspend fun register(email: String, password: String, passwordConfirmation: String) {
        val token = apiRepository.register(
            email = email,
            password = password,
            passwordConfirmation = passwordConfirmation,
            deviceId = appContext.getAndroidId(),
            deviceName = appContext.getDeviceName()
        )
        token.suspendOnSuccess {
            tokenStorage.storeToken(data)
        }.onError {
            // Same split as the Google login: 422 becomes MultiErrorException with the parsed
            // field errors, and every other status becomes HttpException.
            if (statusCode != StatusCode.UnProcessableEntity) {
                throw HttpException(response)
            } else {
                throw MultiErrorException(
                    errorBody?.string()?.let { gson.fromJson(it, ErrorMap::class.java) }
                        ?: ErrorMap.empty()
                )
            }
        }.onException {
            throw exception
        }
    }

    override suspend fun login(email: String, password: String) {
        Log.d("Login", "Attempting to login with email: $email")
        Log.d("Login", "Login request: email=$email, deviceId=${appContext.getAndroidId()}, deviceName=${appContext.getDeviceName()}")
        
        val token = apiRepository.login(
            email = email,
            password = password,
            deviceId = appContext.getAndroidId(),
            deviceName = appContext.getDeviceName()
        )
        token.suspendOnSuccess {
            Log.d("Login", "Login success")
            tokenStorage.storeToken(data)
        }.onError {
            Log.e("Login", "Login failed with status: $statusCode")
            if (statusCode != StatusCode.UnProcessableEntity) {
                Log.e("Login", "Errors returned from server: $response")
                throw HttpException(response)
            } else {
                val errorMap = errorBody?.string()?.let { gson.fromJson(it, ErrorMap::class.java) }
                    ?: ErrorMap.empty()
                Log.e("Login", "Errors returned from server: $errorMap")
                throw MultiErrorException(errorMap)
            }
        }.onException {
            Log.e("Login", "Login exception", exception)
            throw exception
        }
    }

    override suspend fun logout() {
        apiRepository.logout()
            .suspendOnSuccess {
                // The local auth token is cleared only after the server accepts the logout; on
                // failure it stays and the error is rethrown.
                tokenStorage.clearAuthToken()
                // If clearing left no token at all, a fresh anonymous token is fetched so the app
                // keeps one, and a failure there propagates out of logout.
                if (tokenStorage.getCurrentToken() == null) {
                    loginAnonymous()
                }
            }.onError {
                throw HttpException(response)
            }.onException {
                throw exception
            }
    }

}
