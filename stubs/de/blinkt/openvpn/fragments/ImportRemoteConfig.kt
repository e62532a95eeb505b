/*
 * Stand-in for the native VPN engine's ImportRemoteConfig: a dialog that downloads a config from an
 * https URL (off the main thread), reads it with ConfigParser and saves the profile in
 * ProfileManager, named after the file, then says how it went and closes.
 */
package de.blinkt.openvpn.fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.rentera.vpn.R

import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ProfileManager

import java.io.IOException
import java.io.StringReader

import okhttp3.OkHttpClient
import okhttp3.Request

class ImportRemoteConfig : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) download(requireArguments().getString(ARG_URL)!!, requireContext().applicationContext)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.download)
            .setMessage(requireArguments().getString(ARG_URL))
            .setNegativeButton(R.string.cancel, null)
            .create()

    private fun download(url: String, context: Context) {
        Thread {
            val message = try {
                val text = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                    if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                    response.body?.string().orEmpty()
                }
                val parser = ConfigParser()
                parser.parseConfig(StringReader(text))
                val profile = parser.convertProfile()
                Uri.parse(url).lastPathSegment?.removeSuffix(".ovpn")?.takeIf { it.isNotEmpty() }?.let { profile.name = it }
                val profileManager = ProfileManager.getInstance(context)
                profileManager.addProfile(profile)
                ProfileManager.saveProfile(context, profile)
                profileManager.saveProfileList(context)
                "Imported profile ${profile.name}"
            } catch (e: Exception) {
                "Import failed: ${e.message}"
            }
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                if (isAdded) dismissAllowingStateLoss()
            }
        }.start()
    }

    companion object {
        private const val ARG_URL = "url"

        @JvmStatic
        fun newInstance(url: String): ImportRemoteConfig = ImportRemoteConfig().apply {
            arguments = Bundle().apply { putString(ARG_URL, url) }
        }
    }
}
