package com.rentera.vpn.ui;

/**
 * Entry point that injects the fields of MainActivity, covering settingsStorage,
 * checkPremiumInteractor and premiumRepository.
 */
public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
