/*
 * Supplies VpnServerViewModel instances to Dagger. Each get() call pulls a VpnServerRepository
 * from the stored provider and passes it to newInstance, so every call builds a new view model.
 * Whether the repository instance is shared depends on how its provider is scoped.
 */
package com.rentera.vpn.ui.vpnserver;

import com.rentera.vpn.data.VpnServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VpnServerViewModel_Factory implements Factory<VpnServerViewModel> {
  private final Provider<VpnServerRepository> vpnServerRepositoryProvider;

  public VpnServerViewModel_Factory(Provider<VpnServerRepository> vpnServerRepositoryProvider) {
    this.vpnServerRepositoryProvider = vpnServerRepositoryProvider;
  }

  @Override
  public VpnServerViewModel get() {
    return newInstance(vpnServerRepositoryProvider.get());
  }

  public static VpnServerViewModel_Factory create(
      Provider<VpnServerRepository> vpnServerRepositoryProvider) {
    return new VpnServerViewModel_Factory(vpnServerRepositoryProvider);
  }

  /**
   * Static, so a caller that already holds a repository can build the view model without a
   * provider.
   */
  public static VpnServerViewModel newInstance(VpnServerRepository vpnServerRepository) {
    return new VpnServerViewModel(vpnServerRepository);
  }
}
