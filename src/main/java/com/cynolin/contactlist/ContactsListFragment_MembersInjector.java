/*
 * Injects the three fields of ContactsListFragment from Dagger providers: the view model, the
 * contact list adapter and the InputMethodManager. injectMembers fills all three in one call,
 * while each static inject method sets a single field from the provider it is given. The fields
 * are assigned directly, so they must be visible from this package.
 */
package com.cynolin.contactlist;

import android.view.inputmethod.InputMethodManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsListFragment_MembersInjector implements MembersInjector<ContactsListFragment> {
  private final Provider<ContactListViewModel> viewModelProvider;
  private final Provider<ContactListAdapter> contactListAdapterProvider;
  private final Provider<InputMethodManager> inputMethodManagerProvider;

  public ContactsListFragment_MembersInjector(
      Provider<ContactListViewModel> viewModelProvider,
      Provider<ContactListAdapter> contactListAdapterProvider,
      Provider<InputMethodManager> inputMethodManagerProvider) {  assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert contactListAdapterProvider != null;
    this.contactListAdapterProvider = contactListAdapterProvider;
    assert inputMethodManagerProvider != null;
    this.inputMethodManagerProvider = inputMethodManagerProvider;
  }

  public static MembersInjector<ContactsListFragment> create(
      Provider<ContactListViewModel> viewModelProvider,
      Provider<ContactListAdapter> contactListAdapterProvider,
      Provider<InputMethodManager> inputMethodManagerProvider) {    return new ContactsListFragment_MembersInjector(
        viewModelProvider, contactListAdapterProvider, inputMethodManagerProvider);
  }

  @Override
  public void injectMembers(ContactsListFragment instance) {
    // A null fragment fails with an explicit message before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is asked once per injection. Whether fragments share an adapter or view model
    // therefore depends on how those providers are scoped.
    instance.viewModel = viewModelProvider.get();
    instance.contactListAdapter = contactListAdapterProvider.get();
    instance.inputMethodManager = inputMethodManagerProvider.get();
  }

  /**
   * Unlike injectMembers, these single-field setters skip the null check, so a null instance fails
   * only at the field write.
   */
  public static void injectViewModel(
      ContactsListFragment instance, Provider<ContactListViewModel> viewModelProvider) {
    instance.viewModel = viewModelProvider.get();
  }

  public static void injectContactListAdapter(
      ContactsListFragment instance, Provider<ContactListAdapter> contactListAdapterProvider) {
    instance.contactListAdapter = contactListAdapterProvider.get();
  }

  public static void injectInputMethodManager(
      ContactsListFragment instance, Provider<InputMethodManager> inputMethodManagerProvider) {
    instance.inputMethodManager = inputMethodManagerProvider.get();
  }
}
