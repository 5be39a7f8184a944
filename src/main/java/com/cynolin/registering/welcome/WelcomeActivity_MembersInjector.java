/*
 * Injects a WelcomeViewModel and a CallbackManager into a WelcomeActivity's fields from two
 * providers. injectMembers sets both fields together, while the static helpers set one field each.
 * The fields are assigned directly, so they must stay visible to this package.
 */
package com.cynolin.registering.welcome;

import com.facebook.CallbackManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WelcomeActivity_MembersInjector implements MembersInjector<WelcomeActivity> {
  private final Provider<WelcomeViewModel> viewModelProvider;

  private final Provider<CallbackManager> facebookCallbackManagerProvider;

  public WelcomeActivity_MembersInjector(Provider<WelcomeViewModel> viewModelProvider, Provider<CallbackManager> facebookCallbackManagerProvider) {
    // Asserts run only when assertions are enabled; otherwise a null provider goes unnoticed until
    // injectMembers calls it.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert facebookCallbackManagerProvider != null;
    this.facebookCallbackManagerProvider = facebookCallbackManagerProvider;
  }

  public static MembersInjector<WelcomeActivity> create(Provider<WelcomeViewModel> viewModelProvider, Provider<CallbackManager> facebookCallbackManagerProvider) {
      return new WelcomeActivity_MembersInjector(viewModelProvider, facebookCallbackManagerProvider);
  }

  @Override
  public void injectMembers(WelcomeActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection takes whatever the provider returns at that moment, so whether instances are
    // shared depends on the provider's scope.
    instance.viewModel = viewModelProvider.get();
    instance.facebookCallbackManager = facebookCallbackManagerProvider.get();
  }

  public static void injectViewModel(WelcomeActivity instance, Provider<WelcomeViewModel> viewModelProvider) {
    instance.viewModel = viewModelProvider.get();
  }

  public static void injectFacebookCallbackManager(WelcomeActivity instance, Provider<CallbackManager> facebookCallbackManagerProvider) {
    instance.facebookCallbackManager = facebookCallbackManagerProvider.get();
  }
}
