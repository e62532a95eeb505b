/*
 * Stand-in for the native VPN engine's VPNProfileList: lists the saved profiles by name, gives
 * MainActivity its connect button (startOrStop starts the VPN service with the first profile, or
 * disconnects while connecting or connected), and hands every VpnStatus level on to MainActivity as
 * its status number, status text and config-refresh handler.
 */
package de.blinkt.openvpn.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.fragment.app.Fragment

import de.blinkt.openvpn.activities.MainActivity
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.core.VpnStatus

class VPNProfileList : Fragment(), VpnStatus.StateListener {

    private var profileNames: ArrayAdapter<String>? = null
    private var lastLevel: ConnectionStatus? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val names = ArrayAdapter<String>(requireContext(), android.R.layout.simple_list_item_1)
        profileNames = names
        return ListView(requireContext()).apply { adapter = names }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? MainActivity)?.setConnectButtonClickListener(this)
        VpnStatus.addStateListener(this)
    }

    override fun onResume() {
        super.onResume()
        profileNames?.run {
            clear()
            addAll(ProfileManager.getInstance(requireContext()).profiles.map { it.name })
        }
    }

    override fun onDestroyView() {
        VpnStatus.removeStateListener(this)
        profileNames = null
        super.onDestroyView()
    }

    fun startOrStop() {
        val main = activity as? MainActivity ?: return
        when (VpnStatus.lastLevel) {
            ConnectionStatus.LEVEL_CONNECTED,
            ConnectionStatus.LEVEL_START,
            ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
            ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED,
            ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT -> main.disconnectVPN()
            else -> {
                val profile = ProfileManager.getInstance(main).profiles.firstOrNull()
                if (profile == null) {
                    // Nothing to connect with: the refresh button, disabled by the click, comes back.
                    main.enableRefreshConfigButton()
                    main.showSomethingWentWrongMessage()
                } else {
                    main.startForegroundService(profile.prepareStartService(main))
                }
            }
        }
    }

    override fun updateState(
        state: String,
        logmessage: String,
        localizedResId: Int,
        level: ConnectionStatus?,
        intent: Intent?,
    ) {
        val main = activity as? MainActivity ?: return
        val status = when (level) {
            ConnectionStatus.LEVEL_CONNECTED -> MainActivity.CONNECTED
            ConnectionStatus.LEVEL_START,
            ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET,
            ConnectionStatus.LEVEL_CONNECTING_SERVER_REPLIED,
            ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT -> MainActivity.CONNECTION_IN_PROGRESS
            ConnectionStatus.LEVEL_AUTH_FAILED,
            ConnectionStatus.LEVEL_NONETWORK -> MainActivity.DISCONNECTED_INVALID
            else -> MainActivity.DISCONNECTED_VALID
        }
        main.runOnUiThread {
            main.changeConnectedStatus(status)
            main.updateTextStatus(status)
            // The refresh handler follows level changes only, so a repeated level doesn't start it twice.
            if (level != lastLevel) {
                lastLevel = level
                if (level != null) main.enableDisableHandler(level)
                if (status == MainActivity.DISCONNECTED_VALID || status == MainActivity.DISCONNECTED_INVALID) {
                    main.disableHandler()
                }
            }
        }
    }

    override fun setConnectedVPN(uuid: String?) {
    }
}
