/*
 * Dagger factory that supplies ZendeskService by calling providesZendeskService on the stored
 * module whenever get runs, with a null check.
 */
package com.cynolin.dagger;

import com.cynolin.retrofit.services.ZendeskService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesZendeskServiceFactory implements Factory<ZendeskService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesZendeskServiceFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ZendeskService get() {  
    // Each call asks the module for another Retrofit client. A null return throws
    // NullPointerException with the message shown.
    return Preconditions.checkNotNull(
        module.providesZendeskService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ZendeskService> create(ApplicationModule module) {
    return new ApplicationModule_ProvidesZendeskServiceFactory(module);
  }
}
