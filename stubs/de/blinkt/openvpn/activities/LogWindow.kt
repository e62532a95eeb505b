/*
 * Stand-in for the native VPN engine's LogWindow: shows VpnStatus's log lines, oldest first, in a
 * scrolling text view.
 */
package de.blinkt.openvpn.activities

import android.os.Bundle
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import de.blinkt.openvpn.core.VpnStatus

class LogWindow : AppCompatActivity() {

    private lateinit var logView: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logView = TextView(this).apply {
            setPadding(32, 32, 32, 32)
            setTextIsSelectable(true)
        }
        setContentView(ScrollView(this).apply { addView(logView) })
    }

    override fun onResume() {
        super.onResume()
        logView.text = VpnStatus.logLines.joinToString("\n")
    }
}
