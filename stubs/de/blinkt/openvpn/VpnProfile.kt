/*
 * Stand-in for the native VPN engine's VpnProfile: a plain connection profile (name, UUID, the
 * directives read by ConfigParser and the inline certificates) that can check itself, serialize
 * itself for ProfileManager and build the Intent that starts OpenVPNService for it.
 */
package de.blinkt.openvpn

import android.content.Context
import android.content.Intent

import com.rentera.vpn.R

import de.blinkt.openvpn.core.OpenVPNService

import java.util.UUID

import org.json.JSONArray
import org.json.JSONObject

class VpnProfile(var name: String, val uuid: UUID = UUID.randomUUID()) {

    data class Remote(val host: String, val port: Int, val proto: String?)

    var clientMode = false
    var dev: String? = null
    var proto: String? = null
    var cipher: String? = null
    var auth: String? = null
    val remotes = mutableListOf<Remote>()
    var caCert: String? = null
    var clientCert: String? = null
    var clientKey: String? = null
    var tlsCrypt: String? = null
    var password: String? = null

    fun getUUIDString(): String = uuid.toString()

    /**
     * R.string.no_error_found when the profile can connect (a remote and a CA), else the string id
     * of what is missing.
     */
    fun checkProfile(context: Context): Int = when {
        remotes.isEmpty() -> R.string.no_remote_defined
        caCert.isNullOrBlank() -> R.string.no_ca_cert
        else -> R.string.no_error_found
    }

    fun prepareStartService(context: Context): Intent =
        Intent(context, OpenVPNService::class.java).putExtra(EXTRA_PROFILE_UUID, getUUIDString())

    fun toJson(): String = JSONObject().apply {
        put("uuid", getUUIDString())
        put("name", name)
        put("client", clientMode)
        put("dev", dev)
        put("proto", proto)
        put("cipher", cipher)
        put("auth", auth)
        put("remotes", JSONArray(remotes.map { JSONObject().put("host", it.host).put("port", it.port).put("proto", it.proto) }))
        put("ca", caCert)
        put("cert", clientCert)
        put("key", clientKey)
        put("tlsCrypt", tlsCrypt)
        put("password", password)
    }.toString()

    companion object {
        /** Intent extra naming a profile by its UUID string. */
        const val EXTRA_PROFILE_UUID = "de.blinkt.openvpn.PROFILE_UUID"

        fun fromJson(json: String): VpnProfile {
            val o = JSONObject(json)
            // A null put() leaves the key out, so every optional field reads back as null.
            fun text(key: String): String? = if (o.has(key)) o.getString(key) else null
            return VpnProfile(o.getString("name"), UUID.fromString(o.getString("uuid"))).apply {
                clientMode = o.optBoolean("client")
                dev = text("dev")
                proto = text("proto")
                cipher = text("cipher")
                auth = text("auth")
                val list = o.getJSONArray("remotes")
                for (i in 0 until list.length()) {
                    val r = list.getJSONObject(i)
                    remotes.add(Remote(r.getString("host"), r.getInt("port"), if (r.has("proto")) r.getString("proto") else null))
                }
                caCert = text("ca")
                clientCert = text("cert")
                clientKey = text("key")
                tlsCrypt = text("tlsCrypt")
                password = text("password")
            }
        }
    }
}
