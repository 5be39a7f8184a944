/*
 * Dagger factory that builds ContactListAdapter. On each call, get asks the two providers for a
 * LayoutInflater and an ImageLoader, constructs a new adapter and runs the members injector on it
 * before returning it. create is the static entry point that wraps the three dependencies. The
 * asserts reject null dependencies only when Java assertions are enabled at run time.
 */
package com.cynolin.contactlist;

import android.view.LayoutInflater;

import com.nostra13.universalimageloader.core.ImageLoader;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class ContactListAdapter_Factory implements Factory<ContactListAdapter> {
  private final MembersInjector<ContactListAdapter> contactListAdapterMembersInjector;
  private final Provider<LayoutInflater> layoutInflaterProvider;
  private final Provider<ImageLoader> imageLoaderProvider;

  public ContactListAdapter_Factory(
      MembersInjector<ContactListAdapter> contactListAdapterMembersInjector,
      Provider<LayoutInflater> layoutInflaterProvider,
      Provider<ImageLoader> imageLoaderProvider) {  assert contactListAdapterMembersInjector != null;
    this.contactListAdapterMembersInjector = contactListAdapterMembersInjector;
    assert layoutInflaterProvider != null;
    this.layoutInflaterProvider = layoutInflaterProvider;
    assert imageLoaderProvider != null;
    this.imageLoaderProvider = imageLoaderProvider;
  }

  /**
   * Builds a fresh adapter on every call and caches nothing. Whether the inflater and image loader
   * are shared depends on their providers.
   */
  @Override
  public ContactListAdapter get() {
    return MembersInjectors.injectMembers(
        contactListAdapterMembersInjector,
        new ContactListAdapter(layoutInflaterProvider.get(), imageLoaderProvider.get()));
  }

  public static Factory<ContactListAdapter> create(
      MembersInjector<ContactListAdapter> contactListAdapterMembersInjector,
      Provider<LayoutInflater> layoutInflaterProvider,
      Provider<ImageLoader> imageLoaderProvider) {    return new ContactListAdapter_Factory(
        contactListAdapterMembersInjector, layoutInflaterProvider, imageLoaderProvider);
  }
}
