/*
 * Sets the view model field of a MessagesSelectionFragment from a provider. injectMembers and the
 * static helper both assign a value fetched from the provider on each call. The field is
 * package-private so this class, in the same package, can assign it directly.
 */
package com.cynolin.conversationscreen.selection;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MessagesSelectionFragment_MembersInjector implements MembersInjector<MessagesSelectionFragment> {
  private final Provider<MessagesSelectionViewModel> messagesSelectionViewModelProvider;

  public MessagesSelectionFragment_MembersInjector(Provider<MessagesSelectionViewModel> messagesSelectionViewModelProvider) {  
    // The assert only checks when assertions are enabled; otherwise a null provider is accepted.
    assert messagesSelectionViewModelProvider != null;
    this.messagesSelectionViewModelProvider = messagesSelectionViewModelProvider;
  }

  public static MembersInjector<MessagesSelectionFragment> create(Provider<MessagesSelectionViewModel> messagesSelectionViewModelProvider) {  
      return new MessagesSelectionFragment_MembersInjector(messagesSelectionViewModelProvider);
  }

  @Override

  public void injectMembers(MessagesSelectionFragment instance) {  
    // Fails at once on a null target rather than later when the field is assigned.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.messagesSelectionViewModel = messagesSelectionViewModelProvider.get();
    
  }

  public static void injectMessagesSelectionViewModel(MessagesSelectionFragment instance, Provider<MessagesSelectionViewModel> messagesSelectionViewModelProvider) {  
    instance.messagesSelectionViewModel = messagesSelectionViewModelProvider.get();
  }
}
