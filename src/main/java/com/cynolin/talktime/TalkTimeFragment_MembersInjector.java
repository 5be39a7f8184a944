/*
 * Fills three fields of TalkTimeFragment, preferences, dataBase and phoneProfile, from their
 * providers. injectMembers rejects a null fragment and then sets all three fields from each
 * provider's get. The static inject methods set one field each and do not check the instance for
 * null.
 */
package com.cynolin.talktime;

import android.content.SharedPreferences;

import com.cynolin.database.DataBase;
import com.cynolin.datatypes.PhoneProfile;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TalkTimeFragment_MembersInjector implements MembersInjector<TalkTimeFragment> {
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<DataBase> dataBaseProvider;
  private final Provider<PhoneProfile> phoneProfileProvider;

  public TalkTimeFragment_MembersInjector(Provider<SharedPreferences> preferencesProvider, Provider<DataBase> dataBaseProvider, Provider<PhoneProfile> phoneProfileProvider) {  
    // These are Java asserts, so they run only when assertions are enabled; otherwise a null
    // provider surfaces later, as an exception in injectMembers.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert dataBaseProvider != null;
    this.dataBaseProvider = dataBaseProvider;
    assert phoneProfileProvider != null;
    this.phoneProfileProvider = phoneProfileProvider;
  }

  public static MembersInjector<TalkTimeFragment> create(Provider<SharedPreferences> preferencesProvider, Provider<DataBase> dataBaseProvider, Provider<PhoneProfile> phoneProfileProvider) {  
      return new TalkTimeFragment_MembersInjector(preferencesProvider, dataBaseProvider, phoneProfileProvider);
  }

  @Override
  public void injectMembers(TalkTimeFragment instance) {  
    // A null fragment fails here with an explicit message, before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferences = preferencesProvider.get();
    instance.dataBase = dataBaseProvider.get();
    instance.phoneProfile = phoneProfileProvider.get();
  }

  /**
   * Sets only preferences. A null instance throws a NullPointerException from the field write,
   * without the message injectMembers gives.
   */
  public static void injectPreferences(TalkTimeFragment instance, Provider<SharedPreferences> preferencesProvider) {  
    instance.preferences = preferencesProvider.get();
  }

  public static void injectDataBase(TalkTimeFragment instance, Provider<DataBase> dataBaseProvider) {  
    instance.dataBase = dataBaseProvider.get();
  }

  public static void injectPhoneProfile(TalkTimeFragment instance, Provider<PhoneProfile> phoneProfileProvider) {  
    instance.phoneProfile = phoneProfileProvider.get();
  }

}
