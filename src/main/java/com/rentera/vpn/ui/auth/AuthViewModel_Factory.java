/*
 * Assembles AuthViewModel from four providers held in fields: the auth repository, the premium
 * repository, the Google sign-in client and an Android Context. get() resolves all four in that
 * order and passes them to newInstance, which calls the constructor with the same argument order.
 * create is a static route to a new factory.
 */
package com.rentera.vpn.ui.auth;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.rentera.vpn.repository.AuthRepository;
import com.rentera.vpn.repository.PremiumRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<PremiumRepository> premiumRepositoryProvider;

  private final Provider<GoogleSignInClient> googleSignInClientProvider;

  // The Context comes through a provider like the other dependencies, so whoever builds this
  // factory decides which Context is supplied.
  private final Provider<Context> contextProvider;

  public AuthViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<PremiumRepository> premiumRepositoryProvider,
      Provider<GoogleSignInClient> googleSignInClientProvider,
      Provider<Context> contextProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.premiumRepositoryProvider = premiumRepositoryProvider;
    this.googleSignInClientProvider = googleSignInClientProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AuthViewModel get() {
    // The arguments are evaluated left to right. If one provider throws, the providers after it
    // are not called and no view model is built.
    return newInstance(authRepositoryProvider.get(), premiumRepositoryProvider.get(), googleSignInClientProvider.get(), contextProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<PremiumRepository> premiumRepositoryProvider,
      Provider<GoogleSignInClient> googleSignInClientProvider,
      Provider<Context> contextProvider) {
    return new AuthViewModel_Factory(authRepositoryProvider, premiumRepositoryProvider, googleSignInClientProvider, contextProvider);
  }

  public static AuthViewModel newInstance(AuthRepository authRepository,
      PremiumRepository premiumRepository, GoogleSignInClient googleSignInClient,
      Context context) {
    return new AuthViewModel(authRepository, premiumRepository, googleSignInClient, context);
  }
}
