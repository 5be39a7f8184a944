/*
 * Adapts the module's providesInputMethodManager to Dagger's Factory interface. Nothing is cached:
 * each get call asks contextProvider for a context and calls the module again.
 */
package com.cynolin.dagger;

import android.view.inputmethod.InputMethodManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces an InputMethodManager from the module, asking contextProvider for a context on every get call.
 */
public final class ApplicationModule_ProvidesInputMethodManagerFactory implements Factory<InputMethodManager> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidesInputMethodManagerFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    // These asserts run only with assertions enabled. Without them a null module or provider is
    // accepted and fails at the first get.
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public InputMethodManager get() {  
    // A null manager from the module throws a NullPointerException with this message rather than
    // being returned.
    return Preconditions.checkNotNull(
        module.providesInputMethodManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<InputMethodManager> create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidesInputMethodManagerFactory(module, contextProvider);
  }
}
