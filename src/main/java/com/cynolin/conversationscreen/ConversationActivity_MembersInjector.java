/*
 * Fills ConversationActivity's phoneProfile and db fields from two providers. injectMembers sets
 * both fields and rejects a null instance. The static inject methods each set one field and do no
 * null check. Each injection calls the provider's get, so whether instances are shared depends on
 * that provider.
 */
package com.cynolin.conversationscreen;

import com.cynolin.database.DataBase;
import com.cynolin.datatypes.PhoneProfile;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConversationActivity_MembersInjector
    implements MembersInjector<ConversationActivity> {
  private final Provider<PhoneProfile> phoneProfileProvider;
  private final Provider<DataBase> dbProvider;

  public ConversationActivity_MembersInjector(
      Provider<PhoneProfile> phoneProfileProvider, Provider<DataBase> dbProvider) {
    // These asserts run only when assertions are enabled. Otherwise a null provider fails later,
    // at get, during injection.
    assert phoneProfileProvider != null;
    this.phoneProfileProvider = phoneProfileProvider;
    assert dbProvider != null;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<ConversationActivity> create(
      Provider<PhoneProfile> phoneProfileProvider, Provider<DataBase> dbProvider) {
    return new ConversationActivity_MembersInjector(phoneProfileProvider, dbProvider);
  }

  @Override
  public void injectMembers(ConversationActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.phoneProfile = phoneProfileProvider.get();
    instance.db = dbProvider.get();
  }

  public static void injectPhoneProfile(
      ConversationActivity instance, Provider<PhoneProfile> phoneProfileProvider) {
    instance.phoneProfile = phoneProfileProvider.get();
  }

  public static void injectDb(ConversationActivity instance, Provider<DataBase> dbProvider) {
    instance.db = dbProvider.get();
  }
}
