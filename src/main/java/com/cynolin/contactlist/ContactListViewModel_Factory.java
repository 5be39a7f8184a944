/*
 * Dagger factory for ContactListViewModel. The single enum constant serves every request, and each
 * get call builds a new view model.
 */
package com.cynolin.contactlist;

import dagger.internal.Factory;

public enum ContactListViewModel_Factory implements Factory<ContactListViewModel> {
  INSTANCE;

  @Override
  public ContactListViewModel get() {
    return new ContactListViewModel();
  }

  public static Factory<ContactListViewModel> create() {
    return INSTANCE;
  }
}
