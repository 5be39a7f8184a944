/*
 * Dagger factory that builds a DataBase on every get call by resolving a Context from
 * contextProvider and passing it to providesDataBase.
 */
package com.cynolin.dagger;

import android.content.Context;

import com.cynolin.database.DataBase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidesDataBaseFactory implements Factory<DataBase> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvidesDataBaseFactory(ApplicationModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DataBase get() {  
    // Nothing is cached, so each get calls the module again. A null result throws
    // NullPointerException with the message shown.
    return Preconditions.checkNotNull(
        module.providesDataBase(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DataBase> create(ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvidesDataBaseFactory(module, contextProvider);
  }
}
