/*
 * Runs the main VPN screen: it hosts the profile list fragment and reflects the connection state
 * in the connect button, the status text and which buttons are enabled. It also handles logout on
 * exit and links that import a profile. changeConnectedStatus writes the shared companion field
 * CURRENT_STATE, which exitApp later reads. exitApp can store a deferred action in
 * disconnectCallback, and that action runs on the next DISCONNECTED_VALID transition. onCreate
 * must run before the other methods, because it inflates the layout and looks up the views they
 * use.
 */
package de.blinkt.openvpn.activities

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment

import com.rentera.vpn.R

import de.blinkt.openvpn.ConfigConverter
import de.blinkt.openvpn.Requests
import de.blinkt.openvpn.UserPreferences
import de.blinkt.openvpn.Utils
import de.blinkt.openvpn.core.ConnectionStatus
import de.blinkt.openvpn.core.ProfileManager
import de.blinkt.openvpn.fragments.ImportRemoteConfig
import de.blinkt.openvpn.fragments.VPNProfileList

import java.util.ArrayList

class MainActivity : BaseActivity() {
    /**
     * Resolved on first access, so it must not be read before setContentView in onCreate; the !!
     * throws if the layout has no such view.
     */
    val refreshConfig by lazy { findViewById<Button>(R.id.refreshConfig)!! }
    val exitButton by lazy { findViewById<View>(R.id.exitButton)!! }
    var progressBarLayout: ConstraintLayout? = null
    var connectButton: ImageView? = null
    var orangeAnimation:ImageView? = null
    var connectedText: TextView? = null
    var memberIdText: TextView? = null
    var profileList: VPNProfileList? = null
    /**
     * Read from the launching intent; when true, onCreate imports the config from storage straight
     * away.
     */
    private var fromSignIn = false
    var configConverter: ConfigConverter? = null
    /**
     * Empty by default and invoked on every DISCONNECTED_VALID transition; exitApp replaces it so
     * that user data is deleted only once the VPN is down.
     */
    var disconnectCallback = {}
    /**
     * Stays empty until setConnectButtonClickListener assigns it.
     */
    var startOrStopVpnService = {}
    var scaleDown: AnimatorSet? = null
    var scaleDownX: ObjectAnimator? = null
    var scaleDownY: ObjectAnimator? = null

    companion object {

        private const val FEATURE_TELEVISION = "android.hardware.type.television"
        private const val FEATURE_LEANBACK = "android.software.leanback"

        /**
         * State codes accepted by changeConnectedStatus and updateTextStatus; any other value
         * matches no branch, so nothing but CURRENT_STATE changes.
         */
        const val DISCONNECTED_VALID = 0
        const val DISCONNECTED_INVALID = 1
        const val CONNECTION_IN_PROGRESS = 2
        const val CONNECTED = 3
        
        /**
         * Lives in the companion, so every instance shares it; it starts at 0, which is
         * DISCONNECTED_VALID.
         */
        var CURRENT_STATE = 0
        var USER_VALID = "USER_VALID"
        var USER_INVALID = "USER_INVALID"
        var LOGOUT = "LOGOUT"
        var HIDEPROGRESSBAR = "HIDEPROGRESSBAR"

    }

    interface Callback {
        fun call()
        fun error()
    }

