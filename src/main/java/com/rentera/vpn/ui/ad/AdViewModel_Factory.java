/*
 * Produces AdViewModel objects. get() reads one SettingsStorage from the stored provider and hands
 * it to newInstance, which only invokes the constructor.
 */
package com.rentera.vpn.ui.ad;

import com.rentera.vpn.repository.SettingsStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AdViewModel_Factory implements Factory<AdViewModel> {
  private final Provider<SettingsStorage> settingsStorageProvider;

  public AdViewModel_Factory(Provider<SettingsStorage> settingsStorageProvider) {
    this.settingsStorageProvider = settingsStorageProvider;
  }

  @Override
  public AdViewModel get() {
    return newInstance(settingsStorageProvider.get());
  }

  public static AdViewModel_Factory create(Provider<SettingsStorage> settingsStorageProvider) {
    return new AdViewModel_Factory(settingsStorageProvider);
  }

  // A static path for callers that already hold a storage value and need neither a factory nor a
  // provider.
  public static AdViewModel newInstance(SettingsStorage settingsStorage) {
    return new AdViewModel(settingsStorage);
  }
}
