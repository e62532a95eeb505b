/*
 * Registers TrafficViewModel with Hilt's view model lookup. BindsModule maps the view model under
 * its full class name, and KeyModule contributes that same name to the set of keys.
 */
package com.rentera.vpn.ui.traffic;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class TrafficViewModel_HiltModules {
  private TrafficViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.rentera.vpn.ui.traffic.TrafficViewModel")
    public abstract ViewModel binds(TrafficViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.rentera.vpn.ui.traffic.TrafficViewModel";
    }
  }
}
