/*
 * Dagger members injector that fills the four injectable fields of ConversationsFragment from
 * their providers. injectMembers sets all four in one pass and rejects a null instance, while each
 * static inject method sets a single field. Providers are queried at injection time, so each field
 * receives whatever instance its provider returns at that moment.
 */
package com.cynolin.homescreen.conversations;

import com.facebook.CallbackManager;
import com.cynolin.database.DataBase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversationsFragment_MembersInjector implements MembersInjector<ConversationsFragment> {
  private final Provider<ConversationsViewModel> viewModelProvider;
  private final Provider<ConversationsAdapter> conversationsAdapterProvider;
  private final Provider<CallbackManager> mCallbackManagerProvider;
  private final Provider<DataBase> dataBaseProvider;

  public ConversationsFragment_MembersInjector(
      Provider<ConversationsViewModel> viewModelProvider,
      Provider<ConversationsAdapter> conversationsAdapterProvider,
      Provider<CallbackManager> mCallbackManagerProvider,
      Provider<DataBase> dataBaseProvider) {
    // These null checks are Java asserts and run only with assertions enabled; otherwise a null
    // provider fails later when get() is called on it.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert conversationsAdapterProvider != null;
    this.conversationsAdapterProvider = conversationsAdapterProvider;
    assert mCallbackManagerProvider != null;
    this.mCallbackManagerProvider = mCallbackManagerProvider;
    assert dataBaseProvider != null;
    this.dataBaseProvider = dataBaseProvider;
  }

  public static MembersInjector<ConversationsFragment> create(
      Provider<ConversationsViewModel> viewModelProvider,
      Provider<ConversationsAdapter> conversationsAdapterProvider,
      Provider<CallbackManager> mCallbackManagerProvider,
      Provider<DataBase> dataBaseProvider) {
    return new ConversationsFragment_MembersInjector(viewModelProvider, conversationsAdapterProvider, mCallbackManagerProvider, dataBaseProvider);
  }

  @Override
  public void injectMembers(ConversationsFragment instance) {
    // A null instance fails here with an explicit message instead of at the first field
    // assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The fields are assigned directly, so ConversationsFragment must keep them non-private and
    // visible to this package.
    instance.viewModel = viewModelProvider.get();
    instance.conversationsAdapter = conversationsAdapterProvider.get();
    instance.mCallbackManager = mCallbackManagerProvider.get();
    instance.dataBase = dataBaseProvider.get();
  }

  /**
   * Single-field variants that inject one dependency without touching the others.
   */
  public static void injectViewModel(ConversationsFragment instance, Provider<ConversationsViewModel> viewModelProvider) {
    instance.viewModel = viewModelProvider.get();
  }

  public static void injectConversationsAdapter(ConversationsFragment instance, Provider<ConversationsAdapter> conversationsAdapterProvider) {
    instance.conversationsAdapter = conversationsAdapterProvider.get();
  }

  public static void injectMCallbackManager(ConversationsFragment instance, Provider<CallbackManager> mCallbackManagerProvider) {
    instance.mCallbackManager = mCallbackManagerProvider.get();
  }

  public static void injectDataBase(ConversationsFragment instance, Provider<DataBase> dataBaseProvider) {
    instance.dataBase = dataBaseProvider.get();
  }
}
