/*
 * Stand-in for the native VPN engine's DisconnectVPN: started with the "disableNow" extra it binds to
 * OpenVPNService, stops the VPN through the service's binder and finishes; without it, it just
 * finishes.
 */
package de.blinkt.openvpn.activities

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder

import androidx.appcompat.app.AppCompatActivity

import de.blinkt.openvpn.core.IOpenVPNServiceInternal
import de.blinkt.openvpn.core.OpenVPNService

class DisconnectVPN : AppCompatActivity() {

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder?) {
            IOpenVPNServiceInternal.Stub.asInterface(service)?.stopVPN(false)
            unbindService(this)
            finish()
        }

        override fun onServiceDisconnected(name: ComponentName) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent.getBooleanExtra("disableNow", false)) {
            val service = Intent(this, OpenVPNService::class.java).setAction(OpenVPNService.START_SERVICE)
            if (bindService(service, connection, Context.BIND_AUTO_CREATE)) return
        }
        finish()
    }
}
