package com.cynolin.products;

import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.cynolin.StartApp;
import com.cynolin.payments.util.IabHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * For tests: the store app on the device, installed as StartApp installs it, with the billing
 * stand-in (which knows the deployment's listing and sells nothing). It notes each product it is
 * asked to sell, and lists also the plans a test gives that the deployment does not sell.
 */
public class UnpaidStore extends IInAppBillingService.Stub {

    public final List<String> buyAsked = new ArrayList<>();
    private final List<String> morePlans;

    private UnpaidStore(List<String> morePlans) {
        this.morePlans = morePlans;
    }

    /** Installs the store app with this billing service, which lists also the plans (subscriptions) given. */
    public static UnpaidStore install(Application app, String... morePlans) {
        UnpaidStore store = new UnpaidStore(Arrays.asList(morePlans));
        StartApp.installStore(app, store);
        return store;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException {
        Bundle details = super.getSkuDetails(apiVersion, packageName, type, skus);
        for (String sku : morePlans) {
            if (IabHelper.ITEM_TYPE_SUBS.equals(type) && skus.getStringArrayList(IabHelper.GET_SKU_DETAILS_ITEM_LIST).contains(sku)) {
                details.getStringArrayList(IabHelper.RESPONSE_GET_SKU_DETAILS_LIST).add("{\"productId\":\"" + sku
                        + "\",\"type\":\"subs\",\"price\":\"$0.99\",\"title\":\"" + sku + "\",\"description\":\"" + sku + "\"}");
            }
        }
        return details;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        buyAsked.add(sku);
        return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }
}
