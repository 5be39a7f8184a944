/*
 * Fills the phoneProfile field of a SignUpFragment from a provider. injectMembers rejects a null
 * fragment, while the static injectPhoneProfile writes the field without that check. The non-null
 * provider check is an assert, which runs only when assertions are enabled.
 */
package com.cynolin.registering.signup;

import com.cynolin.datatypes.PhoneProfile;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SignUpFragment_MembersInjector implements MembersInjector<SignUpFragment> {
  private final Provider<PhoneProfile> phoneProfileProvider;

  public SignUpFragment_MembersInjector(Provider<PhoneProfile> phoneProfileProvider) {
    assert phoneProfileProvider != null;
    this.phoneProfileProvider = phoneProfileProvider;
  }

  public static MembersInjector<SignUpFragment> create(
      Provider<PhoneProfile> phoneProfileProvider) {
    return new SignUpFragment_MembersInjector(phoneProfileProvider);
  }

  @Override
  public void injectMembers(SignUpFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The value is taken from the provider on each call, so whether fragments share one profile
    // depends on that provider.
    instance.phoneProfile = phoneProfileProvider.get();
  }

  public static void injectPhoneProfile(SignUpFragment instance,
      Provider<PhoneProfile> phoneProfileProvider) {
    instance.phoneProfile = phoneProfileProvider.get();
  }
}
