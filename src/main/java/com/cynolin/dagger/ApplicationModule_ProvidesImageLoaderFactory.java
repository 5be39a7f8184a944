/*
 * Dagger factory that returns the module's ImageLoader from providesImageLoader whenever get is
 * called, and fails fast on null.
 */
package com.cynolin.dagger;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidesImageLoaderFactory implements Factory<ImageLoader> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidesImageLoaderFactory(ApplicationModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ImageLoader get() {  
    // The module returns ImageLoader's shared instance, so repeated get calls yield the same
    // object even without scoping.
    return Preconditions.checkNotNull(
        module.providesImageLoader(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ImageLoader> create(ApplicationModule module) {
    return new ApplicationModule_ProvidesImageLoaderFactory(module);
  }
}
