/*
 * Stand-in for the native VPN engine's IOpenVPNServiceInternal: what a client bound to
 * OpenVPNService can ask of it. The service and its clients share one process, so Stub is a plain
 * local Binder and asInterface hands that Binder back as the interface.
 */
package de.blinkt.openvpn.core

import android.os.Binder
import android.os.IBinder

interface IOpenVPNServiceInternal {

    /** Ends the running connection; true when there was one. */
    fun stopVPN(replaceConnection: Boolean): Boolean

    abstract class Stub : Binder(), IOpenVPNServiceInternal {
        companion object {
            @JvmStatic
            fun asInterface(service: IBinder?): IOpenVPNServiceInternal? = service as? IOpenVPNServiceInternal
        }
    }
}
