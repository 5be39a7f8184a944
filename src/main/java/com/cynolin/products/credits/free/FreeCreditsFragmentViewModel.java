/*
 * Holds the free-credits screen's observable credit text and loading-indicator visibility, plus
 * click handlers that open the rates popup, the plans screen and voucher redemption. The credit
 * text starts from the stored phone profile and is replaced through setCredits. addOfferwall hides
 * the loading indicator once an offerwall arrives.
 */
package com.cynolin.products.credits.free;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;
import android.widget.TextView;

import com.cynolin.R;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.products.ProductsActivity;
import com.cynolin.utils.CommonUtils;
import com.cynolin.voucher.RedeemVoucherActivity;

public class FreeCreditsFragmentViewModel {

    private Context context;

    public ObservableField<String> credits = new ObservableField<>("");
    public ObservableInt loadingVisibility = new ObservableInt(View.VISIBLE);

    FreeCreditsFragmentViewModel(Context context) {
        this.context = context;
        // The stored credit count is rounded before formatting; for example, 7.6 is shown as 8.
        credits.set(getCredits(Math.round(PhoneProfile.getPhoneProfile(context).getNumberOfCredits())));
    }

    private String getCredits(int credits) {
        return context.getString(R.string.number_of_credits,credits);
    }

    /**
     * Lets layouts bind a "credits" attribute straight onto a TextView's text.
     */
    @BindingAdapter("credits")
    public static void setCredits(TextView view, String credits) {
        view.setText(credits);
    }

    public void setCredits(int credits) {
        this.credits.set(getCredits(credits));
    }

    public void showRates(View view) {
        CommonUtils.showRatesPopup(context);
    }

    public void goToPlans(View view) {
        // The context is the one the fragment passed in when it created this view model.
        context.startActivity(ProductsActivity.getStartIntentClearTop(context));
    }

    public void redeemVoucher(View view) {
        context.startActivity(RedeemVoucherActivity.getStartIntent(context));
    }

    void addOfferwall() {
        this.loadingVisibility.set(View.GONE);
    }
}
