/*
 * Fills the three injected fields of a DataFragment, taking a value from each Provider on every
 * call. injectMembers sets all three at once, while the static inject methods set one field each.
 * The fields have no access modifier in DataFragment, which lets this class in the same package
 * assign them directly.
 */
package com.cynolin.account.data;

import com.cynolin.account.data.creditshistory.CreditsHistoryAdapter;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.products.ProductAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DataFragment_MembersInjector implements MembersInjector<DataFragment> {
  private final Provider<CreditsHistoryAdapter> creditsHistoryAdapterProvider;
  private final Provider<ProductAdapter> productAdapterProvider;
  private final Provider<PhoneProfile> phoneProfileProvider;

  public DataFragment_MembersInjector(
      Provider<CreditsHistoryAdapter> creditsHistoryAdapterProvider,
      Provider<ProductAdapter> productAdapterProvider,
      Provider<PhoneProfile> phoneProfileProvider) {
    // These checks only run when Java assertions are enabled; otherwise a null provider shows up
    // as a NullPointerException when get() is called on it.
    assert creditsHistoryAdapterProvider != null;
    this.creditsHistoryAdapterProvider = creditsHistoryAdapterProvider;
    assert productAdapterProvider != null;
    this.productAdapterProvider = productAdapterProvider;
    assert phoneProfileProvider != null;
    this.phoneProfileProvider = phoneProfileProvider;
  }

  /**
   * Factory entry point that does the same as the constructor.
   */
  public static MembersInjector<DataFragment> create(
      Provider<CreditsHistoryAdapter> creditsHistoryAdapterProvider,
      Provider<ProductAdapter> productAdapterProvider,
      Provider<PhoneProfile> phoneProfileProvider) {
    return new DataFragment_MembersInjector(
        creditsHistoryAdapterProvider, productAdapterProvider, phoneProfileProvider);
  }

  @Override
  public void injectMembers(DataFragment instance) {
    // A null target is rejected up front with a message naming the cause, before any provider is
    // asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.creditsHistoryAdapter = creditsHistoryAdapterProvider.get();
    instance.productAdapter = productAdapterProvider.get();
    instance.phoneProfile = phoneProfileProvider.get();
  }

  /**
   * Sets only this one field, leaving the other two untouched.
   */
  public static void injectCreditsHistoryAdapter(
      DataFragment instance, Provider<CreditsHistoryAdapter> creditsHistoryAdapterProvider) {
    instance.creditsHistoryAdapter = creditsHistoryAdapterProvider.get();
  }

  public static void injectProductAdapter(
      DataFragment instance, Provider<ProductAdapter> productAdapterProvider) {
    instance.productAdapter = productAdapterProvider.get();
  }

  public static void injectPhoneProfile(
      DataFragment instance, Provider<PhoneProfile> phoneProfileProvider) {
    instance.phoneProfile = phoneProfileProvider.get();
  }
}
