/*
 * Reports the app's billing mode; isStandaloneBilling answers true on every call, and neither the
 * injected context nor the companion constant is read to decide it.
 */
package com.rentera.vpn.data.repository

import android.content.Context
import com.rentera.vpn.repository.BillingConfigManager
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class BillingConfigManagerImpl @Inject constructor(
    @ApplicationContext
    private val appContext: Context
) : BillingConfigManager {

    override fun isStandaloneBilling(): Boolean {
        return true
    }

    companion object {
        const val STANDALONE_LOCALE = "RU"
    }
}
