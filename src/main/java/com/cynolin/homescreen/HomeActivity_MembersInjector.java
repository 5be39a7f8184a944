/*
 * Fills HomeActivity's injected fields, which are a Facebook CallbackManager, the UserService and
 * the PhoneProfile, each taken from its own provider. injectMembers sets all three in one pass,
 * while the static inject* methods each set one field from a provider passed in. The fields are
 * assigned directly, so they must be reachable from this package.
 */
package com.cynolin.homescreen;

import com.facebook.CallbackManager;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.retrofit.services.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<CallbackManager> mCallbackManagerProvider;
  private final Provider<UserService> userServiceProvider;
  private final Provider<PhoneProfile> phoneProfileProvider;
  public HomeActivity_MembersInjector(
      Provider<CallbackManager> mCallbackManagerProvider,
      Provider<UserService> userServiceProvider,
      Provider<PhoneProfile> phoneProfileProvider) {  
    assert mCallbackManagerProvider != null;
    this.mCallbackManagerProvider = mCallbackManagerProvider;
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
    assert phoneProfileProvider != null;
    this.phoneProfileProvider = phoneProfileProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<CallbackManager> mCallbackManagerProvider,
      Provider<UserService> userServiceProvider,
      Provider<PhoneProfile> phoneProfileProvider) {  
    return new HomeActivity_MembersInjector(mCallbackManagerProvider, userServiceProvider, phoneProfileProvider);
  }

  @Override
  public void injectMembers(HomeActivity instance) {  
    // Unlike the static per-field methods, this rejects a null instance with an explicit message.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }  
    // Each provider's get runs on every injection, so whether instances are shared is up to the
    // provider.
    instance.mCallbackManager = mCallbackManagerProvider.get();  
    instance.userService = userServiceProvider.get();  
    instance.phoneProfile = phoneProfileProvider.get();
  }

  /**
   * Sets one field without building the whole injector.
   */
  public static void injectMCallbackManager(
      HomeActivity instance, Provider<CallbackManager> mCallbackManagerProvider) {  
    instance.mCallbackManager = mCallbackManagerProvider.get();
  }

  public static void injectUserService(
      HomeActivity instance, Provider<UserService> userServiceProvider) {  
    instance.userService = userServiceProvider.get();
  }

  public static void injectPhoneProfile(
      HomeActivity instance, Provider<PhoneProfile> phoneProfileProvider) {  
    instance.phoneProfile = phoneProfileProvider.get();
  }
}
