/*
 * Shows the account's credit balance, its owned plans and the credits spent on off-net messages in
 * the past week. onCreate gets the two adapters and the phone profile injected. onCreateView binds
 * both lists and a DataViewModel to the layout, then starts a background query for last week's
 * messages, whose result setMessageHistory groups by contact and hands to the adapter and view
 * model. The host calls setCredits, setPlans or noPlans to refresh the screen, and the view model
 * calls back through DataViewModelListener for the plan, credits and manage-subscription buttons.
 * The host activity must be an RxAppCompatActivity, since onCreateView casts to it.
 */
package com.cynolin.account.data;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.cynolin.R;
import com.cynolin.account.data.creditshistory.CreditsHistoryAdapter;
import com.cynolin.account.data.creditshistory.CreditsHistoryItem;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Message;
import com.cynolin.databinding.FragmentDataBinding;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.products.Product;
import com.cynolin.products.ProductAdapter;
import com.cynolin.products.ProductsActivity;
import com.cynolin.utils.CreditsManagementUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DataFragment extends Fragment implements DataViewModel.DataViewModelListener{

    private static final String TAG = "DataFragment";

    @Inject CreditsHistoryAdapter creditsHistoryAdapter;

    @Inject ProductAdapter productAdapter;

    @Inject PhoneProfile phoneProfile;

    private DataViewModel dataViewModel;

    /**
     * Last list given to setPlans, read only when tagging the Google Play analytics event; it
     * starts empty so that event never receives null.
     */
    private List<Product> products = new ArrayList<>();

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen here, before onCreateView, which uses all three injected fields.
        DaggerInjector.getInjector().getApplicationComponent().inject(this);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FragmentDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.fragment_data, container, false);
        // Both lists refuse vertical scrolling, so neither scrolls on its own inside this screen.
        binding.plans.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override public boolean canScrollVertically() {
                return false;
            }
        });
        // The product adapter is switched to owned-product mode before it is attached.
        productAdapter.setProductType(Product.ProductType.OWNED_PRODUCT);
        binding.plans.setAdapter(productAdapter);
        binding.creditsHistoryRv.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override public boolean canScrollVertically() {
                return false;
            }
        });
        // The query that follows runs on a new thread and delivers on the main thread, and its
        // subscription is ended at the matching lifecycle event of the activity; on error it only
        // logs, leaving the history section in its initial state.
        binding.creditsHistoryRv.setAdapter(creditsHistoryAdapter);

        // Off-net messages sent with credits during the last seven days
        Observable.defer(() -> Observable.just(CreditsManagementUtils.getOffnetSentMessageWithCreditsSinceDate(getContext(), System.currentTimeMillis() - DateUtils.WEEK_IN_MILLIS)))
                  .subscribeOn(Schedulers.newThread())
                  .observeOn(AndroidSchedulers.mainThread())
                  .compose(((RxAppCompatActivity) getActivity()).bindToLifecycle())
                  .subscribe(
                          o -> setMessageHistory(o),
                          throwable -> Log.e(TAG, "Can't get credits : " + throwable.getLocalizedMessage())
                  );

        // Building the view model after starting the query is fine: results are posted to the main
        // thread, which is busy running this method, so setMessageHistory only runs once
        // dataViewModel is assigned.
        dataViewModel = new DataViewModel(getContext(), phoneProfile);
        binding.setViewModel(dataViewModel);
        dataViewModel.setListener(this);

        return binding.getRoot();
    }

    @DebugLog
    protected void setMessageHistory(List<Message> messageHistory) {
        // Groups messages by contact id into one CreditsHistoryItem each, dropping messages whose
        // conversation has no contact; three messages to contact 7 and one to contact 9 give two
        // items.
        HashMap<Long, CreditsHistoryItem> historyItemHashMap = new HashMap<>();
        for (Message message : messageHistory) {
            Contact contact = message.getConversation().getContact();
            if (contact != null) {
                CreditsHistoryItem item = historyItemHashMap.get(contact.getId());
                if (item == null) {
                    item = new CreditsHistoryItem(contact);

                }
                item.addMessage(message);
                // Putting the item back does nothing new when it was already in the map, and
                // stores it when it was just created.
                historyItemHashMap.put(contact.getId(), item);
            }
        }
        List<CreditsHistoryItem> items;
        if (historyItemHashMap.isEmpty()) {
            items = new ArrayList<>();
        } else {
            items = new ArrayList<>(historyItemHashMap.values());
        }
        // Sorts by credits, highest first: for lhs 2 and rhs 5 the comparator returns 3, so rhs
        // goes ahead.
        Collections.sort(items, (lhs, rhs) -> rhs.getCredits() - lhs.getCredits());
        // An empty list is still passed on, so the view model switches to its no-history state.
        creditsHistoryAdapter.setMessages(items);
        dataViewModel.setCreditsHistory(items);
    }

    public static DataFragment newInstance() {
        return new DataFragment();
    }

    @DebugLog
    public void setCredits() {
        // Rereads the balance; loadData also resets the plan section to its no-plan defaults until
        // setPlans or noPlans is next called.
        dataViewModel.loadData();
    }

    @DebugLog
    public void setPlans(List<Product> ownedProducts) {
        this.products = ownedProducts;
        dataViewModel.setData(ownedProducts);
        productAdapter.resetAndAddAll(ownedProducts);
    }

    @DebugLog
    public void noPlans() {
        dataViewModel.setData(new ArrayList<>());
        productAdapter.resetAndAddAll(new ArrayList<>());
    }

    @Override public void goToGooglePlay() {
        new MaterialCustomDialogBuilder(getContext()).title(R.string.manage_plans)
                                                     .content(R.string.manage_subs_description)
                                                     .positiveText(R.string.go_to_google_play_link)
                                                     .onPositive((dialog, which) -> goToGPlay())
                                                     .show();
    }

    @Override public void getPlan() {
        // getPlan and getCredits both open the same products screen.
        startActivity(ProductsActivity.getStartIntent(getContext()));
    }

    @Override public void getCredits() {
        startActivity(ProductsActivity.getStartIntent(getContext()));
    }

    private void goToGPlay() {
        // Tags the analytics event with the plans last passed to setPlans, then opens the app's
        // store page: the market: URI is tried first and, if no activity can handle it, the https
        // store page is opened instead.
        LocalyticsTracker.tagEventGoToGooglePlayManageSubs(products);
        String appPackageName = getContext().getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
