/*
 * Creates StartViewModel from an auth repository and a settings storage, each taken from its own
 * provider. get() resolves both on every call and passes them in that order to newInstance, which
 * calls the constructor. create builds a factory from the two providers.
 */
package com.rentera.vpn.ui.auth;

import com.rentera.vpn.repository.AuthRepository;
import com.rentera.vpn.repository.SettingsStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class StartViewModel_Factory implements Factory<StartViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SettingsStorage> settingsStorageProvider;

  public StartViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsStorage> settingsStorageProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.settingsStorageProvider = settingsStorageProvider;
  }

  @Override
  public StartViewModel get() {
    return newInstance(authRepositoryProvider.get(), settingsStorageProvider.get());
  }

  public static StartViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<SettingsStorage> settingsStorageProvider) {
    return new StartViewModel_Factory(authRepositoryProvider, settingsStorageProvider);
  }

  // The parameter order must match the constructor, with the auth repository first and the
  // settings storage second. get() relies on the same order when it passes the resolved values.
  public static StartViewModel newInstance(AuthRepository authRepository,
      SettingsStorage settingsStorage) {
    return new StartViewModel(authRepository, settingsStorage);
  }
}
