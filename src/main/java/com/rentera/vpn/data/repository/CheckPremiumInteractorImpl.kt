/*
 * Refreshes the locally stored premium flag from the server's aggregated subscription answer and
 * writes the result into SettingsStorage for other code to read.
 */
package com.rentera.vpn.data.repository

import com.rentera.vpn.repository.ApiRepository
import com.rentera.vpn.repository.CheckPremiumInteractor
import com.rentera.vpn.repository.SettingsStorage
import com.skydoves.sandwich.ApiResponse
import javax.inject.Inject

class CheckPremiumInteractorImpl @Inject constructor(
    private val apiRepository: ApiRepository,
    private val settingsStorage: SettingsStorage
) : CheckPremiumInteractor {

    override suspend fun checkPremium() {
        when (val response = apiRepository.checkSubscription()) {
            is ApiResponse.Success -> {
                val subDetails = response.data
                // isAvailable is nullable, so == true treats null as not available, and premium
                // needs both flags: for example, isActive=true with isAvailable=null stores false.
                val isAvailable = subDetails.isActive && subDetails.isAvailable == true
                settingsStorage.storePremium(isAvailable)
                settingsStorage.storeSubExpiryDate(subDetails.expireAt)
            }

            is ApiResponse.Failure.Error -> {
                // Both failure branches only reset the premium flag, so the previously stored
                // expiry date is left as it was.
                settingsStorage.storePremium(false)
            }

            is ApiResponse.Failure.Exception -> {
                settingsStorage.storePremium(false)
            }
        }
    }
}
