/*
 * Stand-in for the native VPN engine's PRNGFixes, which patched the random number generator on old
 * devices.
 */
package de.blinkt.openvpn.core

object PRNGFixes {
    fun apply() {
        // nothing to fix on this host
    }
}
