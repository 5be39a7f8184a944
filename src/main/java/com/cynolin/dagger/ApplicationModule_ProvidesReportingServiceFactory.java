/*
 * Dagger factory that supplies ReportingService by calling providesReportingService on the stored
 * module at each get, with a null check.
 */
package com.cynolin.dagger;

import com.cynolin.retrofit.services.ReportingService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesReportingServiceFactory implements Factory<ReportingService> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesReportingServiceFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ReportingService get() {  
    // Each call asks the module to build another Retrofit client. A null result throws
    // NullPointerException.
    return Preconditions.checkNotNull(
        module.providesReportingService(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ReportingService> create(ApplicationModule module) {
    return new ApplicationModule_ProvidesReportingServiceFactory(module);
  }
}
