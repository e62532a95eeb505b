/*
 * Stand-in for the native VPN engine's PasswordDialogFragment: asks for the password of the profile
 * an Intent names (VpnProfile.EXTRA_PROFILE_UUID) and stores it on that profile. newInstance gives
 * null when the Intent names no profile; a profile that no longer exists closes the dialog at once.
 * With finish set, closing the dialog finishes the hosting activity.
 */
package de.blinkt.openvpn.core

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.EditText

import androidx.fragment.app.DialogFragment

import com.rentera.vpn.R

import de.blinkt.openvpn.VpnProfile

class PasswordDialogFragment : DialogFragment() {

    private var profile: VpnProfile? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        profile = ProfileManager.get(requireContext(), requireArguments().getString(ARG_UUID))
        if (profile == null) {
            showsDialog = false
            dismissAllowingStateLoss()
            if (requireArguments().getBoolean(ARG_FINISH)) activity?.finish()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val context = requireContext().applicationContext
        val input = EditText(requireContext()).apply {
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            setHint(R.string.password)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(profile?.name)
            .setMessage(R.string.password)
            .setView(input)
            .setPositiveButton(R.string.ok) { _, _ ->
                profile?.let {
                    it.password = input.text.toString()
                    ProfileManager.saveProfile(context, it)
                }
            }
            .setNegativeButton(R.string.cancel, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (arguments?.getBoolean(ARG_FINISH) == true) activity?.finish()
    }

    companion object {
        private const val ARG_UUID = "uuid"
        private const val ARG_FINISH = "finish"

        @JvmStatic
        fun newInstance(intent: Intent, finish: Boolean): PasswordDialogFragment? {
            val uuid = intent.getStringExtra(VpnProfile.EXTRA_PROFILE_UUID) ?: return null
            return PasswordDialogFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_UUID, uuid)
                    putBoolean(ARG_FINISH, finish)
                }
            }
        }
    }
}
