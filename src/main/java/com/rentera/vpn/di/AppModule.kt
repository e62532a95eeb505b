/*
 * Tells Hilt which concrete class to inject wherever one of six repository interfaces is
 * requested, across the whole application. Each @Binds method maps an implementation onto its
 * interface and never runs. Dagger generates the wiring from these signatures, so Hilt must be
 * able to build each implementation itself. Every binding is @Singleton in SingletonComponent, so
 * all injection points share one instance of each implementation for the life of the process.
 */
package com.rentera.vpn.di

import com.rentera.vpn.data.local.preferences.PrefSettingsStorage
import com.rentera.vpn.data.local.preferences.PrefTokenStorage
import com.rentera.vpn.data.local.preferences.PreferencesRepositoryImpl
import com.rentera.vpn.data.repository.BillingConfigManagerImpl
import com.rentera.vpn.data.repository.VpnConfigControllerImpl
import com.rentera.vpn.data.repository.VpnServiceLauncherImpl
import com.rentera.vpn.repository.BillingConfigManager
import com.rentera.vpn.repository.PreferencesRepository
import com.rentera.vpn.repository.SettingsStorage
import com.rentera.vpn.repository.TokenStorage
import com.rentera.vpn.repository.VpnConfigController
import com.rentera.vpn.repository.VpnServiceLauncher
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Suppress("AbstractClassCanBeInterface")
@Module
@InstallIn(SingletonComponent::class)
interface AppModule {
    @Binds
    @Singleton
    fun bindBillingConfigManager(
        billingConfigManagerImpl: BillingConfigManagerImpl,
    ): BillingConfigManager

    @Binds
    @Singleton
    fun bindTokenStorage(
        tokenStorage: PrefTokenStorage,
    ): TokenStorage

    @Binds
    @Singleton
    fun bindVpnConfigController(
        vpnConfigControllerImpl: VpnConfigControllerImpl,
    ): VpnConfigController

    @Binds
    @Singleton
    fun bindVpnServiceLauncher(
        vpnServiceLauncherImpl: VpnServiceLauncherImpl,
    ): VpnServiceLauncher

    @Binds
    @Singleton
    fun bindPreferencesRepository(
        preferencesRepository: PreferencesRepositoryImpl,
    ): PreferencesRepository

    @Binds
    @Singleton
    fun bindSettingsStorage(
        settingsStorage: PrefSettingsStorage,
    ): SettingsStorage
}
