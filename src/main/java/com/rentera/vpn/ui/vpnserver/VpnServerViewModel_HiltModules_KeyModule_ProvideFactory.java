/*
 * Wraps KeyModule.provide() as a Dagger Factory of String, so the VpnServerViewModel key can be
 * injected as a binding.
 */
package com.rentera.vpn.ui.vpnserver;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VpnServerViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static VpnServerViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Throws if the module method returns null, so a null key never reaches the set.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(VpnServerViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Lazily initialized on first access, so create() always hands out the same single instance.
   */
  private static final class InstanceHolder {
    private static final VpnServerViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VpnServerViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
