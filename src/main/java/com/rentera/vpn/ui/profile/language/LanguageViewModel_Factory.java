/*
 * Supplies LanguageViewModel instances to Dagger. Each get() call pulls a SettingsStorage from the
 * stored provider and passes it to newInstance, so every call builds a new view model.
 */
package com.rentera.vpn.ui.profile.language;

import com.rentera.vpn.repository.SettingsStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LanguageViewModel_Factory implements Factory<LanguageViewModel> {
  private final Provider<SettingsStorage> settingsStorageProvider;

  public LanguageViewModel_Factory(Provider<SettingsStorage> settingsStorageProvider) {
    this.settingsStorageProvider = settingsStorageProvider;
  }

  @Override
  public LanguageViewModel get() {
    return newInstance(settingsStorageProvider.get());
  }

  public static LanguageViewModel_Factory create(
      Provider<SettingsStorage> settingsStorageProvider) {
    return new LanguageViewModel_Factory(settingsStorageProvider);
  }

  /**
   * Static, so code that already holds a SettingsStorage can build the view model without going
   * through a provider.
   */
  public static LanguageViewModel newInstance(SettingsStorage settingsStorage) {
    return new LanguageViewModel(settingsStorage);
  }
}
