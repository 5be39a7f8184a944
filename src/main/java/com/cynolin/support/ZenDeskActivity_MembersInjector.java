/*
 * Fills the injected fields of ZenDeskActivity from four providers. injectMembers assigns all four
 * at once, while each static inject method sets a single field from the provider it is given. The
 * activity's fields are package-private, which lets this class in the same package write them
 * directly.
 */
package com.cynolin.support;

import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.retrofit.services.ZendeskService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ZenDeskActivity_MembersInjector implements MembersInjector<ZenDeskActivity> {
  private final Provider<ZenDeskActivityViewModel> viewModelProvider;
  private final Provider<ZenDeskTicketAdapter> adapterProvider;
  private final Provider<PhoneProfile> phoneProfileProvider;
  private final Provider<ZendeskService> zendeskServiceProvider;

  public ZenDeskActivity_MembersInjector(
      Provider<ZenDeskActivityViewModel> viewModelProvider,
      Provider<ZenDeskTicketAdapter> adapterProvider,
      Provider<PhoneProfile> phoneProfileProvider,
      Provider<ZendeskService> zendeskServiceProvider) {
    // These asserts check for null only when the JVM runs with assertions enabled; otherwise a
    // null provider fails later, when a field is injected.
    assert viewModelProvider != null;
    this.viewModelProvider = viewModelProvider;
    assert adapterProvider != null;
    this.adapterProvider = adapterProvider;
    assert phoneProfileProvider != null;
    this.phoneProfileProvider = phoneProfileProvider;
    assert zendeskServiceProvider != null;
    this.zendeskServiceProvider = zendeskServiceProvider;
  }

  public static MembersInjector<ZenDeskActivity> create(
      Provider<ZenDeskActivityViewModel> viewModelProvider,
      Provider<ZenDeskTicketAdapter> adapterProvider,
      Provider<PhoneProfile> phoneProfileProvider,
      Provider<ZendeskService> zendeskServiceProvider) {
    return new ZenDeskActivity_MembersInjector(
        viewModelProvider, adapterProvider, phoneProfileProvider, zendeskServiceProvider);
  }

  @Override
  public void injectMembers(ZenDeskActivity instance) {
    // A null activity is rejected before any provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider's get runs once per injection, in the order view model, adapter, profile,
    // service; whether it returns a new or shared object depends on that provider.
    instance.viewModel = viewModelProvider.get();
    instance.adapter = adapterProvider.get();
    instance.phoneProfile = phoneProfileProvider.get();
    instance.zendeskService = zendeskServiceProvider.get();
  }

  /**
   * Sets only the view model and leaves the other fields unchanged.
   */
  public static void injectViewModel(
      ZenDeskActivity instance, Provider<ZenDeskActivityViewModel> viewModelProvider) {
    instance.viewModel = viewModelProvider.get();
  }

  public static void injectAdapter(
      ZenDeskActivity instance, Provider<ZenDeskTicketAdapter> adapterProvider) {
    instance.adapter = adapterProvider.get();
  }

  public static void injectPhoneProfile(
      ZenDeskActivity instance, Provider<PhoneProfile> phoneProfileProvider) {
    instance.phoneProfile = phoneProfileProvider.get();
  }

  public static void injectZendeskService(
      ZenDeskActivity instance, Provider<ZendeskService> zendeskServiceProvider) {
    instance.zendeskService = zendeskServiceProvider.get();
  }
}
