// Stand-in for the store's in-app billing service (API version 3, the interface the store app
// exports under the action com.android.vending.billing.InAppBillingService.BIND). The store side is
// not rebuilt: this stand-in answers as a store in which nothing has been paid for. It lists the
// products of this deployment's store listing, the file named by -Dstore.listing
// (stubs/servers/http-data/store_listing.json: the details of each product as the store gives them).
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The billing calls the app makes, in the shape of the AIDL interface the store publishes. */
public interface IInAppBillingService extends IInterface {

    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * The store's answers, unpaid: billing is supported, the products of the listing are known (of
     * the type asked for), no purchase is owned, a purchase cannot be started (BILLING_UNAVAILABLE,
     * no buy intent) and nothing can be consumed (ITEM_NOT_OWNED).
     */
    class Stub extends Binder implements IInAppBillingService {

        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        static final int RESULT_OK = 0;
        static final int RESULT_BILLING_UNAVAILABLE = 3;
        static final int RESULT_ITEM_NOT_OWNED = 8;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The interface behind a bound binder: the local service itself when it is one, null for no
         * binder, and the unpaid store for any other binder (the store's remote side is not rebuilt).
         */
        public static IInAppBillingService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IInAppBillingService) {
                return (IInAppBillingService) local;
            }
            return new Stub();
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException {
            return RESULT_OK;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException {
            ArrayList<String> details = new ArrayList<>();
            String listing = System.getProperty("store.listing");
            try {
                JSONArray products = new JSONArray(listing == null ? "[]" : new String(Files.readAllBytes(Paths.get(listing)), StandardCharsets.UTF_8));
                List<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    if (type.equals(product.getString("type")) && asked.contains(product.getString("productId"))) {
                        details.add(product.toString());
                    }
                }
            } catch (IOException | JSONException e) {
                throw new RemoteException(e.toString());
            }
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", RESULT_OK);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return bundle;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException {
            return RESULT_ITEM_NOT_OWNED;
        }
    }
}
