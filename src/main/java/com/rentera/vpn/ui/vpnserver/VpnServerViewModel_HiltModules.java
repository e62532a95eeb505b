/*
 * Registers VpnServerViewModel with Hilt's view model lookup. BindsModule puts it into the
 * ViewModel map keyed by its full class name, and KeyModule adds that same name to the key set.
 */
package com.rentera.vpn.ui.vpnserver;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class VpnServerViewModel_HiltModules {
  private VpnServerViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.rentera.vpn.ui.vpnserver.VpnServerViewModel")
    public abstract ViewModel binds(VpnServerViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.rentera.vpn.ui.vpnserver.VpnServerViewModel";
    }
  }
}
