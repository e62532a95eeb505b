/*
 * Counts connect clicks in settings storage and allows an ad only for non-premium users whose
 * stored count is a multiple of SHOW_FREQUENCY, so counts 4 and 8 pass but 5 does not.
 */
package com.rentera.vpn.data.repository

import com.rentera.vpn.repository.AdShowInteractor
import com.rentera.vpn.repository.SettingsStorage
import javax.inject.Inject

class AdShowInteractorImpl @Inject constructor(
    private val settingsStorage: SettingsStorage
) : AdShowInteractor {

    override fun registerNewConnectClick() {
        settingsStorage.incConnectClickCounter()
    }

    override fun shouldShowAd(): Boolean {
        return !settingsStorage.isPremium()
                && settingsStorage.getConnectClickCounter() % SHOW_FREQUENCY == 0
    }

    companion object {
        const val SHOW_FREQUENCY = 4
    }
}
