/*
 * Keeps providers for SharedPreferences and UserService and assigns values taken from them to a
 * SignupLoginActivity's preferences and userService fields. create is a static factory that wraps
 * the constructor. injectMembers sets both fields, while the two static inject methods each set
 * one.
 */
package com.cynolin.registering;

import android.content.SharedPreferences;

import com.cynolin.retrofit.services.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignupLoginActivity_MembersInjector implements MembersInjector<SignupLoginActivity> {
  private final Provider<SharedPreferences> preferencesProvider;
  private final Provider<UserService> userServiceProvider;

  public SignupLoginActivity_MembersInjector(
      Provider<SharedPreferences> preferencesProvider,
      Provider<UserService> userServiceProvider) {  
    // These asserts only run when assertions are enabled; otherwise a null provider is stored
    // unchecked.
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
  }

  public static MembersInjector<SignupLoginActivity> create(Provider<SharedPreferences> preferencesProvider, Provider<UserService> userServiceProvider) {  
      return new SignupLoginActivity_MembersInjector(preferencesProvider, userServiceProvider);
  }

  @Override
  public void injectMembers(SignupLoginActivity instance) {  
    // A null activity fails at once, before either provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.preferences = preferencesProvider.get();
    instance.userService = userServiceProvider.get();
  }

  public static void injectPreferences(SignupLoginActivity instance, Provider<SharedPreferences> preferencesProvider) {
    instance.preferences = preferencesProvider.get();
  }

  public static void injectUserService(SignupLoginActivity instance, Provider<UserService> userServiceProvider) {
    instance.userService = userServiceProvider.get();
  }
}
