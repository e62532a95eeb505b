package com.rentera.vpn.ui.history;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class HistoryViewModel_HiltModules {
  private HistoryViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * The map key must equal the view model's fully qualified class name, which is how Hilt's view
     * model factory looks it up; renaming or moving the class without changing this key leaves it
     * unresolvable.
     */
    @Binds
    @IntoMap
    @StringKey("com.rentera.vpn.ui.history.HistoryViewModel")
    public abstract ViewModel binds(HistoryViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // Must match the StringKey above exactly; this set tells Hilt which keys may be requested.
      return "com.rentera.vpn.ui.history.HistoryViewModel";
    }
  }
}
