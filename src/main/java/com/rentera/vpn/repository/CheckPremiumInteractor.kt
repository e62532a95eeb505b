/*
 * A suspend premium check that returns nothing, so any outcome comes through side effects.
 */
package com.rentera.vpn.repository

interface CheckPremiumInteractor {
    suspend fun checkPremium()
}
