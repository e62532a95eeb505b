package com.rentera.vpn.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import kotlinx.coroutines.CoroutineScope;

/**
 * Supplies the CoroutineScope from a CoroutineScopesModule instance. Unlike the object module
 * above, the module here is passed in and held.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CoroutineScopesModule_ProvideCoroutineScopeFactory implements Factory<CoroutineScope> {
  private final CoroutineScopesModule module;

  public CoroutineScopesModule_ProvideCoroutineScopeFactory(CoroutineScopesModule module) {
    this.module = module;
  }

  @Override
  public CoroutineScope get() {
    return provideCoroutineScope(module);
  }

  public static CoroutineScopesModule_ProvideCoroutineScopeFactory create(
      CoroutineScopesModule module) {
    return new CoroutineScopesModule_ProvideCoroutineScopeFactory(module);
  }

  public static CoroutineScope provideCoroutineScope(CoroutineScopesModule instance) {
    // A null scope from the module fails here instead of being injected silently.
    return Preconditions.checkNotNullFromProvides(instance.provideCoroutineScope());
  }
}
