/*
 * Creates a new view model on every get call, passing it the context the provider returns; no
 * instance is kept between calls.
 */
package com.cynolin.registering.loading;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UppTalkLoadingViewModel_Factory implements Factory<UppTalkLoadingViewModel> {
  private final Provider<Context> contextProvider;

  public UppTalkLoadingViewModel_Factory(Provider<Context> contextProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails later, in get.
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public UppTalkLoadingViewModel get() {
    return new UppTalkLoadingViewModel(contextProvider.get());
  }

  public static Factory<UppTalkLoadingViewModel> create(Provider<Context> contextProvider) {
    return new UppTalkLoadingViewModel_Factory(contextProvider);
  }
}
