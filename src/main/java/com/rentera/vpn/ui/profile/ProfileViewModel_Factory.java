/*
 * Builds ProfileViewModel objects for Dagger from providers of its three dependencies. Each get
 * call resolves the providers and passes the results by position to newInstance, which calls the
 * constructor.
 */
package com.rentera.vpn.ui.profile;

import com.rentera.vpn.repository.AuthRepository;
import com.rentera.vpn.repository.CheckPremiumInteractor;
import com.rentera.vpn.repository.SettingsStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<CheckPremiumInteractor> checkPremiumInteractorProvider;

  private final Provider<SettingsStorage> settingsStorageProvider;

  public ProfileViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<CheckPremiumInteractor> checkPremiumInteractorProvider,
      Provider<SettingsStorage> settingsStorageProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.checkPremiumInteractorProvider = checkPremiumInteractorProvider;
    this.settingsStorageProvider = settingsStorageProvider;
  }

  @Override
  public ProfileViewModel get() {
    // Each call queries all three providers in field order and returns a new ProfileViewModel.
    // Whether the underlying dependencies are shared between view models depends only on how those
    // providers are bound.
    return newInstance(authRepositoryProvider.get(), checkPremiumInteractorProvider.get(), settingsStorageProvider.get());
  }

  public static ProfileViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<CheckPremiumInteractor> checkPremiumInteractorProvider,
      Provider<SettingsStorage> settingsStorageProvider) {
    return new ProfileViewModel_Factory(authRepositoryProvider, checkPremiumInteractorProvider, settingsStorageProvider);
  }

  /**
   * Lets callers construct a ProfileViewModel from dependencies they have already resolved,
   * without going through any provider.
   */
  public static ProfileViewModel newInstance(AuthRepository authRepository,
      CheckPremiumInteractor checkPremiumInteractor, SettingsStorage settingsStorage) {
    return new ProfileViewModel(authRepository, checkPremiumInteractor, settingsStorage);
  }
}
