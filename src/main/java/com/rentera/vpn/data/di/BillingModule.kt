/*
 * Chooses which billing client wrapper the app gets, based on the config manager's
 * standalone-billing flag.
 */
package com.rentera.vpn.data.di

import com.rentera.vpn.data.repository.PlayBillingClientWrapper
import com.rentera.vpn.data.repository.WebBillingClientWrapper
import com.rentera.vpn.repository.BillingClientWrapper
import com.rentera.vpn.repository.BillingConfigManager
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import dagger.Provides
import javax.inject.Provider
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object BillingModule {
    @Provides
    @Singleton
    fun provideBillingClientWrapper(
        storeProvider: Provider<PlayBillingClientWrapper>,
        webProvider: Provider<WebBillingClientWrapper>,
        configManager: BillingConfigManager,
    ): BillingClientWrapper {
        // Providers mean only the chosen wrapper is ever built; with @Singleton the choice is made
        // once, so a later change to the flag takes effect only in a new process.
        return if (configManager.isStandaloneBilling()) {
            webProvider.get()
        } else {
            storeProvider.get()
        }
    }
}
