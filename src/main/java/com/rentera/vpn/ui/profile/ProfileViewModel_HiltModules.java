package com.rentera.vpn.ui.profile;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class ProfileViewModel_HiltModules {
  private ProfileViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key must stay equal to ProfileViewModel's fully qualified name and to the KeyModule
     * string, or lookup fails.
     */
    @Binds
    @IntoMap
    @StringKey("com.rentera.vpn.ui.profile.ProfileViewModel")
    public abstract ViewModel binds(ProfileViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the StringKey of the binding above exactly.
      return "com.rentera.vpn.ui.profile.ProfileViewModel";
    }
  }
}
