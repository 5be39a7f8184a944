/*
 * Copies one object from each of three Dagger providers into the matching fields of an
 * XMPPService. The constructor, or create, keeps the providers. Each call to injectMembers then
 * calls get on every provider in turn (user service, alarm manager, phone profile), so whether an
 * instance receives the same objects as earlier ones depends on the providers. The static inject
 * methods set a single field from a provider passed in, with no injector instance.
 */
package com.cynolin.service;

import android.app.AlarmManager;

import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.retrofit.services.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets XMPPService's three injected fields from their providers.
 */
public final class XMPPService_MembersInjector implements MembersInjector<XMPPService> {
  private final Provider<UserService> userServiceProvider;
  private final Provider<AlarmManager> alarmManagerProvider;
  private final Provider<PhoneProfile> phoneProfileProvider;

  public XMPPService_MembersInjector(
      Provider<UserService> userServiceProvider,
      Provider<AlarmManager> alarmManagerProvider,
      Provider<PhoneProfile> phoneProfileProvider) {
    // These asserts run only when assertions are enabled; otherwise a null provider is stored and
    // the NullPointerException comes later, from get in injectMembers.
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
    assert alarmManagerProvider != null;
    this.alarmManagerProvider = alarmManagerProvider;
    assert phoneProfileProvider != null;
    this.phoneProfileProvider = phoneProfileProvider;
  }

  public static MembersInjector<XMPPService> create(
      Provider<UserService> userServiceProvider,
      Provider<AlarmManager> alarmManagerProvider,
      Provider<PhoneProfile> phoneProfileProvider) {
    return new XMPPService_MembersInjector(userServiceProvider, alarmManagerProvider, phoneProfileProvider);
  }

  @Override
  public void injectMembers(XMPPService instance) {
    // A null instance is rejected before any provider's get is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userService = userServiceProvider.get();
    instance.alarmManager = alarmManagerProvider.get();
    instance.phoneProfile = phoneProfileProvider.get();
  }

  /**
   * There is no null check here: with a null instance, Java evaluates get first and throws the
   * NullPointerException on the field write.
   */
  public static void injectUserService(
      XMPPService instance, Provider<UserService> userServiceProvider) {
    instance.userService = userServiceProvider.get();
  }

  public static void injectAlarmManager(
      XMPPService instance, Provider<AlarmManager> alarmManagerProvider) {
    instance.alarmManager = alarmManagerProvider.get();
  }

  public static void injectPhoneProfile(
      XMPPService instance, Provider<PhoneProfile> phoneProfileProvider) {
    instance.phoneProfile = phoneProfileProvider.get();
  }
}
