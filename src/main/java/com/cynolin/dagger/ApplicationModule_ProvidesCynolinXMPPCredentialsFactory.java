/*
 * Dagger factory for CynolinXMPPCredentials. get asks contextProvider for a Context, passes it to
 * providesCynolinXMPPCredentials and returns the result after a null check. create builds the
 * factory from a module and a provider.
 */
package com.cynolin.dagger;

import android.content.Context;

import com.cynolin.datatypes.CynolinXMPPCredentials;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesCynolinXMPPCredentialsFactory implements Factory<CynolinXMPPCredentials> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidesCynolinXMPPCredentialsFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    // These asserts check for null only when the JVM runs with assertions enabled; otherwise a
    // null shows up later, in get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public CynolinXMPPCredentials get() {  
    return Preconditions.checkNotNull(
        module.providesCynolinXMPPCredentials(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CynolinXMPPCredentials> create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidesCynolinXMPPCredentialsFactory(module, contextProvider);
  }
}
