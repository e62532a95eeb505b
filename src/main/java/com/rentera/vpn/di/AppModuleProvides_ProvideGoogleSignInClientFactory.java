package com.rentera.vpn.di;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds a GoogleSignInClient from the application Context each time get() is called. There is no
 * caching here, so any scoping is applied by whoever wraps this factory.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AppModuleProvides_ProvideGoogleSignInClientFactory implements Factory<GoogleSignInClient> {
  private final Provider<Context> applicationContextProvider;

  public AppModuleProvides_ProvideGoogleSignInClientFactory(
      Provider<Context> applicationContextProvider) {
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public GoogleSignInClient get() {
    return provideGoogleSignInClient(applicationContextProvider.get());
  }

  public static AppModuleProvides_ProvideGoogleSignInClientFactory create(
      Provider<Context> applicationContextProvider) {
    return new AppModuleProvides_ProvideGoogleSignInClientFactory(applicationContextProvider);
  }

  public static GoogleSignInClient provideGoogleSignInClient(Context applicationContext) {
    // Throws if the module method returns null, because a @Provides binding must not yield null.
    return Preconditions.checkNotNullFromProvides(AppModuleProvides.INSTANCE.provideGoogleSignInClient(applicationContext));
  }
}
