/*
 * Dagger factory that produces a CallbackManager by calling the module's providesCallbackManager
 * each time get runs, and rejects a null result.
 */
package com.cynolin.dagger;

import com.facebook.CallbackManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesCallbackManagerFactory implements Factory<CallbackManager> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesCallbackManagerFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public CallbackManager get() {  
    // checkNotNull throws NullPointerException with the given message if the module returns null.
    // Nothing is cached here.
    return Preconditions.checkNotNull(
        module.providesCallbackManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CallbackManager> create(ApplicationModule module) {
    return new ApplicationModule_ProvidesCallbackManagerFactory(module);
  }
}
