/*
 * Holds the observable text and visibility values that the data screen's layout binds to, and
 * passes button clicks on to a listener. The constructor reads the credit balance at once; setData
 * switches between the no-plan and owned-plan sections; setCreditsHistory fills in the weekly
 * total. Handlers that call the listener need setListener to have run first, because the listener
 * starts null.
 */
package com.cynolin.account.data;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.cynolin.R;
import com.cynolin.account.data.creditshistory.CreditsHistoryItem;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.products.Product;
import com.cynolin.utils.CommonUtils;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class DataViewModel {

    public ObservableField<String>  creditsText = new ObservableField<>("");
    /**
     * The loading indicator starts shown, and only setData hides it; loadData never shows it
     * again.
     */
    public ObservableInt            loadingVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt            noSubscriptionsVisibility = new ObservableInt(View.GONE);
    public ObservableInt            plansVisibility = new ObservableInt(View.GONE);
    public ObservableInt            manageSubscriptionVisibility = new ObservableInt(View.GONE);
    /**
     * These defaults match the no-plan state that loadData also restores: only the get-a-plan
     * button is shown.
     */
    public ObservableInt            getPlanVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt            noCreditsHistoryVisibility = new ObservableInt(View.VISIBLE);
    public ObservableField<String>  creditsSinceLastWeek = new ObservableField<>("");
    public ObservableInt            totalCreditsVisibility = new ObservableInt(View.GONE);

    private Context     context;
    public Float        credits;
    public List<Product> products;
    private PhoneProfile phoneProfile;
    private DataViewModelListener listener;

    public DataViewModel(Context context, PhoneProfile phoneProfile) {
        this.context = context;
        this.phoneProfile = phoneProfile;
        loadData();
    }

    public void loadData() {
        credits = phoneProfile.getNumberOfCredits();
        // The float balance is rounded to the nearest whole number for display, so 12.6 shows as
        // 13.
        creditsText.set(context.getString(R.string.number_of_credits, Math.round(credits)));
        // The product list is cleared here, so plan data has to be supplied again through setData.
        products = new ArrayList<>();
        noSubscriptionsVisibility.set(View.GONE);
        plansVisibility.set(View.GONE);
        manageSubscriptionVisibility.set(View.GONE);
        getPlanVisibility.set(View.VISIBLE);
    }

    @DebugLog
    public void setData(List<Product> ownedProducts) {
        this.products = ownedProducts;
        loadingVisibility.set(View.GONE);
        // An empty list shows the no-subscriptions message and get-a-plan; a non-empty one shows
        // the plans and manage-subscription instead. ownedProducts must not be null.
        noSubscriptionsVisibility.set(ownedProducts.isEmpty() ? View.VISIBLE : View.GONE);
        plansVisibility.set(ownedProducts.isEmpty() ? View.GONE : View.VISIBLE);
        manageSubscriptionVisibility.set(ownedProducts.isEmpty() ? View.GONE : View.VISIBLE);
        getPlanVisibility.set(ownedProducts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public void showRates(View v) {
        CommonUtils.showRatesPopup(context);
    }

    public void getMoreCredits(View v) { listener.getCredits(); }

    public void getAPlan(View v) { listener.getPlan(); }

    public void manageSubscriptions(View v) {
        listener.goToGooglePlay();
    }

    @DebugLog public void setCreditsHistory(List<CreditsHistoryItem> messageHistory) {
        // Null and empty are treated alike: the no-history message is shown, the total is hidden
        // and it is set to 0.
        noCreditsHistoryVisibility.set(messageHistory != null && !messageHistory.isEmpty() ? View.GONE : View.VISIBLE);
        totalCreditsVisibility.set(messageHistory == null || messageHistory.isEmpty() ? View.GONE : View.VISIBLE);
        int totalCredits = 0;
        if (messageHistory != null && !messageHistory.isEmpty()) {
            for (CreditsHistoryItem item : messageHistory) {
                // Sums credits across all contacts, so items of 4 and 3 give a weekly total of 7.
                totalCredits += item.getCredits();
            }
        }
        creditsSinceLastWeek.set(context.getString(R.string.total_credits_last_week, totalCredits));
    }

    public void creditsHistoryInfo(View view) {
        new MaterialCustomDialogBuilder(context).title(R.string.s001_custom_popup_defaulttitle)
                .content(R.string.credits_history_info)
                .positiveText(R.string.ok)
                .onPositive((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Lets the view model hand button clicks to the fragment, which opens the manage dialog or the
     * products screen.
     */
    interface DataViewModelListener {
        void goToGooglePlay();

        void getPlan();

        void getCredits();
    }

    public void setListener(DataViewModelListener listener) {
        this.listener = listener;
    }
}
