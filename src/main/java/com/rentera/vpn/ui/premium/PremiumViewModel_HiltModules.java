package com.rentera.vpn.ui.premium;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class PremiumViewModel_HiltModules {
  private PremiumViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Key is PremiumViewModel's fully qualified class name; it has to match both the class and the
     * KeyModule string.
     */
    @Binds
    @IntoMap
    @StringKey("com.rentera.vpn.ui.premium.PremiumViewModel")
    public abstract ViewModel binds(PremiumViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must equal the StringKey of the binding above exactly.
      return "com.rentera.vpn.ui.premium.PremiumViewModel";
    }
  }
}
