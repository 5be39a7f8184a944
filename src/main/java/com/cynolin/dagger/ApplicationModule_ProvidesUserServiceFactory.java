/*
 * Dagger factory that supplies UserService by calling providesUserService on the stored module at
 * each get, with a null check.
 */
package com.cynolin.dagger;

import com.cynolin.retrofit.services.UserService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesUserServiceFactory implements Factory<UserService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesUserServiceFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public UserService get() {  
    // Each call makes the module create another Retrofit client. Null is rejected with
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.providesUserService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserService> create(ApplicationModule module) {
    return new ApplicationModule_ProvidesUserServiceFactory(module);
  }
}
