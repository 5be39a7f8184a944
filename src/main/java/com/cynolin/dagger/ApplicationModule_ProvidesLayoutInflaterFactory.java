/*
 * Adapts the module's providesLayoutInflater to Dagger's Factory interface. Nothing is cached:
 * each get call asks contextProvider for a context and calls the module again.
 */
package com.cynolin.dagger;

import android.view.LayoutInflater;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces a LayoutInflater from the module, asking contextProvider for a context on every get call.
 */
public final class ApplicationModule_ProvidesLayoutInflaterFactory implements Factory<LayoutInflater> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidesLayoutInflaterFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    // Checked only when assertions are enabled. Otherwise a null argument surfaces later, on the
    // first get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public LayoutInflater get() {  
    // A null inflater from the module throws a NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(
        module.providesLayoutInflater(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LayoutInflater> create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidesLayoutInflaterFactory(module, contextProvider);
  }
}
