/*
 * Contract for deciding whether an ad should show, with a hook to record each connect click.
 */
package com.rentera.vpn.repository

interface AdShowInteractor {
    fun shouldShowAd(): Boolean
    fun registerNewConnectClick()
}
