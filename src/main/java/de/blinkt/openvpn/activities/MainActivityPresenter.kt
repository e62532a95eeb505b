/*
 * Drives MainActivity's config refresh. It asks the activity to fetch the package and check the
 * config, then maps the status string it receives to profile removal, config conversion, logout or
 * hiding the progress bar. bind attaches the activity reference and unbind clears it. Every use of
 * that reference is a safe call, so responses that arrive after unbind do nothing. A Handler runs
 * an automatic refresh first after 10 seconds and then every 6 hours, until stopHandler removes
 * it. The refresh button path passes callbackListener so the user sees a success or failure
 * message.
 */
package de.blinkt.openvpn.activities

import android.os.Handler
import android.util.Log

import de.blinkt.openvpn.Requests

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

class MainActivityPresenter : CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Job()

    var mainActivity: MainActivity? = null
    /**
     * Created on the constructing thread, which must have a Looper. The periodic runnable runs on
     * that thread.
     */
    val handler = Handler()

    var callbackListener = object :MainActivity.Callback {
        override fun call() {
            mainActivity?.showUpdateConfigMessage()
            mainActivity?.progressBarGone()
        }

        override fun error() {
            mainActivity?.showSomethingWentWrongMessage()
            mainActivity?.progressBarGone()
        }
    }

    private val updateTimerThread = object : Runnable {

        override fun run() {
            println("Handler Started!!!")
            // Automatic refreshes pass no callback, so neither success nor failure shows a
            // message.
            updateConfigFromServer(null)
            // 21600000 ms is 6 hours. Reposting itself keeps the cycle going until removeCallbacks
            // is called.
            handler.postDelayed(this, 21600000)
        }
    }

    fun startHandler() {
        handler.postDelayed(updateTimerThread, 10000)
    }

    fun stopHandler() {
        println("Handler Stopped!!!")
        handler.removeCallbacks(updateTimerThread)
    }

    fun setRefreshConfigListener() {
        mainActivity?.refreshConfig?.setOnClickListener {

            mainActivity?.progressBarVisible()

            // The button stays disabled for 10 seconds, whether or not the request has finished by
            // then.
            mainActivity?.disableRefreshConfigButton()
            updateConfigFromServer(callbackListener)

            //re-enable the button after 10 seconds
            Handler().apply {
                postDelayed({
                    mainActivity?.enableRefreshConfigButton()
                }, 10000)
            }
        }
    }

    fun updateConfigFromServer(callback: MainActivity.Callback?) {

        mainActivity?.getPackageAndCheckConfig(object :  Requests.Callback {
            override fun response(response: String) {

                // USER_VALID rebuilds the profiles by removing them all and then converting the
                // config. Only this branch calls callback.call().
                if (response == MainActivity.USER_VALID) {
                    mainActivity?.removeAllProfiles()
                    mainActivity?.runConfigConverter()
                    callback?.call()
                }
                else if (response == MainActivity.USER_INVALID) {
                    mainActivity?.removeAllProfiles()
                }
                else if (response == MainActivity.LOGOUT) {
                    mainActivity?.exitApp()
                }

                // This check stands apart from the chain above and acts on its own status value.
                if (response == MainActivity.HIDEPROGRESSBAR) {
                    mainActivity?.progressBarGone()
                }
            }

            override fun error() {
                callback?.error()
            }
        })
    }

    /**
     * Acts only on logout and hide-progress statuses and ignores errors. The try catches only
     * exceptions thrown synchronously by the call.
     */
    fun checkIfConfigValid() {
        try {
            mainActivity?.getPackageAndCheckConfig(object:  Requests.Callback {
                override fun response(response: String) {

                    if (response == MainActivity.LOGOUT) {
                        mainActivity?.exitApp()
                    }
                    if (response == MainActivity.HIDEPROGRESSBAR) {
                        mainActivity?.progressBarGone()
                    }
                }

                override fun error() {
                }
            })
        } catch (e: Exception) {
            Log.i("Network", e.message.toString())
        }
    }

    fun bind(mainActivity: MainActivity) {
        this.mainActivity = mainActivity
    }

    fun unbind() {
        this.mainActivity = null
    }
}
