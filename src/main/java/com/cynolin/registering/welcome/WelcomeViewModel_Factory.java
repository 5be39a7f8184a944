/*
 * Supplies WelcomeViewModel instances built from a context provider. get does no caching, so every
 * call constructs a new view model and builds its tinted drawable again.
 */
package com.cynolin.registering.welcome;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WelcomeViewModel_Factory implements Factory<WelcomeViewModel> {
  private final Provider<Context> contextProvider;

  public WelcomeViewModel_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public WelcomeViewModel get() {
    return new WelcomeViewModel(contextProvider.get());
  }

  public static Factory<WelcomeViewModel> create(Provider<Context> contextProvider) {
    return new WelcomeViewModel_Factory(contextProvider);
  }
}
