package com.rentera.vpn.ui;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Registers NavigationViewModel so Hilt can find and create it by class name.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NavigationViewModel_HiltModules {
  private NavigationViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must match the string in KeyModule.provide() exactly, or the lookup will miss
     * this binding.
     */
    @Binds
    @IntoMap
    @StringKey("com.rentera.vpn.ui.NavigationViewModel")
    public abstract ViewModel binds(NavigationViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Adds the key to the set of ViewModel keys. Renaming or moving the class means updating both
     * strings.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.rentera.vpn.ui.NavigationViewModel";
    }
  }
}