    /**
     * Bound in onCreate and unbound in onDestroy; the calls that go through it are meant for use
     * between those two points.
     */
    val mainActivityPresenter = MainActivityPresenter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.main_activity)
        // Binding comes before setRefreshConfigListener, which goes through the presenter.
        mainActivityPresenter.bind(this)
        configConverter = ConfigConverter(applicationContext)
        fromSignIn = intent.getBooleanExtra("fromSignIn", false)
        connectButton = findViewById(R.id.connectButton)
        connectedText = findViewById(R.id.connectedText)
        orangeAnimation = findViewById(R.id.orangeAnimation)
        memberIdText = findViewById(R.id.memberIdText)

        // The exit dialog opens only while a network is available; otherwise the tap does nothing,
        // because logging out needs a server request.
        exitButton.setOnClickListener {
            if (Utils(applicationContext).haveNetworkConnection()) {
               showConfirmExit()
            }
        }

        //set onClickListener for refresh config button
        mainActivityPresenter.setRefreshConfigListener()

       // Must follow the findViewById of orangeAnimation, since the animators capture their target
       // view when they are created.
       connectingButtonAnimationSetUp()
        if (fromSignIn) {
            runConfigConverter()
        }
        progressBarLayout = findViewById(R.id.progressBarLayout)
        // The fragment is added to mainFrame here; its connect logic is wired back through
        // setConnectButtonClickListener.
        profileList = VPNProfileList()

        setFragment(profileList)
        setMemberId()
    }

    fun disableRefreshConfigButton() {
        refreshConfig.isEnabled = false
    }

    fun enableRefreshConfigButton() {
        refreshConfig.isEnabled = true
    }

    /**
     * Shows "#" followed by member_id; when no package info is stored, the label keeps its layout
     * text.
     */
    fun setMemberId() {
        val userPreferences = UserPreferences(applicationContext)
        val packageInfo = userPreferences.getPackageInfo()
        if (packageInfo != null)
            memberIdText!!.text = "#${packageInfo.member_id}"
    }

    fun runConfigConverter() {
        configConverter?.getFileFromStorageAndSaveProfile()
    }

    /**
     * Uses add rather than replace, so each call stacks another fragment in mainFrame; a null
     * fragment throws through the !!.
     */
    fun setFragment(fragment: Fragment?) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(R.id.mainFrame, fragment!!)
        fragmentTransaction.commit()
    }

    /**
     * Each axis animates from its current scale, 1.0 at first, down to 0.9 over 900 ms and repeats
     * without end. Both animators play together, so the overlay pulses evenly until it is
     * cancelled.
     */
    fun connectingButtonAnimationSetUp() {

        scaleDownX = ObjectAnimator.ofFloat(orangeAnimation, "scaleX", 0.9f)
        scaleDownY = ObjectAnimator.ofFloat(orangeAnimation, "scaleY", 0.9f)
        scaleDownX?.duration = 900
        scaleDownY?.duration = 900

        scaleDownX?.repeatCount = ObjectAnimator.INFINITE
        scaleDownY?.repeatCount = ObjectAnimator.INFINITE

        scaleDown = AnimatorSet()
        scaleDown?.play(scaleDownX)?.with(scaleDownY)

    }

    /**
     * Records the state first, then updates the visuals. CONNECTION_IN_PROGRESS disables exit,
     * connect and refresh. DISCONNECTED_INVALID re-enables exit and connect but leaves refresh as
     * it was. For example, after exitApp has run while connected, the later DISCONNECTED_VALID
     * call runs deleteAllUserData through disconnectCallback.
     */
    fun changeConnectedStatus(val_status: Int) {
        CURRENT_STATE = val_status
        when (val_status) {
            DISCONNECTED_VALID -> {
                val icon = resources.getDrawable(R.drawable.ic_disconnected)
                setColorToConnectButton(icon)
                disconnectCallback()

                enableExitButton()
                enableConnectButton()
                enableRefreshConfigButton()
            }
            DISCONNECTED_INVALID -> {
                val icon = resources.getDrawable(R.drawable.ic_noconnection)
                setColorToConnectButton(icon)
                enableExitButton()
                enableConnectButton()

            }
            CONNECTION_IN_PROGRESS -> {
                setColorToOrangeButton()
                disableExitButton()
                disableConnectButton()
                disableRefreshConfigButton()

            }
            CONNECTED -> {
                val icon = resources.getDrawable(R.drawable.ic_connected)
                setColorToConnectButton(icon)
                enableExitButton()
                enableConnectButton()
                enableRefreshConfigButton()

            }
        }
    }
    /**
     * Posted through runOnUiThread, so it can be called from any thread; when already on the UI
     * thread it runs immediately.
     */
    fun disableExitButton(){
        runOnUiThread{
            exitButton.isEnabled = false
        }
    }
    fun enableExitButton(){
        runOnUiThread{
            exitButton.isEnabled = true
        }
    }
    fun enableConnectButton(){
        runOnUiThread{
            connectButton?.isEnabled = true
        }
    }
    fun disableConnectButton(){
        runOnUiThread{
            connectButton?.isEnabled = false
        }
    }

    /**
     * Starts the presenter's handler only for LEVEL_CONNECTED; other levels leave it untouched,
     * and stopping it is left to disableHandler.
     */
    fun enableDisableHandler(level: ConnectionStatus) {
        if (level == ConnectionStatus.LEVEL_CONNECTED) {
            mainActivityPresenter.startHandler()
        }
    }

    fun disableHandler(){
        mainActivityPresenter.stopHandler()
    }
    /**
     * Shows the pulsing overlay during connection attempts; setColorToConnectButton hides it again
     * and cancels the animation.
     */
    fun setColorToOrangeButton() {
        runOnUiThread{
            connectButton?.background = resources.getDrawable(R.drawable.yellow_ellipse)
            orangeAnimation?.visibility = View.VISIBLE
            scaleDown?.start()
        }
    }

    fun setColorToConnectButton(drawable: Drawable) {
        runOnUiThread{
            connectButton?.background = drawable
            orangeAnimation!!.visibility = View.INVISIBLE
            scaleDown?.cancel()
        }

    }


    /**
     * Both disconnected codes show the same label; this is not posted to the UI thread, so the
     * caller must already be on it.
     */
    fun updateTextStatus(val_status: Int) {

        when (val_status) {
            DISCONNECTED_VALID, DISCONNECTED_INVALID -> {
                connectedText!!.text = resources.getString(R.string.Disconnected)
            }
            CONNECTION_IN_PROGRESS -> {
                connectedText!!.text = resources.getString(R.string.Connecting)

            }
            CONNECTED -> {
                connectedText!!.text = resources.getString(R.string.Connected)
            }
        }
    }

    /**
     * The closure captures the fragment, so each tap first disables refresh and then asks the
     * fragment to toggle the VPN.
     */
    fun setConnectButtonClickListener(fragment: VPNProfileList) {
        startOrStopVpnService = {
            disableRefreshConfigButton()
            fragment.startOrStop()
        }
        connectButton?.setOnClickListener {
            startOrStopVpnService()
        }

    }

    /**
     * The actual disconnect happens in DisconnectVPN; completion shows up here as a
     * DISCONNECTED_VALID state, which fires disconnectCallback.
     */
    fun disconnectVPN(){
        val intent = Intent(this, DisconnectVPN::class.java)
        intent.putExtra("disableNow",true)
        intent.action = "de.blinkt.openvpn.DISCONNECT_VPN"
        startActivity(intent)
    }

    fun getPackageAndCheckConfig(
        callback: Requests.Callback
    ) {
        Requests().getPackageAndCheckConfig(applicationContext, callback)
    }

    /**
     * When connected, deletion waits until the disconnect finishes; in any other state, including
     * CONNECTION_IN_PROGRESS, it runs at once. It returns true in every case.
     */
    fun exitApp():Boolean {
        progressBarVisible()
       if(CURRENT_STATE == CONNECTED){
        disconnectCallback = {
            deleteAllUserData()
        }
           disconnectVPN()
       }else{
           deleteAllUserData()
       }
        return true

    }

    /**
     * Does nothing when no token is stored. On success, profiles, token and config are removed
     * before LogoActivity opens and this activity finishes. On error the data stays and a message
     * is shown. The catch only covers exceptions thrown while logout is being called, not those
     * thrown inside the callbacks.
     */
    fun deleteAllUserData(){
        val token = UserPreferences(this).getToken()
        if (token != null) {
            var activity = this
            try {
                Requests().logout(token, object : Requests.Callback {
                    override fun response(response: String) {
                        println(response)
                        removeAllProfiles()
                        UserPreferences(activity).deleteToken()
                        UserPreferences(activity).deleteConfig()

                        progressBarGone()
                        val intent = Intent(activity, LogoActivity::class.java)

                        startActivity(intent)
                        finish()
                    }

                    override fun error() {
                        progressBarGone()
                        showSomethingWentWrongMessage()
                    }
                })
            } catch (ex: Exception) {
                Log.i("RequestLog", ex.message.toString())
            }
        }
    }

    fun progressBarGone(){
       runOnUiThread{
           progressBarLayout?.visibility = View.GONE
        }
    }
    fun progressBarVisible(){
        runOnUiThread{
            progressBarLayout?.visibility = View.VISIBLE
         }
     }

    fun showUpdateConfigMessage(){
        // This message is posted to the UI thread, while showSomethingWentWrongMessage shows its
        // toast on the calling thread.
        runOnUiThread {
            val message = resources.getString(R.string.configUpdated)
            showMessageInUi(message)
        }
    }
    fun showSomethingWentWrongMessage(){
        val message = resources.getString(R.string.somethinWentWrong)
        showMessageInUi(message)
    }

    fun showMessageInUi(message:String){
        Toast.makeText(applicationContext,message,Toast.LENGTH_LONG).show()
    }
    fun showConfirmExit() {
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.exit_dialog)
        val yesButton: Button = dialog.findViewById(R.id.yesButton)!!
        val cancelButton: Button = dialog.findViewById(R.id.cancelButton)!!
        // The dialog is dismissed before exitApp shows the progress overlay.
        yesButton.setOnClickListener {
            dialog.dismiss()
            exitApp()
        }
        cancelButton.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    fun removeAllProfiles(){
        val profileManager = ProfileManager.getInstance(applicationContext)
        // Iterating over a copy keeps removals made by removeProfile from disturbing the loop.
        val savedProfileArray=ArrayList(profileManager.profiles)
        for (profile in savedProfileArray) {
            profileManager.removeProfile(applicationContext,profile)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mainActivityPresenter.unbind()
    }
    /**
     * An ACTION_VIEW intent is handled only once, because setIntent(null) keeps later resumes from
     * processing the same link again.
     */
    override fun onResume() {
        super.onResume()
        //Get intent and action
        if(intent!=null) {
            val action: String? = intent.action
            if (Intent.ACTION_VIEW == action) {
                val data: Uri? = intent.data
                data?.apply {
                    checkUriForProfileImport(data)
                }
            }
            setIntent(null)
        }

        Log.i("checkConfig","Config")
    }

    override fun onStop() {
        super.onStop()
        // Validity is checked only with a network, since the presenter's check presumably needs
        // the server.
        if(Utils(applicationContext).haveNetworkConnection()) {
            mainActivityPresenter.checkIfConfigValid()
        }
        Log.i("checkConfig","Config")
    }

    private fun checkUriForProfileImport(data:Uri){
        if ("openvpn" == data.scheme && "import-profile" == data.host) {
            val profileURLstring = data.encodedPath + (data.encodedQuery?.let { "?$it" } ?: "")

            /* Only https URLs are imported, anything else is rejected with a message */
            if (!profileURLstring.startsWith("/https://")) {
                Toast.makeText(this, "Cannot use openvpn://import-profile/ URL that does not use https://", Toast.LENGTH_LONG).show()
            } else {
                startOpenVPNUrlImport(profileURLstring.substring(1))
            }
        }
    }
    private fun startOpenVPNUrlImport(url: String) {
        // The remote import runs in a dialog fragment tagged "dialog".
        ImportRemoteConfig.newInstance(url).show(supportFragmentManager, "dialog")
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the log item is handled here; every other item passes straight to the superclass.
        if (item.itemId == R.id.show_log) {
            startActivity(Intent(this, LogWindow::class.java))
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result is only printed; no request code is acted on.
        println(data)
    }

}
