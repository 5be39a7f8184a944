package com.cynolin.products;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.cynolin.payments.util.IabHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * For tests: the store app on the device, answering with its billing stand-in (which sells
 * nothing), except that it knows the given products, so that the app can list them. It notes
 * each product it is asked to sell.
 */
public class UnpaidStore extends IInAppBillingService.Stub {

    public final List<String> buyAsked = new ArrayList<>();
    private final List<String> known;

    private UnpaidStore(List<String> known) {
        this.known = known;
    }

    /** Installs the store app with this billing service. */
    public static UnpaidStore install(Application app, String type, String... products) {
        UnpaidStore store = new UnpaidStore(new ArrayList<>());
        for (String sku : products) {
            store.known.add("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\"$0.99\",\"title\":\"" + sku
                    + "\",\"description\":\"" + sku + "\"}");
        }
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        return store;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle details = new Bundle();
        ArrayList<String> list = new ArrayList<>();
        for (String json : known) {
            for (String sku : skus.getStringArrayList(IabHelper.GET_SKU_DETAILS_ITEM_LIST)) {
                if (json.contains("\"productId\":\"" + sku + "\"") && json.contains("\"type\":\"" + type + "\"")) {
                    list.add(json);
                }
            }
        }
        details.putStringArrayList(IabHelper.RESPONSE_GET_SKU_DETAILS_LIST, list);
        return details;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        buyAsked.add(sku);
        return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }
}
