/*
 * Builds NavigationViewModel instances from a settings storage provider. get() fetches a storage
 * value and passes it to newInstance, which calls the constructor. create wraps a provider into a
 * new factory.
 */
package com.rentera.vpn.ui;

import com.rentera.vpn.repository.SettingsStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class NavigationViewModel_Factory implements Factory<NavigationViewModel> {
  private final Provider<SettingsStorage> settingsStorageProvider;

  public NavigationViewModel_Factory(Provider<SettingsStorage> settingsStorageProvider) {
    this.settingsStorageProvider = settingsStorageProvider;
  }

  // The provider is asked on every call, and each call constructs a new view model.
  @Override
  public NavigationViewModel get() {
    return newInstance(settingsStorageProvider.get());
  }

  public static NavigationViewModel_Factory create(
      Provider<SettingsStorage> settingsStorageProvider) {
    return new NavigationViewModel_Factory(settingsStorageProvider);
  }

  public static NavigationViewModel newInstance(SettingsStorage settingsStorage) {
    return new NavigationViewModel(settingsStorage);
  }
}
