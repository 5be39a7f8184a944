/*
 * Builds a new NewConversationViewModel on every get() call, passing it the Context the provider
 * returns at that moment. create is a static shortcut for the constructor, and a null provider is
 * caught only when assertions are enabled.
 */
package com.cynolin.newmessage.viewmodel;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewConversationViewModel_Factory implements Factory<NewConversationViewModel> {
  private final Provider<Context> contextProvider;

  public NewConversationViewModel_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public NewConversationViewModel get() {
    return new NewConversationViewModel(contextProvider.get());
  }

  public static Factory<NewConversationViewModel> create(Provider<Context> contextProvider) {
    return new NewConversationViewModel_Factory(contextProvider);
  }
}
