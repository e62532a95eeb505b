/*
 * Hosts a password dialog built from the launching Intent and finishes itself when
 * PasswordDialogFragment returns no dialog.
 */
package de.blinkt.openvpn.activities

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import de.blinkt.openvpn.core.PasswordDialogFragment

class CredentialsPopup : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The launching Intent is handed straight to the dialog factory.
        showPwDialog(intent!!)
    }

    private fun showPwDialog(intent: Intent) {
        /* Show the password dialog for the given intent, or close if none can be created */
        val d = PasswordDialogFragment.newInstance(intent, true)
        if (d == null) {
            finish()
        } else {
            d.show(supportFragmentManager, "dialog")
        }
    }
}
