/*
 * Builds ThemeViewModel objects for Dagger from a single SettingsStorage provider, which get
 * resolves anew on each call before passing the result to newInstance.
 */
package com.rentera.vpn.ui.profile;

import com.rentera.vpn.repository.SettingsStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThemeViewModel_Factory implements Factory<ThemeViewModel> {
  private final Provider<SettingsStorage> settingsStorageProvider;

  public ThemeViewModel_Factory(Provider<SettingsStorage> settingsStorageProvider) {
    this.settingsStorageProvider = settingsStorageProvider;
  }

  @Override
  public ThemeViewModel get() {
    // Returns a new ThemeViewModel on every call, even when the provider hands back the same
    // storage instance.
    return newInstance(settingsStorageProvider.get());
  }

  public static ThemeViewModel_Factory create(Provider<SettingsStorage> settingsStorageProvider) {
    return new ThemeViewModel_Factory(settingsStorageProvider);
  }

  public static ThemeViewModel newInstance(SettingsStorage settingsStorage) {
    return new ThemeViewModel(settingsStorage);
  }
}
