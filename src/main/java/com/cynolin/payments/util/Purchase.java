/*
 * Holds one store purchase. The three-argument constructor builds it from the store's signed JSON;
 * the no-argument constructor leaves it empty so the parcel wrapper can set the package-visible
 * fields directly. The getters only read fields and never re-parse.
 */
package com.cynolin.payments.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * One purchase the store reports as owned or just made, parsed from the signed purchase JSON.
 */
@Parcel
public class Purchase {

    String mItemType;
    String mOrderId;
    String mPackageName;
    String mSku;
    long mPurchaseTime;
    int mPurchaseState;
    String mDeveloperPayload;
    String mToken;
    String mOriginalJson;
    String mSignature;
    boolean mIsAutoRenewing;

    /**
     * Every field stays at its default until the parcel wrapper fills it.
     */
    public Purchase() {
    }

    /**
     * itemType is "inapp" or "subs"; jsonPurchaseInfo is the purchase data exactly as signed by the
     * store and signature its signature.
     */
    public Purchase(String itemType, String jsonPurchaseInfo, String signature) throws JSONException {
        mItemType = itemType;
        mOriginalJson = jsonPurchaseInfo;
        // The raw text is kept in mOriginalJson before parsing, so the exact input stays available
        // through getOriginalJson. Malformed JSON throws JSONException here.
        JSONObject o = new JSONObject(mOriginalJson);
        // For a missing key, optString gives an empty string and optLong or optInt give 0, so
        // absent fields do not throw.
        mOrderId = o.optString("orderId");
        mPackageName = o.optString("packageName");
        mSku = o.optString("productId");
        mPurchaseTime = o.optLong("purchaseTime");
        mPurchaseState = o.optInt("purchaseState");
        mDeveloperPayload = o.optString("developerPayload");
        // The "token" key takes precedence. Without it, "purchaseToken" is used, and with neither
        // the token is empty.
        mToken = o.optString("token", o.optString("purchaseToken"));
        // A missing or non-boolean value gives false.
        mIsAutoRenewing = o.optBoolean("autoRenewing");
        mSignature = signature;
    }

    public String getItemType() {
        return mItemType;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public String getSku() {
        return mSku;
    }

    public long getPurchaseTime() {
        return mPurchaseTime;
    }

    /**
     * 0 purchased, 1 canceled, 2 refunded.
     */
    public int getPurchaseState() {
        return mPurchaseState;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    public boolean isAutoRenewing() {
        return mIsAutoRenewing;
    }

    @Override
    public String toString() {
        // Shows the item type and the raw JSON, including the token.
        return "PurchaseInfo(type:" + mItemType + "):" + mOriginalJson;
    }
}
