/*
 * Builds TrafficViewModel for Dagger from three providers: the traffic repository, settings
 * storage and remote API repository. Creating the factory resolves none of them. Each get() call
 * resolves all three and hands them to newInstance, so every call yields a new view model. Whether
 * the dependencies themselves are shared depends on how their providers are scoped elsewhere.
 */
package com.rentera.vpn.ui.traffic;

import com.rentera.vpn.data.repository.RemoteApiRepository;
import com.rentera.vpn.repository.SettingsStorage;
import com.rentera.vpn.repository.TrafficRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TrafficViewModel_Factory implements Factory<TrafficViewModel> {
  private final Provider<TrafficRepository> trafficRepositoryProvider;

  private final Provider<SettingsStorage> settingsStorageProvider;

  private final Provider<RemoteApiRepository> remoteApiRepositoryProvider;

  public TrafficViewModel_Factory(Provider<TrafficRepository> trafficRepositoryProvider,
      Provider<SettingsStorage> settingsStorageProvider,
      Provider<RemoteApiRepository> remoteApiRepositoryProvider) {
    this.trafficRepositoryProvider = trafficRepositoryProvider;
    this.settingsStorageProvider = settingsStorageProvider;
    this.remoteApiRepositoryProvider = remoteApiRepositoryProvider;
  }

  @Override
  public TrafficViewModel get() {
    // Java evaluates arguments left to right, so if obtaining the TrafficRepository throws, the
    // settings and remote API providers are never asked.
    return newInstance(trafficRepositoryProvider.get(), settingsStorageProvider.get(), remoteApiRepositoryProvider.get());
  }

  /**
   * Equivalent to calling the constructor directly; it only stores the three providers, and
   * nothing is resolved until get() is called.
   */
  public static TrafficViewModel_Factory create(
      Provider<TrafficRepository> trafficRepositoryProvider,
      Provider<SettingsStorage> settingsStorageProvider,
      Provider<RemoteApiRepository> remoteApiRepositoryProvider) {
    return new TrafficViewModel_Factory(trafficRepositoryProvider, settingsStorageProvider, remoteApiRepositoryProvider);
  }

  public static TrafficViewModel newInstance(TrafficRepository trafficRepository,
      SettingsStorage settingsStorage, RemoteApiRepository remoteApiRepository) {
    return new TrafficViewModel(trafficRepository, settingsStorage, remoteApiRepository);
  }
}
