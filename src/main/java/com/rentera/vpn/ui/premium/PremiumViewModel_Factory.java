/*
 * Builds PremiumViewModel objects for Dagger by keeping a Provider for each of its four
 * dependencies and resolving them lazily. get queries the providers and passes their results to
 * newInstance, which calls the PremiumViewModel constructor. create is a static shortcut to the
 * factory's own constructor.
 */
package com.rentera.vpn.ui.premium;

import com.rentera.vpn.repository.AuthRepository;
import com.rentera.vpn.repository.CheckPremiumInteractor;
import com.rentera.vpn.repository.PremiumRepository;
import com.rentera.vpn.repository.SettingsStorage;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PremiumViewModel_Factory implements Factory<PremiumViewModel> {
  private final Provider<PremiumRepository> premiumRepositoryProvider;

  private final Provider<SettingsStorage> settingsStorageProvider;

  private final Provider<CheckPremiumInteractor> checkPremiumInteractorProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  /**
   * Only stores references. A null provider surfaces as a NullPointerException when get is first
   * called.
   */
  public PremiumViewModel_Factory(Provider<PremiumRepository> premiumRepositoryProvider,
      Provider<SettingsStorage> settingsStorageProvider,
      Provider<CheckPremiumInteractor> checkPremiumInteractorProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.premiumRepositoryProvider = premiumRepositoryProvider;
    this.settingsStorageProvider = settingsStorageProvider;
    this.checkPremiumInteractorProvider = checkPremiumInteractorProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public PremiumViewModel get() {
    // On every call, each of the four providers is queried once, left to right, and a new
    // PremiumViewModel is built.
    return newInstance(premiumRepositoryProvider.get(), settingsStorageProvider.get(), checkPremiumInteractorProvider.get(), authRepositoryProvider.get());
  }

  public static PremiumViewModel_Factory create(
      Provider<PremiumRepository> premiumRepositoryProvider,
      Provider<SettingsStorage> settingsStorageProvider,
      Provider<CheckPremiumInteractor> checkPremiumInteractorProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new PremiumViewModel_Factory(premiumRepositoryProvider, settingsStorageProvider, checkPremiumInteractorProvider, authRepositoryProvider);
  }

  /**
   * Can be called directly when the four dependencies are already at hand, which bypasses the
   * providers entirely.
   */
  public static PremiumViewModel newInstance(PremiumRepository premiumRepository,
      SettingsStorage settingsStorage, CheckPremiumInteractor checkPremiumInteractor,
      AuthRepository authRepository) {
    return new PremiumViewModel(premiumRepository, settingsStorage, checkPremiumInteractor, authRepository);
  }
}
