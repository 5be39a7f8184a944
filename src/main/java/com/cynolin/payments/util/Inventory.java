package com.cynolin.payments.util;

import org.parceler.Parcel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the store answered to one inventory query: the listings of the products asked for and the
 * purchases the user owns, both keyed by SKU.
 */
@Parcel
public class Inventory {

    Map<String, SkuDetails> mSkuMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> mPurchaseMap = new HashMap<String, Purchase>();

    public Inventory() {
    }

    /**
     * Null when the SKU was not asked for or the store does not know it.
     */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    /**
     * Null when the user does not own the SKU.
     */
    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    public boolean hasDetails(String sku) {
        return mSkuMap.containsKey(sku);
    }

    /**
     * Forgets a purchase, for example once it has been consumed.
     */
    public void erasePurchase(String sku) {
        mPurchaseMap.remove(sku);
    }

    /**
     * SKUs owned of the given item type ("inapp" or "subs").
     */
    public List<String> getAllOwnedSkus(String itemType) {
        List<String> result = new ArrayList<String>();
        for (Purchase p : mPurchaseMap.values()) {
            if (p.getItemType().equals(itemType)) {
                result.add(p.getSku());
            }
        }
        return result;
    }

    /**
     * A new list on every call, so the caller may remove from it without touching the inventory.
     */
    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(mPurchaseMap.values());
    }

    public Map<String, Purchase> getmPurchaseMap() {
        return mPurchaseMap;
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }
}
