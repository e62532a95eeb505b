/*
 * Wraps KeyModule.provide() as a Dagger Factory of String, so the view model's key can be injected
 * like any other binding.
 */
package com.rentera.vpn.ui.traffic;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class TrafficViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static TrafficViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  /**
   * Throws if the module method ever returns null, rather than letting a null key into the set.
   */
  public static String provide() {
    return Preconditions.checkNotNullFromProvides(TrafficViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder class is initialized only on first access, so create() always returns one shared
   * instance, built lazily without explicit locking.
   */
  private static final class InstanceHolder {
    private static final TrafficViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new TrafficViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
