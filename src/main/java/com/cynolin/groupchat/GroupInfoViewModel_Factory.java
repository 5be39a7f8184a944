/*
 * Builds a new GroupInfoViewModel on every get call, passing the Context the provider returns at
 * that moment; create is a static shortcut for the constructor.
 */
package com.cynolin.groupchat;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GroupInfoViewModel_Factory implements Factory<GroupInfoViewModel> {
  private final Provider<Context> contextProvider;

  public GroupInfoViewModel_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public GroupInfoViewModel get() {
    return new GroupInfoViewModel(contextProvider.get());
  }

  public static Factory<GroupInfoViewModel> create(Provider<Context> contextProvider) {
    return new GroupInfoViewModel_Factory(contextProvider);
  }
}
