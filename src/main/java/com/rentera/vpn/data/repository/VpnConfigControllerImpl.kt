/*
 * Turns OpenVPN configuration text into library VpnProfile objects, stores the chosen profile
 * through ProfileManager and remembers its id in preferences. Profiles come from an asset file or
 * from a string, and both are parsed by ConfigParser. The string path also runs its own line
 * parser and regenerator, whose output is only logged. storeProfile writes the profile and its id
 * so that loadProfile can later look it up by that id, and isProfileValid asks the profile to
 * check itself.
 */
package com.rentera.vpn.data.repository

import android.content.Context
import android.util.Log
import com.rentera.vpn.R
import com.rentera.vpn.repository.PreferencesRepository
import com.rentera.vpn.repository.VpnConfigController
import dagger.hilt.android.qualifiers.ApplicationContext
import de.blinkt.openvpn.VpnProfile
import de.blinkt.openvpn.core.ConfigParser
import de.blinkt.openvpn.core.ProfileManager
import java.io.InputStreamReader
import java.io.StringReader
import javax.inject.Inject

class VpnConfigControllerImpl @Inject constructor(
    @ApplicationContext private val appContext: Context,
    private val preferencesRepository: PreferencesRepository,
) : VpnConfigController {

    override var selectedProfile: VpnProfile? = null
    override suspend fun convertProfileFromAsset(fileName: String): VpnProfile? {
        // The asset is opened before the try, so a missing file throws to the caller. Parse
        // failures inside the try are swallowed and give null, and the stream is closed in either
        // case.
        val inputStream = appContext.assets.open(fileName)
        val cp = ConfigParser()
        try {
            cp.parseConfig(InputStreamReader(inputStream))
            return cp.convertProfile()
        } catch (e: Exception) {

        } finally {
            inputStream.close()
        }
        return null
    }

    override suspend fun convertProfileFromString(profileString: String): VpnProfile? {
        // This parse and regeneration only feed the debug logs below; the returned profile is
        // built from the original profileString.
        val ovConfig = parseOpenVPNConfig(profileString)

        val convertedToString = generateOpenVPNConfigString(ovConfig)

        Log.d("VPNConfig", "OpenVPN config after test parsing: $ovConfig")
        Log.d(
            "VPNConfig",
            "OpenVPN config after test parsing and return to columns view: $convertedToString")

        val cp = ConfigParser()
        val inputReader = StringReader(profileString)
        try {
            cp.parseConfig(inputReader)
            return cp.convertProfile()
        } catch (e: Exception) {
            Log.d("VPNConfig", "OpenVPN error in parsing : $e")
        } finally {
            inputReader.close()
        }
        return null
    }

    override suspend fun storeProfile(profile: VpnProfile) {
        val pm = ProfileManager.getInstance(appContext)
        // Any stored copy of this profile is removed and the cache is cleared before the profile
        // is saved again.
        pm.removeProfile(appContext, profile)

        pm.clearProfileCache(appContext)

        // Add a new one
        ProfileManager.saveProfile(appContext, profile)

        // The id written here is the key that loadProfile reads back.
        preferencesRepository.writeString(SELECTED_PROFILE_ID_KEY, profile.uuid.toString())
        pm.addProfile(profile)
        pm.saveProfileList(appContext)
    }

    override suspend fun loadProfile(): VpnProfile? {
        val profileId = preferencesRepository.readString(SELECTED_PROFILE_ID_KEY)
        // With no stored id there is nothing to look up, so null is returned without calling
        // ProfileManager.
        return if (profileId != null) ProfileManager.get(appContext, profileId) else null
    }

    override suspend fun isProfileValid(vpnProfile: VpnProfile): Boolean {
        // checkProfile reports a string resource id, and only the no-error one counts as valid.
        return vpnProfile.checkProfile(appContext) == R.string.no_error_found
    }

    /**
     * Reads the config line by line, using prefix matches, so indented directives are not
     * recognised. Single-value directives keep their last occurrence, every remote line is kept in
     * order, and lines that match nothing outside a block are dropped. For a block of <ca>, ABC,
     * </ca>, the builder holds ABC, a newline and </ca>, and body() leaves ABC.
     */
    fun parseOpenVPNConfig(configContent: String): OpenVPNConfig {
        // Define variables to store parsed values
        var isClient = false
        var devType: String? = null
        val remote = mutableListOf<String>()
        var proto: String? = null
        var auth: String? = null
        var cipher: String? = null
        var cert: String? = null
        var key: String? = null
        var ca: String? = null
        var tlsCrypt: String? = null

        // Split the config into lines
        val lines = configContent.lineSequence()

        // Iterate over each line and extract values
        var currentCert: StringBuilder? = null
        var currentKey: StringBuilder? = null
        var currentCa: StringBuilder? = null
        var currentTlsCrypt: StringBuilder? = null
        // A block's stored value: its text without the closing tag, surrounding whitespace trimmed.
        fun StringBuilder.body(closingTag: String) = toString().replace(closingTag, "").trim()

        for (line in lines) {
            when {
                line.startsWith("client") -> isClient = true
                line.startsWith("dev ") -> devType = line.substringAfter("dev ")
                line.startsWith("proto ") -> proto = line.substringAfter("proto ")
                line.startsWith("auth ") -> auth = line.substringAfter("auth ")
                line.startsWith("cipher ") -> cipher = line.substringAfter("cipher ")
                line.startsWith("remote ") -> remote.add(line.substringAfter("remote "))
                // An opening tag starts a fresh builder, discarding any unclosed text from an
                // earlier block of the same kind.
                line.startsWith("<cert>") -> currentCert = StringBuilder()
                line.startsWith("<key>") -> currentKey = StringBuilder()
                line.startsWith("<ca>") -> currentCa = StringBuilder()
                line.startsWith("<tls-crypt>") -> currentTlsCrypt = StringBuilder()
                line.startsWith("</cert>") -> {
                    // A closing tag with no open block sets the value to null.
                    cert = currentCert?.append(line)?.body("</cert>")
                    currentCert = null
                }
                line.startsWith("</key>") -> {
                    key = currentKey?.append(line)?.body("</key>")
                    currentKey = null
                }
                line.startsWith("</ca>") -> {
                    ca = currentCa?.append(line)?.body("</ca>")
                    currentCa = null
                }
                line.startsWith("</tls-crypt>") -> {
                    tlsCrypt = currentTlsCrypt?.append(line)?.body("</tls-crypt>")
                    currentTlsCrypt = null
                }
                else -> {
                    // Other lines go, trimmed, into every block that is still open, so the lines
                    // between the tags land in that block.
                    currentCert?.append(line.trim())?.append("\n")
                    currentKey?.append(line.trim())?.append("\n")
                    currentCa?.append(line.trim())?.append("\n")
                    currentTlsCrypt?.append(line.trim())?.append("\n")
                }
            }
        }

        // A block is stored at its closing tag; one left open at the end is stored here.
        cert = currentCert?.body("</cert>") ?: cert
        key = currentKey?.body("</key>") ?: key
        ca = currentCa?.body("</ca>") ?: ca
        tlsCrypt = currentTlsCrypt?.body("</tls-crypt>") ?: tlsCrypt

        // Create and return the OpenVPNConfig object
        return OpenVPNConfig(
            isClient,
            devType,
            proto,
            auth,
            cipher,
            remote,
            cert,
            key,
            ca,
            tlsCrypt
        )
    }

    fun generateOpenVPNConfigString(config: OpenVPNConfig): String {
        // The output always starts with client, whatever isClient holds. It then follows a fixed
        // order of dev, proto, auth, cipher, the remotes, and then the cert, key, ca and tls-crypt
        // blocks, regardless of the input order.
        val configString = buildString {
            // Generate top-level configurations
            appendLine("client")
            config.devType?.let { appendLine("dev $it") }
            config.proto?.let { appendLine("proto $it") }
            config.auth?.let { appendLine("auth $it") }
            config.cipher?.let { appendLine("cipher $it") }

            // Generate remotes
            config.remote.forEach { remoteAddress ->
                appendLine("remote $remoteAddress")
            }

            // Generate cert, key, ca, tlsCrypt if they exist
            if (config.cert != null) {
                appendLine("<cert>")
                appendLine(config.cert.trim())
                appendLine("</cert>")
            }
            if (config.key != null) {
                appendLine("<key>")
                appendLine(config.key.trim())
                appendLine("</key>")
            }
            if (config.ca != null) {
                appendLine("<ca>")
                appendLine(config.ca.trim())
                appendLine("</ca>")
            }
            if (config.tlsCrypt != null) {
                appendLine("<tls-crypt>")
                appendLine(config.tlsCrypt.trim())
                appendLine("</tls-crypt>")
            }
        }
        // Trimming drops the trailing newline after the last appended line.
        return configString.trim()
    }

    companion object {
        /**
         * This is the preferences key under which the selected profile's uuid is stored.
         */
        const val SELECTED_PROFILE_ID_KEY = "SELECTED_PROFILE_ID_KEY"
    }
}
