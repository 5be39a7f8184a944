/*
 * Dagger factory singleton for ConversationsViewModel; each get call builds a new instance through
 * the no-argument constructor.
 */
package com.cynolin.homescreen.conversations;

import dagger.internal.Factory;

public enum ConversationsViewModel_Factory implements Factory<ConversationsViewModel> {
 INSTANCE;

 @Override
 public ConversationsViewModel get() {
   return new ConversationsViewModel();  }

 public static Factory<ConversationsViewModel> create() {return INSTANCE;}
}
