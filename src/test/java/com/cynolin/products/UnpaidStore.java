package com.cynolin.products;

import android.app.Application;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.vending.billing.IInAppBillingService;
import com.cynolin.StartApp;

import java.util.ArrayList;
import java.util.List;

/**
 * For tests: the store app on the device, installed as StartApp installs it, with the billing
 * stand-in (which knows the deployment's listing and sells nothing). It notes each product it is
 * asked to sell.
 */
public class UnpaidStore extends IInAppBillingService.Stub {

    public final List<String> buyAsked = new ArrayList<>();

    /** Installs the store app with this billing service. */
    public static UnpaidStore install(Application app) {
        UnpaidStore store = new UnpaidStore();
        StartApp.installStore(app, store);
        return store;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
        buyAsked.add(sku);
        return super.getBuyIntent(apiVersion, packageName, sku, type, developerPayload);
    }
}
