/*
 * Supplies view models through a single enum constant, building a new ZenDeskActivityViewModel on
 * each get call.
 */
package com.cynolin.support;

import dagger.internal.Factory;

public enum ZenDeskActivityViewModel_Factory implements Factory<ZenDeskActivityViewModel> {
  INSTANCE;

  @Override
  public ZenDeskActivityViewModel get() {
    return new ZenDeskActivityViewModel();
  }

  public static Factory<ZenDeskActivityViewModel> create() {
    return INSTANCE;
  }
}
