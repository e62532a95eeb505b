/*
 * Starts and stops the OpenVPN service for the app's launcher interface. Starting passes the
 * profile's prepared intent to a foreground service start. Stopping binds to the running service,
 * and the connection callback then marks the connected profile as disconnected, asks the service
 * to stop the VPN and unbinds. The bound interface is held in a field only between connect and
 * disconnect.
 */
package com.rentera.vpn.data.repository

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.util.Log
import com.rentera.vpn.repository.VpnServiceLauncher
import dagger.hilt.android.qualifiers.ApplicationContext
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.OpenVPNService
import de.blinkt.openvpn.core.ProfileManager
import javax.inject.Inject

class VpnServiceLauncherImpl @Inject constructor(
	@ApplicationContext private val context: Context
) : VpnServiceLauncher {

	override suspend fun launch(profile: VpnProfile) {
		// When the profile returns no intent, launch returns without starting anything.
		val launcher: Intent? = profile.prepareStartService(context)
		if (launcher != null) {
			context.startForegroundService(launcher)
		}
	}

	override suspend fun stop() {
		try {
			val intent = Intent(context, OpenVPNService::class.java)
				.apply { action = OpenVPNService.START_SERVICE }

			// The stop itself happens in onServiceConnected once this bind completes, and
			// BIND_AUTO_CREATE lets the bind create the service if needed.
			context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
		} catch (ex: Exception) {
			Log.e("OpenVPN", ex.message.toString())
		}
	}

	private var internalService: IOpenVPNServiceInternal? = null

	// Binds only to stop the running VPN, then unbinds right away
	private val connection = object : ServiceConnection {
		override fun onServiceConnected(className: ComponentName, service: IBinder?) {
			internalService = IOpenVPNServiceInternal.Stub.asInterface(service)
			try {
				ProfileManager.setConntectedVpnProfileDisconnected(context)
				if (internalService != null) internalService!!.stopVPN(false)
			} catch (ex: Exception) {
				Log.e("OpenVPN", ex.message.toString())
			}
			// Unbinding inside the callback ends the binding after a single stop request, so each
			// call to stop binds again.
			context.unbindService(this)
		}

		override fun onServiceDisconnected(name: ComponentName) {
			internalService = null
		}
	}
}
