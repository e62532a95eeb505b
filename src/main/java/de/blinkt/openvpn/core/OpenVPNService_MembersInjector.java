/*
 * Fills the trafficRepository and apiService fields of an OpenVPNService. injectMembers resolves
 * the two providers in that order and writes each result straight into its field, so those fields
 * cannot be private. The static inject methods let a caller set one field from a value it has
 * already resolved.
 */
package de.blinkt.openvpn.core;

import com.rentera.vpn.data.remote.api.ApiService;
import com.rentera.vpn.repository.TrafficRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OpenVPNService_MembersInjector implements MembersInjector<OpenVPNService> {
  private final Provider<TrafficRepository> trafficRepositoryProvider;

  private final Provider<ApiService> apiServiceProvider;

  public OpenVPNService_MembersInjector(Provider<TrafficRepository> trafficRepositoryProvider,
      Provider<ApiService> apiServiceProvider) {
    this.trafficRepositoryProvider = trafficRepositoryProvider;
    this.apiServiceProvider = apiServiceProvider;
  }

  public static MembersInjector<OpenVPNService> create(
      Provider<TrafficRepository> trafficRepositoryProvider,
      Provider<ApiService> apiServiceProvider) {
    return new OpenVPNService_MembersInjector(trafficRepositoryProvider, apiServiceProvider);
  }

  @Override
  public void injectMembers(OpenVPNService instance) {
    injectTrafficRepository(instance, trafficRepositoryProvider.get());
    injectApiService(instance, apiServiceProvider.get());
  }

  public static void injectTrafficRepository(OpenVPNService instance,
      TrafficRepository trafficRepository) {
    instance.trafficRepository = trafficRepository;
  }

  public static void injectApiService(OpenVPNService instance, ApiService apiService) {
    instance.apiService = apiService;
  }
}
