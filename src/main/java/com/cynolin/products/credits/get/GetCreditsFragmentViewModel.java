/*
 * Holds the observable state bound into the credits layout: a formatted credit balance, and
 * whether a loading view or the product list is shown, plus actions that open other screens. The
 * balance comes from the phone profile at construction and is overwritten by setCredits. Both
 * paths round the float to a whole number before formatting it with a string resource. The loading
 * view stays visible until a non-empty product list arrives.
 */
package com.cynolin.products.credits.get;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.cynolin.R;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.products.NavigationListener;
import com.cynolin.products.Product;
import com.cynolin.products.credits.free.FreeCreditsActivity;
import com.cynolin.utils.CommonUtils;
import com.cynolin.voucher.RedeemVoucherActivity;

import hugo.weaving.DebugLog;

import java.util.List;

public class GetCreditsFragmentViewModel {

    /**
     * Loading view visibility.
     */
    public ObservableInt loadingVisibility = new ObservableInt(View.VISIBLE);

    /**
     * Product view visibility.
     */
    public ObservableInt productsVisibility = new ObservableInt(View.GONE);

    public ObservableField<String> credits = new ObservableField<>("");

    /**
     * Context.
     */
    private Context context;

    private NavigationListener navigationListener;

    /**
     * Package-private; GetCreditsFragment builds one per view with its context and its host
     * activity as the navigation listener.
     */
    GetCreditsFragmentViewModel(Context context, NavigationListener navigationListener) {
        this.context = context;
        this.navigationListener = navigationListener;

        // Set visibilities.
        loadingVisibility.set(View.VISIBLE);
        productsVisibility.set(View.GONE);

        // Math.round on a float yields an int, so a balance of 12.5 shows as 13 and 12.4 as 12.
        credits.set(getCredits(Math.round(PhoneProfile.getPhoneProfile(context).getNumberOfCredits())));

    }

    @DebugLog
    private String getCredits(int credits){
        // The wording around the number comes from the string resource, which takes the rounded
        // count as its single argument.
        return context.getString(R.string.number_of_credits, credits);
    }

    /**
     * Set products data.
     * @param products
     */
    @DebugLog
    public void setProducts(List<Product> products) {
        // Set loading visibility.
        loadingVisibility.set(products.isEmpty() ? View.VISIBLE : View.GONE);

        // Set products visibility.
        productsVisibility.set(products.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Go to plans.
     */
    public void goToPlans(View view) {
        // Navigation is handed to the host activity that the fragment passed in.
        navigationListener.navigateTo(0);
    }

    /**
     * Go to Offerwall.
     */
    public void goToOfferwalls(View view) {
        // Starts the screen with the clear-top intent built by FreeCreditsActivity, using the
        // stored context.
        context.startActivity(FreeCreditsActivity.getStartIntentClearTop(context));
    }

    /**
     * Show Rates.
     */
    public void showRates(View view) {
        CommonUtils.showRatesPopup(context);
    }

    public void redeemVoucher(View view) {
        context.startActivity(RedeemVoucherActivity.getStartIntent(context));
    }

    /**
     * Set credits.
     */
    public void setCredits(float credits) {
        // Rounds the same way as the constructor, so both paths show the same whole number for the
        // same balance.
        this.credits.set(getCredits(Math.round(credits)));
    }
}
