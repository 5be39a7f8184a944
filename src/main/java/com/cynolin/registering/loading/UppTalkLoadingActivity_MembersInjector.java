/*
 * Fills the activity's viewModel field by asking the provider on each call.
 */
package com.cynolin.registering.loading;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UppTalkLoadingActivity_MembersInjector
    implements MembersInjector<UppTalkLoadingActivity> {
  private final Provider<UppTalkLoadingViewModel> viewModelProvider;

  public UppTalkLoadingActivity_MembersInjector(
      Provider<UppTalkLoadingViewModel> viewModelProvider) {
    // The assert is checked only when Java assertions are enabled.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<UppTalkLoadingActivity> create(
      Provider<UppTalkLoadingViewModel> viewModelProvider) {
    return new UppTalkLoadingActivity_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(UppTalkLoadingActivity instance) {
    // A null activity fails here with a clear message rather than at the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
  }

  /**
   * Unlike injectMembers, this variant does no null check on the activity.
   */
  public static void injectViewModel(
      UppTalkLoadingActivity instance, Provider<UppTalkLoadingViewModel> viewModelProvider) {
    instance.viewModel = viewModelProvider.get();
  }
}
