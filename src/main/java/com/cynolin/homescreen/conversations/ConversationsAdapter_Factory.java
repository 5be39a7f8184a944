/*
 * Dagger factory that builds a ConversationsAdapter from the provided Context, then runs the
 * members injector on it, so constructor injection happens before field injection. create wraps
 * the constructor, and the asserts check for null providers only when Java assertions are enabled.
 */
package com.cynolin.homescreen.conversations;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ConversationsAdapter_Factory implements Factory<ConversationsAdapter> {
  private final MembersInjector<ConversationsAdapter> conversationsAdapterMembersInjector;
  private final Provider<Context> contextProvider;

  public ConversationsAdapter_Factory(
      MembersInjector<ConversationsAdapter> conversationsAdapterMembersInjector,
      Provider<Context> contextProvider) {
    assert conversationsAdapterMembersInjector != null;
    this.conversationsAdapterMembersInjector = conversationsAdapterMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConversationsAdapter get() {
    // Each call builds a new adapter; nothing is cached here.
    return MembersInjectors.injectMembers(conversationsAdapterMembersInjector, new ConversationsAdapter(contextProvider.get()));
  }

  public static Factory<ConversationsAdapter> create(
      MembersInjector<ConversationsAdapter> conversationsAdapterMembersInjector,
      Provider<Context> contextProvider) {
    return new ConversationsAdapter_Factory(conversationsAdapterMembersInjector, contextProvider);
  }
}
