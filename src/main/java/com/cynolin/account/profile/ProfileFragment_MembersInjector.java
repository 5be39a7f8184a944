/*
 * Fills ProfileFragment's injected fields: the user service, profile view model, phone profile and
 * CallbackManager. injectMembers takes one value from each provider in a fixed order and assigns
 * it straight to the field, so those fields must be reachable from this package. The static inject
 * methods each set a single field from a given provider.
 */
package com.cynolin.account.profile;

import com.facebook.CallbackManager;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.retrofit.services.UserService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ProfileFragment_MembersInjector implements MembersInjector<ProfileFragment> {
  private final Provider<UserService> userServiceProvider;
  private final Provider<ProfileViewModel> profileViewModelProvider;
  private final Provider<PhoneProfile> mPhoneProfileProvider;
  private final Provider<CallbackManager> mCallbackManagerProvider;

  /**
   * Keeps one provider per injected field; the asserts only run with JVM assertions enabled.
   */
  public ProfileFragment_MembersInjector(
      Provider<UserService> userServiceProvider,
      Provider<ProfileViewModel> profileViewModelProvider,
      Provider<PhoneProfile> mPhoneProfileProvider,
      Provider<CallbackManager> mCallbackManagerProvider) {
    assert userServiceProvider != null;
    this.userServiceProvider = userServiceProvider;
    assert profileViewModelProvider != null;
    this.profileViewModelProvider = profileViewModelProvider;
    assert mPhoneProfileProvider != null;
    this.mPhoneProfileProvider = mPhoneProfileProvider;
    assert mCallbackManagerProvider != null;
    this.mCallbackManagerProvider = mCallbackManagerProvider;
  }

  public static MembersInjector<ProfileFragment> create(
      Provider<UserService> userServiceProvider,
      Provider<ProfileViewModel> profileViewModelProvider,
      Provider<PhoneProfile> mPhoneProfileProvider,
      Provider<CallbackManager> mCallbackManagerProvider) {
    return new ProfileFragment_MembersInjector(
        userServiceProvider,
        profileViewModelProvider,
        mPhoneProfileProvider,
        mCallbackManagerProvider);
  }

  @Override
  public void injectMembers(ProfileFragment instance) {
    // Fails here with a clear message instead of at the first field assignment.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each get() may return a new or a shared instance, depending on how that type is bound in the
    // component.
    instance.userService = userServiceProvider.get();
    instance.profileViewModel = profileViewModelProvider.get();
    instance.mPhoneProfile = mPhoneProfileProvider.get();
    instance.mCallbackManager = mCallbackManagerProvider.get();
  }

  /**
   * Sets only this one field and skips the null check, so a null instance fails at the assignment.
   */
  public static void injectUserService(
      ProfileFragment instance, Provider<UserService> userServiceProvider) {
    instance.userService = userServiceProvider.get();
  }

  public static void injectProfileViewModel(
      ProfileFragment instance, Provider<ProfileViewModel> profileViewModelProvider) {
    instance.profileViewModel = profileViewModelProvider.get();
  }

  public static void injectMPhoneProfile(
      ProfileFragment instance, Provider<PhoneProfile> mPhoneProfileProvider) {
    instance.mPhoneProfile = mPhoneProfileProvider.get();
  }

  public static void injectMCallbackManager(
      ProfileFragment instance, Provider<CallbackManager> mCallbackManagerProvider) {
    instance.mCallbackManager = mCallbackManagerProvider.get();
  }
}
