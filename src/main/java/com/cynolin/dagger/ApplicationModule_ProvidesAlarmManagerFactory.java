/*
 * Adapts the module's providesAlarmManager to Dagger's Factory interface. Nothing is cached: each
 * get call asks contextProvider for a context and calls the module again.
 */
package com.cynolin.dagger;

import android.app.AlarmManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces an AlarmManager from the module, asking contextProvider for a context on every get call.
 */
public final class ApplicationModule_ProvidesAlarmManagerFactory implements Factory<AlarmManager> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidesAlarmManagerFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    // These asserts run only when assertions are enabled. Otherwise a null argument is stored and
    // fails only when get first uses it.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AlarmManager get() {  
    // A null from the module becomes a NullPointerException with this message instead of reaching
    // the caller.
    return Preconditions.checkNotNull(
        module.providesAlarmManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<AlarmManager> create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidesAlarmManagerFactory(module, contextProvider);
  }
}
