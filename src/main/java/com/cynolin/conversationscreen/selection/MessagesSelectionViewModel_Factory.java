/*
 * Dagger factory that builds a new MessagesSelectionViewModel on each get(), passing the context
 * from its provider.
 */
package com.cynolin.conversationscreen.selection;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MessagesSelectionViewModel_Factory implements Factory<MessagesSelectionViewModel> {
  private final Provider<Context> contextProvider;

  public MessagesSelectionViewModel_Factory(Provider<Context> contextProvider) {  
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public MessagesSelectionViewModel get() {  
    // No caching happens here; each call returns a separate instance.
    return new MessagesSelectionViewModel(contextProvider.get());
  }

  public static Factory<MessagesSelectionViewModel> create(Provider<Context> contextProvider) {  
    return new MessagesSelectionViewModel_Factory(contextProvider);
  }
}
