package com.rentera.vpn.ui.ad;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Registers AdViewModel under its fully qualified class name for Hilt's ViewModel lookup.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AdViewModel_HiltModules {
  private AdViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The key string must equal the one returned by KeyModule.provide() and match the class's real
     * name.
     */
    @Binds
    @IntoMap
    @StringKey("com.rentera.vpn.ui.ad.AdViewModel")
    public abstract ViewModel binds(AdViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes this ViewModel's key to a multibound set of strings.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.rentera.vpn.ui.ad.AdViewModel";
    }
  }
}
