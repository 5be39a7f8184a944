/*
 * Builds ParticipantsAdapter instances for Dagger. get constructs the adapter with a Context from
 * the provider, then runs the members injector over it before returning it. create is the static
 * entry point that wires the two providers in.
 */
package com.cynolin.groupchat;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ParticipantsAdapter_Factory implements Factory<ParticipantsAdapter> {
  private final MembersInjector<ParticipantsAdapter> participantsAdapterMembersInjector;
  private final Provider<Context> contextProvider;
  public ParticipantsAdapter_Factory(
      MembersInjector<ParticipantsAdapter> participantsAdapterMembersInjector,
      Provider<Context> contextProvider) {  
    // These asserts only run when Java assertions are enabled.
    assert participantsAdapterMembersInjector != null;
    this.participantsAdapterMembersInjector = participantsAdapterMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ParticipantsAdapter get() {  
    // A new adapter is built on every call, and nothing is cached.
    return MembersInjectors.injectMembers(participantsAdapterMembersInjector, new ParticipantsAdapter(contextProvider.get()));
  }

  public static Factory<ParticipantsAdapter> create(
      MembersInjector<ParticipantsAdapter> participantsAdapterMembersInjector,
      Provider<Context> contextProvider) {  
    return new ParticipantsAdapter_Factory(participantsAdapterMembersInjector, contextProvider);
  }
}
