/*
 * Fills the phoneProfile field of a CreditsActivity from a Provider. injectMembers rejects a null
 * instance with NullPointerException and otherwise assigns the value. The provider is queried on
 * every injection, so its scope decides whether activities share the same PhoneProfile.
 * injectPhoneProfile does the same assignment without the null check.
 */
package com.cynolin.products.credits;

import com.cynolin.datatypes.PhoneProfile;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreditsActivity_MembersInjector implements MembersInjector<CreditsActivity> {
  private final Provider<PhoneProfile> phoneProfileProvider;

  public CreditsActivity_MembersInjector(Provider<PhoneProfile> phoneProfileProvider) {  
    assert phoneProfileProvider != null;
    this.phoneProfileProvider = phoneProfileProvider;
  }

  @Override
  public void injectMembers(CreditsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.phoneProfile = phoneProfileProvider.get();
  }

  public static MembersInjector<CreditsActivity> create(Provider<PhoneProfile> phoneProfileProvider) {  
      return new CreditsActivity_MembersInjector(phoneProfileProvider);
  }

  public static void injectPhoneProfile(CreditsActivity instance, Provider<PhoneProfile> phoneProfileProvider) {
    instance.phoneProfile = phoneProfileProvider.get();
  }
}
