/*
 * Builds a new ProfileViewModel on each get call, passing it whatever the two providers, held
 * since construction, return at that moment.
 */
package com.cynolin.account.profile;

import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProfileViewModel_Factory implements Factory<ProfileViewModel> {
  private final Provider<PhoneProfile> phoneProfileProvider;
  private final Provider<CynolinXMPPCredentials> credentialsProvider;

  public ProfileViewModel_Factory(Provider<PhoneProfile> phoneProfileProvider, Provider<CynolinXMPPCredentials> credentialsProvider) {  
    // A null provider is caught here only when Java assertions are enabled; otherwise it fails
    // later inside get.
    assert phoneProfileProvider != null;
    this.phoneProfileProvider = phoneProfileProvider;
    assert credentialsProvider != null;
    this.credentialsProvider = credentialsProvider;
  }

  @Override public ProfileViewModel get() {  
    return new ProfileViewModel(phoneProfileProvider.get(), credentialsProvider.get());
  }

  /**
   * Static helper equivalent to the constructor, typed as the Factory interface.
   */
  public static Factory<ProfileViewModel> create(Provider<PhoneProfile> phoneProfileProvider, Provider<CynolinXMPPCredentials> credentialsProvider) {  
    return new ProfileViewModel_Factory(phoneProfileProvider, credentialsProvider);
  }
}
