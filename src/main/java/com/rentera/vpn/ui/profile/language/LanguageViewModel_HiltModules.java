/*
 * Registers LanguageViewModel with Hilt's view model lookup. BindsModule puts it into a map of
 * ViewModel entries keyed by its full class name, and KeyModule adds that same name to a set of
 * keys.
 */
package com.rentera.vpn.ui.profile.language;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class LanguageViewModel_HiltModules {
  private LanguageViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.rentera.vpn.ui.profile.language.LanguageViewModel")
    public abstract ViewModel binds(LanguageViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      return "com.rentera.vpn.ui.profile.language.LanguageViewModel";
    }
  }
}
