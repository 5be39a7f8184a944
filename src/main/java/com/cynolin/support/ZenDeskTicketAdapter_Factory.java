/*
 * Creates ZenDeskTicketAdapter instances for dependency injection: each get() builds a new adapter
 * with a Context taken from the provider, then runs it through the members injector.
 */
package com.cynolin.support;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ZenDeskTicketAdapter_Factory  implements Factory<ZenDeskTicketAdapter> {
  private final MembersInjector<ZenDeskTicketAdapter> zenDeskTicketAdapterMembersInjector;
  private final Provider<Context> contextProvider;

  public ZenDeskTicketAdapter_Factory(
      MembersInjector<ZenDeskTicketAdapter> zenDeskTicketAdapterMembersInjector, Provider<Context> contextProvider) {  
    // These checks run only when the JVM has assertions enabled; otherwise a null argument is
    // stored as it is.
    assert zenDeskTicketAdapterMembersInjector != null;
    this.zenDeskTicketAdapterMembersInjector = zenDeskTicketAdapterMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override 
  public ZenDeskTicketAdapter get() {  
    return MembersInjectors.injectMembers(
        zenDeskTicketAdapterMembersInjector, new ZenDeskTicketAdapter(contextProvider.get()));
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static Factory<ZenDeskTicketAdapter> create(
      MembersInjector<ZenDeskTicketAdapter> zenDeskTicketAdapterMembersInjector, Provider<Context> contextProvider) {  
    return new ZenDeskTicketAdapter_Factory(zenDeskTicketAdapterMembersInjector, contextProvider);
  }
}
