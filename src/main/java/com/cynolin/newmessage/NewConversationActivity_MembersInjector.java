/*
 * Fills the view model, database and phone profile fields of a NewConversationActivity from three
 * providers given at construction. create builds the injector. injectMembers sets all three fields
 * in one call, while each static inject method sets one field from a provider the caller passes.
 * Each assignment calls get() on its provider at injection time, so the activity holds whatever
 * the provider returns at that moment.
 */
package com.cynolin.newmessage;

import com.cynolin.database.DataBase;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.newmessage.viewmodel.NewConversationViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NewConversationActivity_MembersInjector
    implements MembersInjector<NewConversationActivity> {
  private final Provider<NewConversationViewModel> viewModelProvider;

  private final Provider<DataBase> dataBaseProvider;

  private final Provider<PhoneProfile> phoneProfileProvider;

  public NewConversationActivity_MembersInjector(
      Provider<NewConversationViewModel> viewModelProvider,
      Provider<DataBase> dataBaseProvider,
      Provider<PhoneProfile> phoneProfileProvider) {
    // These asserts run only when the JVM has assertions enabled. Otherwise a null provider is
    // stored, and it fails later in injectMembers with a NullPointerException on get().
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert dataBaseProvider != null;
    this.dataBaseProvider = dataBaseProvider;
    assert phoneProfileProvider != null;
    this.phoneProfileProvider = phoneProfileProvider;
  }

  public static MembersInjector<NewConversationActivity> create(
      Provider<NewConversationViewModel> viewModelProvider,
      Provider<DataBase> dataBaseProvider,
      Provider<PhoneProfile> phoneProfileProvider) {
    return new NewConversationActivity_MembersInjector(
        viewModelProvider, dataBaseProvider, phoneProfileProvider);
  }

  @Override
  public void injectMembers(NewConversationActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.viewModel = viewModelProvider.get();
    instance.dataBase = dataBaseProvider.get();
    instance.phoneProfile = phoneProfileProvider.get();
  }

  public static void injectViewModel(
      NewConversationActivity instance, Provider<NewConversationViewModel> viewModelProvider) {
    instance.viewModel = viewModelProvider.get();
  }

  public static void injectDataBase(
      NewConversationActivity instance, Provider<DataBase> dataBaseProvider) {
    instance.dataBase = dataBaseProvider.get();
  }

  public static void injectPhoneProfile(
      NewConversationActivity instance, Provider<PhoneProfile> phoneProfileProvider) {
    instance.phoneProfile = phoneProfileProvider.get();
  }
}
