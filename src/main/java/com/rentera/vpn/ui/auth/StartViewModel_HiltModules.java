package com.rentera.vpn.ui.auth;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

/**
 * Registers StartViewModel under its class name for Hilt's ViewModel lookup.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StartViewModel_HiltModules {
  private StartViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * This key must stay equal to the string returned by KeyModule.provide().
     */
    @Binds
    @IntoMap
    @StringKey("com.rentera.vpn.ui.auth.StartViewModel")
    public abstract ViewModel binds(StartViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * Contributes StartViewModel's key to the multibound set.
     */
    @Provides
    @IntoSet
    public static String provide() {
      return "com.rentera.vpn.ui.auth.StartViewModel";
    }
  }
}
