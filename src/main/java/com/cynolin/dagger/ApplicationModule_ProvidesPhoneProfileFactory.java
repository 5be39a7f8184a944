/*
 * Dagger factory for PhoneProfile. Each get resolves a Context through contextProvider, calls
 * providesPhoneProfile with it and null-checks the result before returning it.
 */
package com.cynolin.dagger;

import android.content.Context;

import com.cynolin.datatypes.PhoneProfile;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesPhoneProfileFactory implements Factory<PhoneProfile> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidesPhoneProfileFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PhoneProfile get() {  
    // The Context is fetched again on each call rather than stored. A null profile throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.providesPhoneProfile(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<PhoneProfile> create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidesPhoneProfileFactory(module, contextProvider);
  }
}
