/*
 * Stand-in for the native VPN engine's ConfigParser: reads the directives of an OpenVPN-style client
 * config (client, dev, proto, port, remote host port [proto], cipher, auth and the inline <ca>,
 * <cert>, <key>, <tls-crypt> blocks) and turns them into a VpnProfile. Text that is no such config
 * (an unknown directive or block, an unclosed block, a bad port, no remote) throws ConfigParseError.
 */
package de.blinkt.openvpn.core

import de.blinkt.openvpn.VpnProfile

import java.io.BufferedReader
import java.io.Reader

class ConfigParser {

    class ConfigParseError(message: String) : Exception(message)

    private val options = LinkedHashMap<String, MutableList<List<String>>>()
    private val blocks = HashMap<String, String>()

    fun parseConfig(reader: Reader) {
        var block: String? = null
        val body = StringBuilder()
        for ((index, raw) in BufferedReader(reader).readLines().withIndex()) {
            val line = raw.trim()
            val open = block
            if (open != null) {
                if (line == "</$open>") {
                    blocks[open] = body.toString().trim()
                    body.setLength(0)
                    block = null
                } else {
                    body.append(line).append('\n')
                }
                continue
            }
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) continue
            if (line.startsWith("<")) {
                val tag = line.removePrefix("<").removeSuffix(">")
                if (!line.endsWith(">") || tag !in INLINE_BLOCKS) {
                    throw ConfigParseError("Line ${index + 1}: unknown block $line")
                }
                block = tag
                continue
            }
            val words = line.split(Regex("\\s+"))
            val directive = words[0].removePrefix("--")
            if (directive !in DIRECTIVES) throw ConfigParseError("Line ${index + 1}: unknown option $directive")
            options.getOrPut(directive) { mutableListOf() }.add(words.drop(1))
        }
        if (block != null) throw ConfigParseError("Missing </$block>")
    }

    fun convertProfile(): VpnProfile {
        val proto = value("proto")
        val defaultPort = value("port")?.let { port(it) } ?: DEFAULT_PORT
        val remotes = options["remote"].orEmpty().map { args ->
            val host = args.getOrNull(0) ?: throw ConfigParseError("remote without a host")
            VpnProfile.Remote(host, args.getOrNull(1)?.let { port(it) } ?: defaultPort, args.getOrNull(2) ?: proto)
        }
        if (remotes.isEmpty()) throw ConfigParseError("No remote defined")

        return VpnProfile(remotes.first().host).apply {
            clientMode = options.containsKey("client")
            dev = value("dev")
            this.proto = proto
            cipher = value("cipher")
            auth = value("auth")
            this.remotes.addAll(remotes)
            caCert = blocks["ca"]
            clientCert = blocks["cert"]
            clientKey = blocks["key"]
            tlsCrypt = blocks["tls-crypt"]
        }
    }

    /** The first argument of the last occurrence of a directive; the directive must have one. */
    private fun value(directive: String): String? {
        val args = options[directive]?.last() ?: return null
        return args.firstOrNull() ?: throw ConfigParseError("Missing parameter for $directive")
    }

    private fun port(text: String): Int =
        text.toIntOrNull()?.takeIf { it in 1..65535 } ?: throw ConfigParseError("Invalid port $text")

    private companion object {
        const val DEFAULT_PORT = 1194

        val INLINE_BLOCKS = setOf("ca", "cert", "key", "tls-crypt", "tls-auth", "extra-certs")

        // Directives a client config carries; those not read above are accepted and left aside.
        val DIRECTIVES = setOf(
            "client", "dev", "dev-type", "proto", "remote", "port", "rport", "cipher", "auth",
            "data-ciphers", "data-ciphers-fallback", "ncp-ciphers", "tls-client", "tls-version-min",
            "tls-cipher", "remote-cert-tls", "ns-cert-type", "verify-x509-name", "key-direction",
            "ca", "cert", "key", "tls-auth", "tls-crypt", "auth-user-pass", "auth-nocache",
            "nobind", "persist-key", "persist-tun", "resolv-retry", "remote-random", "float",
            "connect-retry", "connect-retry-max", "connect-timeout", "server-poll-timeout",
            "explicit-exit-notify", "ping", "ping-restart", "keepalive", "reneg-sec", "pull",
            "route", "route-nopull", "redirect-gateway", "dhcp-option", "block-outside-dns",
            "comp-lzo", "compress", "allow-compression", "tun-mtu", "mssfix", "fragment",
            "sndbuf", "rcvbuf", "verb", "mute", "mute-replay-warnings", "setenv", "push-peer-info",
            "topology", "ignore-unknown-option",
        )
    }
}
