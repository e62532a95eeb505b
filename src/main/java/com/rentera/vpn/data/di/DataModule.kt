/*
 * Hilt bindings from repository and interactor interfaces to their implementations, all in the
 * singleton component. Each method is abstract: Dagger takes its parameter type as the
 * implementation and its return type as the interface that other classes inject.
 */
package com.rentera.vpn.data.di

import com.rentera.vpn.data.DefaultVpnServerRepository
import com.rentera.vpn.data.VpnServerRepository
import com.rentera.vpn.data.repository.AdShowInteractorImpl
import com.rentera.vpn.data.repository.AuthRepositoryImpl
import com.rentera.vpn.data.repository.CheckPremiumInteractorImpl
import com.rentera.vpn.data.repository.MockHistoryRepository
import com.rentera.vpn.data.repository.PremiumRepositoryImpl
import com.rentera.vpn.data.repository.RemoteApiRepository
import com.rentera.vpn.data.repository.TrafficRepositoryImpl
import com.rentera.vpn.repository.AdShowInteractor
import com.rentera.vpn.repository.ApiRepository
import com.rentera.vpn.repository.AuthRepository
import com.rentera.vpn.repository.CheckPremiumInteractor
import com.rentera.vpn.repository.HistoryRepository
import com.rentera.vpn.repository.PremiumRepository
import com.rentera.vpn.repository.TrafficRepository
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
interface DataModule {
    @Binds
    @Singleton
    fun bindsVpnServerRepository(vpnServerRepository: DefaultVpnServerRepository): VpnServerRepository

    @Binds
    @Singleton
    fun bindApiRepository(apiRepository: RemoteApiRepository): ApiRepository

    @Binds
    @Singleton
    fun bindHistoryRepository(mockHistoryRepository: MockHistoryRepository): HistoryRepository

    @Binds
    @Singleton
    fun bindAuthRepository(authRepository: AuthRepositoryImpl): AuthRepository

    @Binds
    @Singleton
    fun bindTrafficRepository(trafficRepositoryImpl: TrafficRepositoryImpl): TrafficRepository

    @Binds
    @Singleton
    fun bindCheckPremiumInteractor(checkPremiumInteractorImpl: CheckPremiumInteractorImpl): CheckPremiumInteractor

    @Binds
    @Singleton
    fun bindPremiumRepository(premiumRepositoryImpl: PremiumRepositoryImpl): PremiumRepository

    /**
     * Adding a second binding for any of these interfaces in this component makes Dagger report a
     * duplicate binding, so swapping an implementation means editing its line in place.
     */
    @Binds
    @Singleton
    fun bindAdShowInteractor(showInteractorImpl: AdShowInteractorImpl): AdShowInteractor
}
