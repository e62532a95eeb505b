/*
 * Runs the sign-in screen: it reads a member ID and password, passes them to SignInPresenter, and
 * exposes the callbacks the presenter invokes as its requests finish. The presenter is bound in
 * onCreate and unbound in onDestroy. Methods that change views wrap their work in runOnUiThread
 * because the presenter calls them from coroutines off the main thread. On success the activity
 * starts MainActivity and finishes itself.
 */
package de.blinkt.openvpn.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.gson.Gson
import com.rentera.vpn.R

import de.blinkt.openvpn.UserPreferences
import de.blinkt.openvpn.Utils
import de.blinkt.openvpn.models.LoginErrorResponse

class SignInActivity: AppCompatActivity() {

    val signInButton by lazy { findViewById<Button>(R.id.signInButton)!! }

    val signInPresenter = SignInPresenter()

    val memberIdField by lazy { findViewById<EditText>(R.id.memberIdField)!! }

    val passwordField by lazy { findViewById<EditText>(R.id.passwordField)!! }

    val purchaseLinkButton by lazy { findViewById<TextView>(R.id.purchaseLinkButton)!! }

    val progressBarLayout by lazy { findViewById<ConstraintLayout>(R.id.progressBarLayout)!! }

    /**
     * These error codes are compared against LoginErrorResponse.code in parseErrorMessage, and
     * each one maps to the string resource of the same name.
     */
    val NO_PACKAGE = "NO_PACKAGE"

    val DEVICE_LIMIT = "DEVICE_LIMIT"

    val INVALID_CREDENTIALS = "INVALID_CREDENTIALS"


    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)

        // The presenter is bound before any request starts, so its callbacks already have a
        // target.
        signInPresenter.bind(this)

        signInButton.setOnClickListener {

            val util = Utils(applicationContext)

            // Without a network connection a tap does nothing: no request is sent and no message
            // is shown.
            if(util.haveNetworkConnection()) {

                signInPresenter.authorizeUser(memberIdField.text.toString(), passwordField.text.toString())
            }

        }

        // This call runs at startup, and the purchase link keeps its layout visibility unless a
        // non-empty URL arrives.
        signInPresenter.getCustomUrl()
    }

    fun openMainActivity() {

        val mainIntent = Intent(applicationContext, MainActivity::class.java)
        mainIntent.putExtra("fromSignIn", true)
        startActivity(mainIntent)
        finish()

    }

    /**
     * The URL is captured by the click listener, so a later call replaces both the visibility and
     * the link target.
     */
    fun setPurchaseLinkButtonVisibility(visibility: Int, url: String) {

        runOnUiThread {

            purchaseLinkButton.visibility = visibility

            purchaseLinkButton.setOnClickListener {

                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        }

    }

    fun saveToken(token: String) {

        val pref = UserPreferences(applicationContext)
        pref.saveToken(token)

    }

    fun deleteToken() {

        val pref = UserPreferences(applicationContext)
        pref.deleteToken()

    }

    fun parseErrorMessage(responseBody: String?) {


        // This fallback is kept when the body is null or not valid JSON, or when its code is none
        // of the three known ones. With a null body, fromJson returns null and reading code
        // throws, which the empty catch swallows.
        var errorMessage = applicationContext.resources.getString(R.string.somethinWentWrong)

        try {

            val errorResponse = Gson().fromJson(responseBody, LoginErrorResponse::class.java)

            // Map the server's error code to a localized message
            when(errorResponse.code) {

                NO_PACKAGE -> errorMessage = applicationContext.resources.getString(R.string.NO_PACKAGE)

                DEVICE_LIMIT -> errorMessage = applicationContext.resources.getString(R.string.DEVICE_LIMIT)

                INVALID_CREDENTIALS -> errorMessage = applicationContext.resources.getString(R.string.INVALID_CREDENTIALS)
            }

        } catch (e: Exception) {
        }


        showError(errorMessage)

    }

    fun noCredentialsMessage() {

        runOnUiThread {

            Toast.makeText(this, applicationContext.resources.getString(R.string.INVALID_CREDENTIALS),
                Toast.LENGTH_LONG).show()

        }


    }

    fun showError(message: String) {

        runOnUiThread {

            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }

    }

    fun saveConfig(content: String) {

        Utils(applicationContext).writeFileOnInternalStorage(content)

    }

    override fun onDestroy() {
        super.onDestroy()

        // After this, coroutines that are still running find a null reference, so their callbacks
        // reach no activity methods.
        signInPresenter.unbind()

    }

    fun savePackageInfo(info: String) {

        val pref = UserPreferences(applicationContext)

        pref.savePackageInfo(info)

    }

    fun showProgressBar() {



        runOnUiThread {

            progressBarLayout.visibility = View.VISIBLE
        }

    }

    fun hideProgressBar() {

        runOnUiThread {

            progressBarLayout.visibility = View.GONE

        }

    }
}
