/*
 * Prepares process-wide state for the VPN client: it applies the desired locale to the base
 * context and after each configuration change, applies PRNG fixes, registers three notification
 * channels and starts a status listener, all in onCreate around the Hilt superclass call.
 */
package com.rentera.vpn

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import dagger.hilt.android.HiltAndroidApp
import de.blinkt.openvpn.core.LocaleHelper
import de.blinkt.openvpn.core.PRNGFixes
import de.blinkt.openvpn.core.StatusListener

@HiltAndroidApp(Application::class)
class RenteraVpn : Hilt_RenteraVpn() {
    /**
     * Holds the listener started in onCreate for the life of the application.
     */
    private var statusListener: StatusListener? = null

    override fun onCreate() {
        // Runs before super.onCreate so the locale is set before the Hilt superclass does its
        // setup.
        LocaleHelper.setDesiredLocale(this)
        super.onCreate()
        PRNGFixes.apply()
        createNotificationChannels()

        statusListener =
            StatusListener().apply {
                init(applicationContext)
            }
    }

    override fun attachBaseContext(base: Context?) {
        // Swaps in locale-adjusted resources before the context is attached, so strings read
        // through the application use that locale from the start.
        super.attachBaseContext(LocaleHelper.updateResources(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LocaleHelper.onConfigurationChange(this)
    }

    /**
     * Runs on every start; for IDs that already exist Android updates name and description but
     * keeps the importance the channel was created with, and changing an ID creates a separate
     * channel.
     */
    private fun createNotificationChannels() {
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Background tasks channel
        val backgroundChannel =
            NotificationChannel(
                "openvpn_bg",
                getString(R.string.channel_name_background),
                NotificationManager.IMPORTANCE_MIN,
            ).apply {
                description = getString(R.string.channel_description_background)
                enableLights(false)
                lightColor = Color.DKGRAY
            }

        // Status updates channel
        val statusChannel =
            NotificationChannel(
                "openvpn_newstat",
                getString(R.string.channel_name_status),
                NotificationManager.IMPORTANCE_LOW,
            ).apply {
                description = getString(R.string.channel_description_status)
                enableLights(true)
                lightColor = Color.BLUE
            }

        // User request channel
        val userReqChannel =
            NotificationChannel(
                "openvpn_userreq",
                getString(R.string.channel_name_userreq),
                NotificationManager.IMPORTANCE_HIGH,
            ).apply {
                description = getString(R.string.channel_description_userreq)
                enableVibration(true)
                lightColor = Color.CYAN
            }

        notificationManager.createNotificationChannels(
            listOf(backgroundChannel, statusChannel, userReqChannel),
        )
    }
}
