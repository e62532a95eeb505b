/*
 * Builds HomeViewModel objects for Dagger dependency injection. It holds one Provider per
 * constructor dependency and resolves them only when an instance is requested. The constructor, or
 * the static create method, stores the eight providers. get then asks each provider for its value
 * and passes all eight results to newInstance, which calls the HomeViewModel constructor. Callers
 * that already hold the dependencies can call newInstance directly and skip the providers.
 */
package com.rentera.vpn.ui.home;

import com.rentera.vpn.data.repository.RemoteApiRepository;
import com.rentera.vpn.repository.AdShowInteractor;
import com.rentera.vpn.repository.ApiRepository;
import com.rentera.vpn.repository.CheckPremiumInteractor;
import com.rentera.vpn.repository.SettingsStorage;
import com.rentera.vpn.repository.TrafficRepository;
import com.rentera.vpn.repository.VpnConfigController;
import com.rentera.vpn.repository.VpnServiceLauncher;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implementing Factory lets Dagger treat this class as a Provider of HomeViewModel, so dependents
 * can request instances on demand.
 */
public final class HomeViewModel_Factory implements Factory<HomeViewModel> {
  /**
   * Providers are kept instead of resolved values, so each dependency is looked up at get time
   * rather than when the factory is built. Whether a lookup returns a shared object or a fresh one
   * depends on how that provider is bound.
   */
  private final Provider<VpnConfigController> vpnConfigControllerProvider;

  private final Provider<VpnServiceLauncher> vpnServiceLauncherProvider;

  private final Provider<ApiRepository> apiRepositoryProvider;

  private final Provider<TrafficRepository> trafficRepositoryProvider;

  private final Provider<AdShowInteractor> adShowInteractorProvider;

  private final Provider<SettingsStorage> settingsStorageProvider;

  private final Provider<CheckPremiumInteractor> checkPremiumInteractorProvider;

  private final Provider<RemoteApiRepository> remoteApiRepositoryProvider;

  /**
   * Only stores the references and performs no null checks. A null provider fails later, with a
   * NullPointerException on the first get call.
   */
  public HomeViewModel_Factory(Provider<VpnConfigController> vpnConfigControllerProvider,
      Provider<VpnServiceLauncher> vpnServiceLauncherProvider,
      Provider<ApiRepository> apiRepositoryProvider,
      Provider<TrafficRepository> trafficRepositoryProvider,
      Provider<AdShowInteractor> adShowInteractorProvider,
      Provider<SettingsStorage> settingsStorageProvider,
      Provider<CheckPremiumInteractor> checkPremiumInteractorProvider,
      Provider<RemoteApiRepository> remoteApiRepositoryProvider) {
    this.vpnConfigControllerProvider = vpnConfigControllerProvider;
    this.vpnServiceLauncherProvider = vpnServiceLauncherProvider;
    this.apiRepositoryProvider = apiRepositoryProvider;
    this.trafficRepositoryProvider = trafficRepositoryProvider;
    this.adShowInteractorProvider = adShowInteractorProvider;
    this.settingsStorageProvider = settingsStorageProvider;
    this.checkPremiumInteractorProvider = checkPremiumInteractorProvider;
    this.remoteApiRepositoryProvider = remoteApiRepositoryProvider;
  }

  @Override
  public HomeViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried in
    // constructor-parameter order, once each per call. Because newInstance always uses new, every
    // call yields a distinct HomeViewModel.
    return newInstance(vpnConfigControllerProvider.get(), vpnServiceLauncherProvider.get(), apiRepositoryProvider.get(), trafficRepositoryProvider.get(), adShowInteractorProvider.get(), settingsStorageProvider.get(), checkPremiumInteractorProvider.get(), remoteApiRepositoryProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor, so wiring code can build the factory without
   * calling the constructor itself.
   */
  public static HomeViewModel_Factory create(
      Provider<VpnConfigController> vpnConfigControllerProvider,
      Provider<VpnServiceLauncher> vpnServiceLauncherProvider,
      Provider<ApiRepository> apiRepositoryProvider,
      Provider<TrafficRepository> trafficRepositoryProvider,
      Provider<AdShowInteractor> adShowInteractorProvider,
      Provider<SettingsStorage> settingsStorageProvider,
      Provider<CheckPremiumInteractor> checkPremiumInteractorProvider,
      Provider<RemoteApiRepository> remoteApiRepositoryProvider) {
    return new HomeViewModel_Factory(vpnConfigControllerProvider, vpnServiceLauncherProvider, apiRepositoryProvider, trafficRepositoryProvider, adShowInteractorProvider, settingsStorageProvider, checkPremiumInteractorProvider, remoteApiRepositoryProvider);
  }

  /**
   * Values pass straight through by position, so this parameter order must match HomeViewModel's
   * constructor exactly.
   */
  public static HomeViewModel newInstance(VpnConfigController vpnConfigController,
      VpnServiceLauncher vpnServiceLauncher, ApiRepository apiRepository,
      TrafficRepository trafficRepository, AdShowInteractor adShowInteractor,
      SettingsStorage settingsStorage, CheckPremiumInteractor checkPremiumInteractor,
      RemoteApiRepository remoteApiRepository) {
    return new HomeViewModel(vpnConfigController, vpnServiceLauncher, apiRepository, trafficRepository, adShowInteractor, settingsStorage, checkPremiumInteractor, remoteApiRepository);
  }
}
