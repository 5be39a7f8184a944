/*
 * Builds CreditsHistoryAdapter for Dagger. get() takes a Context from the provider, calls the
 * constructor, then runs the members injector on the new instance before returning it. create()
 * wraps the constructor so a component can obtain the factory without calling it directly.
 */
package com.cynolin.account.data.creditshistory;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class CreditsHistoryAdapter_Factory implements Factory<CreditsHistoryAdapter> {
  private final MembersInjector<CreditsHistoryAdapter> creditsHistoryAdapterMembersInjector;
  private final Provider<Context> contextProvider;

  public CreditsHistoryAdapter_Factory(
      MembersInjector<CreditsHistoryAdapter> creditsHistoryAdapterMembersInjector,
      Provider<Context> contextProvider) {
    // These asserts only run when JVM assertions are enabled.
    assert creditsHistoryAdapterMembersInjector != null;
    this.creditsHistoryAdapterMembersInjector = creditsHistoryAdapterMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public CreditsHistoryAdapter get() {
    // The constructor runs first, then member injection, so injected fields are not yet set inside
    // the constructor.
    return MembersInjectors.injectMembers(
        creditsHistoryAdapterMembersInjector, new CreditsHistoryAdapter(contextProvider.get()));
  }

  public static Factory<CreditsHistoryAdapter> create(
      MembersInjector<CreditsHistoryAdapter> creditsHistoryAdapterMembersInjector,
      Provider<Context> contextProvider) {
    return new CreditsHistoryAdapter_Factory(creditsHistoryAdapterMembersInjector, contextProvider);
  }
}
