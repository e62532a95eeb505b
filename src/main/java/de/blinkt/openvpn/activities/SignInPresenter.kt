/*
 * Runs the sign-in network flow in coroutines and reports results through the bound
 * SignInActivity. authorizeUser checks the input and posts the credentials. On HTTP 200 it uses
 * the returned token to fetch the config and the package info in turn, then opens the main screen.
 * Any other status deletes the stored token and shows a parsed error. getCustomUrl separately
 * fetches a purchase URL and reveals a link button.
 */
package de.blinkt.openvpn.activities

import android.util.Log
import android.view.View

import com.google.gson.Gson

import de.blinkt.openvpn.Requests
import de.blinkt.openvpn.models.ConfigResponse
import de.blinkt.openvpn.models.CustomUrlResponse
import de.blinkt.openvpn.models.LoginResponse

import java.net.HttpURLConnection

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SignInPresenter: CoroutineScope {

    /**
     * The getter builds a new Job on every access and sets no dispatcher, so each launch runs on
     * Dispatchers.Default under its own independent parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Job()


    var signInActivity: SignInActivity? = null

    fun getCustomUrl() {


        launch {

            try {

                val response = Requests().getCustomUrl()

                // A non-200 response, or a body that parses to null or has an empty url, leaves
                // the link hidden; exceptions are only logged.
                if(response.code == HttpURLConnection.HTTP_OK) {

                    val responseParsed = Gson().fromJson(response.body?.string(), CustomUrlResponse::class.java)

                    if(responseParsed != null) {

                            if (responseParsed.url.isNotEmpty()) {

                                signInActivity?.setPurchaseLinkButtonVisibility(View.VISIBLE, responseParsed.url)
                            }
                    }


                }
                // The body is read and closed above only on 200; any other answer is closed here.
                response.close()

            } catch (e: Exception) {

                Log.i("RequestLog", e.message.toString())
            }



        }


    }

    fun authorizeUser(username: String, password: String) {

        // The empty-field checks run synchronously before any coroutine is launched, so no
        // progress bar appears for them.
        if(username.isEmpty()) {

            signInActivity?.noCredentialsMessage()
            return
        }

        if(password.isEmpty()) {
            signInActivity?.noCredentialsMessage()
            return
        }

        // A failed request (no network, a timeout) hides the progress bar and shows the general
        // error instead of escaping the coroutine.
        launch(CoroutineExceptionHandler { _, e ->
            Log.i("RequestLog", e.message.toString())
            signInActivity?.hideProgressBar()
            signInActivity?.parseErrorMessage(null)
        }) {

            signInActivity?.showProgressBar()

            val authResponse = Requests().authUser(username, password)

            // The body is read once before branching, so the same string serves both the success
            // parse and parseErrorMessage.
            val authorizeResponse = authResponse.body?.string()

            println( authResponse.handshake?.tlsVersion )

            if(authResponse.code == HttpURLConnection.HTTP_OK) {

                    val response = Gson().fromJson(authorizeResponse, LoginResponse::class.java)

                    signInActivity?.saveToken(response.token)

                    // The token is saved first, and the config and package requests then run one
                    // after the other with it.
                    val getConfigResponse = Requests().getConfig(response.token)

                    val config = Gson().fromJson(getConfigResponse.body?.string(), ConfigResponse::class.java)

                    val packageResponse = Requests().getPackage(response.token)

                    val packageResponseBodyString = packageResponse.body?.string()

                    if(packageResponseBodyString != null) {

                        signInActivity?.savePackageInfo(packageResponseBodyString)

                    }

                    // The config is written only if parsing produced an object, but MainActivity
                    // is opened either way.
                    if(config != null) {

                        signInActivity?.saveConfig(config.config)

                    }

                    signInActivity?.openMainActivity()
            } else {

                signInActivity?.deleteToken()
                signInActivity?.parseErrorMessage(authorizeResponse)

            }

            // This line runs after either branch, provided nothing above threw; the handler
            // hides the bar otherwise.
            signInActivity?.hideProgressBar()

        }
    }


    fun bind(signInActivity: SignInActivity) {

        this.signInActivity = signInActivity
    }

    fun unbind() {

        this.signInActivity = null
    }
}
