package com.cynolin.payments.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.parceler.Parcel;

/**
 * Store listing of one product, parsed from the JSON the store returns for getSkuDetails. Parceled
 * field by field together with the Product that holds it.
 */
@Parcel
public class SkuDetails {

    String mItemType;
    String mSku;
    String mType;
    String mPrice;
    long mPriceAmountMicros;
    String mPriceCurrencyCode;
    String mTitle;
    String mDescription;
    String mJson;

    public SkuDetails() {
    }

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this(IabHelper.ITEM_TYPE_INAPP, jsonSkuDetails);
    }

    /**
     * itemType is the store list the product was asked from ("inapp" or "subs"); a purchase flow for
     * it must be launched with the same type.
     */
    public SkuDetails(String itemType, String jsonSkuDetails) throws JSONException {
        mItemType = itemType;
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
        mPriceAmountMicros = o.optLong("price_amount_micros");
        mPriceCurrencyCode = o.optString("price_currency_code");
        mTitle = o.optString("title");
        mDescription = o.optString("description");
    }

    public String getSku() {
        return mSku;
    }

    public String getType() {
        return mType;
    }

    /**
     * The formatted price with its currency sign, for example "€1.99".
     */
    public String getPrice() {
        return mPrice;
    }

    public String getmPrice() {
        return mPrice;
    }

    /**
     * The price in millionths of the currency unit: 1990000 for 1.99.
     */
    public long getPriceMicro() {
        return mPriceAmountMicros;
    }

    /**
     * ISO 4217 code of the price's currency, for example "EUR".
     */
    public String getCurrency() {
        return mPriceCurrencyCode;
    }

    public String getmItemType() {
        return mItemType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getmTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
