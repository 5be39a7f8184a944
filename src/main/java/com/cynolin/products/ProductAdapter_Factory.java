/*
 * Supplies ProductAdapter instances for dependency injection. Each get call builds a new adapter
 * with a Context from the provider, then runs the members injector on it before returning it.
 */
package com.cynolin.products;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ProductAdapter_Factory implements Factory<ProductAdapter> {
  private final MembersInjector<ProductAdapter> productAdapterMembersInjector;
  private final Provider<Context> contextProvider;

  public ProductAdapter_Factory(
      MembersInjector<ProductAdapter> productAdapterMembersInjector,
      Provider<Context> contextProvider) {
    // These assert checks run only when assertions are enabled, so they give no null protection
    // otherwise.
    assert productAdapterMembersInjector != null;
    this.productAdapterMembersInjector = productAdapterMembersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public ProductAdapter get() {
    return MembersInjectors.injectMembers(
        productAdapterMembersInjector, new ProductAdapter(contextProvider.get()));
  }

  /**
   * Static entry point that does the same as the constructor.
   */
  public static Factory<ProductAdapter> create(
      MembersInjector<ProductAdapter> productAdapterMembersInjector,
      Provider<Context> contextProvider) {
    return new ProductAdapter_Factory(productAdapterMembersInjector, contextProvider);
  }
}
