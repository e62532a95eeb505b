/*
 * Fills three fields of an already constructed MainActivity from the providers it is given at
 * construction. injectMembers takes one value from each provider and passes it to the matching
 * static setter, which writes the activity's field directly. The fields are set in a fixed order:
 * settings storage, then the premium check interactor, then the premium repository. The static
 * setters can also be called on their own with a ready value.
 */
package com.rentera.vpn.ui;

import com.rentera.vpn.repository.CheckPremiumInteractor;
import com.rentera.vpn.repository.PremiumRepository;
import com.rentera.vpn.repository.SettingsStorage;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<SettingsStorage> settingsStorageProvider;

  private final Provider<CheckPremiumInteractor> checkPremiumInteractorProvider;

  private final Provider<PremiumRepository> premiumRepositoryProvider;

  public MainActivity_MembersInjector(Provider<SettingsStorage> settingsStorageProvider,
      Provider<CheckPremiumInteractor> checkPremiumInteractorProvider,
      Provider<PremiumRepository> premiumRepositoryProvider) {
    this.settingsStorageProvider = settingsStorageProvider;
    this.checkPremiumInteractorProvider = checkPremiumInteractorProvider;
    this.premiumRepositoryProvider = premiumRepositoryProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<SettingsStorage> settingsStorageProvider,
      Provider<CheckPremiumInteractor> checkPremiumInteractorProvider,
      Provider<PremiumRepository> premiumRepositoryProvider) {
    return new MainActivity_MembersInjector(settingsStorageProvider, checkPremiumInteractorProvider, premiumRepositoryProvider);
  }

  // The providers are asked again on every call, so calling this twice on the same activity
  // overwrites all three fields with whatever the providers return at that time.
  @Override
  public void injectMembers(MainActivity instance) {
    injectSettingsStorage(instance, settingsStorageProvider.get());
    injectCheckPremiumInteractor(instance, checkPremiumInteractorProvider.get());
    injectPremiumRepository(instance, premiumRepositoryProvider.get());
  }

  // Being static, this lets a caller that already holds a value set the field without any
  // provider. The field is written from another class, so it cannot be private.
  public static void injectSettingsStorage(MainActivity instance,
      SettingsStorage settingsStorage) {
    instance.settingsStorage = settingsStorage;
  }

  public static void injectCheckPremiumInteractor(MainActivity instance,
      CheckPremiumInteractor checkPremiumInteractor) {
    instance.checkPremiumInteractor = checkPremiumInteractor;
  }

  public static void injectPremiumRepository(MainActivity instance,
      PremiumRepository premiumRepository) {
    instance.premiumRepository = premiumRepository;
  }
}
