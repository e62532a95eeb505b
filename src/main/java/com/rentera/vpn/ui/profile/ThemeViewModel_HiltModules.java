package com.rentera.vpn.ui.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ThemeViewModel_HiltModules {
  private ThemeViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key must equal ThemeViewModel's fully qualified name and the KeyModule string, or the
     * view model cannot be found.
     */
    @Binds
    @IntoMap
    @StringKey("com.rentera.vpn.ui.profile.ThemeViewModel")
    public abstract ViewModel binds(ThemeViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the StringKey of the binding above exactly.
      return "com.rentera.vpn.ui.profile.ThemeViewModel";
    }
  }
}
