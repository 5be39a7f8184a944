/*
 * Wraps a subscriptions REST service so that callers can fetch, cancel, refund, revoke or defer a
 * subscription for one application package. A single instance, created on the first getInstance
 * call, fixes the package name and builds the service once against SUBSCRIPTIONS_URL. Each method
 * passes that package together with the caller's subscription id and token, and returns the
 * service's Observable unchanged.
 */
package com.cynolin.subscriptions;

import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.SubscriptionsService;

import org.json.JSONObject;

import rx.Observable;

public class SubscriptionsManager {

    private static final String TAG = "SubscriptionsManager";
    private static SubscriptionsManager instance;
    private String packageName;
    private SubscriptionsService subscriptionsService;

    public final static String SUBSCRIPTIONS_URL = "https://www.googleapis.com/androidpublisher/v2/applications/";


    /**
     * Later calls return the first instance even when given a different package name.
     */
    public static SubscriptionsManager getInstance(String packageName) {
        if (instance == null)
            instance = new SubscriptionsManager(packageName);
        return instance;
    }

    public SubscriptionsManager(String packageName) {
        this.packageName = packageName;
        this.subscriptionsService = RetrofitUtils.createRetrofitService(SubscriptionsService.class, SUBSCRIPTIONS_URL);
    }

    /**
     * Only the lookup takes an access_token argument; the other calls forward just the
     * subscription id and token.
     */
    public Observable<JSONObject> getSubscription(String subscriptionId, String token, String access_token) {
        return this.subscriptionsService.getSubscription(this.packageName, subscriptionId, token, access_token);
    }

    public Observable<JSONObject> cancelSubscription(String subscriptionId, String token) {
        return this.subscriptionsService.cancelSubscription(this.packageName, subscriptionId, token);
    }

    public Observable<JSONObject> refundSubscription(String subscriptionId, String token) {
        return this.subscriptionsService.refundSubscription(this.packageName, subscriptionId, token);
    }

    public Observable<JSONObject> revokeSubscription(String subscriptionId, String token) {
        return this.subscriptionsService.revokeSubscription(this.packageName, subscriptionId, token);
    }

    public Observable<JSONObject> deferSubscription(String subscriptionId, String token) {
        return this.subscriptionsService.deferSubscription(this.packageName, subscriptionId, token);
    }


}
