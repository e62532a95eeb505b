/*
 * Shows the logo layout for three seconds. It then opens MainActivity when a non-empty token is
 * stored, or SignInActivity otherwise, and finishes itself in both cases.
 */
package de.blinkt.openvpn.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler

import androidx.appcompat.app.AppCompatActivity

import com.rentera.vpn.R

import de.blinkt.openvpn.UserPreferences

class LogoActivity : AppCompatActivity() {

    val userPreferences by lazy { UserPreferences(context = applicationContext) }
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logo)

        val activity = this
        // The no-argument Handler binds to the current thread's Looper, here the main thread. The
        // delayed block therefore runs on the UI thread.
        handler.postDelayed({

            val token = userPreferences.getToken()
            if (!token.isNullOrEmpty()) {
                activity.startActivity(Intent(activity, MainActivity::class.java))
            } else {
                val intent = Intent(activity, SignInActivity::class.java)
                startActivity(intent)

                activity.finish()
            }

            activity.finish()
        }, 3000)
    }

    override fun onDestroy() {
        // A user who left the logo screen in the three seconds is not sent on by the delayed block.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
