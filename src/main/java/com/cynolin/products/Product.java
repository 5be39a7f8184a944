/*
 * Pairs a store SKU with its SKU details and an inventory, and answers purchase questions by
 * looking that SKU up in the inventory. The no-arg constructor and setters let the parcel wrapper
 * rebuild it field by field.
 */
package com.cynolin.products;

import com.cynolin.payments.util.Inventory;
import com.cynolin.payments.util.Purchase;
import com.cynolin.payments.util.SkuDetails;
import com.cynolin.utils.logs.Log;

import org.parceler.Parcel;

@Parcel(Parcel.Serialization.BEAN)
public class Product {

    private String sku;
    private SkuDetails details;
    private Inventory inventory;

    public Product() {
    }

    public Product(String sku, SkuDetails detail, Inventory inventory) {
        this.sku = sku;
        this.details = detail;
        this.inventory = inventory;
    }

    /**
     * True when the inventory holds a purchase for this SKU; inventory must be non-null.
     */
    public boolean isPurchased() {
        if (inventory.hasPurchase(sku)) {
            Purchase purchase = inventory.getPurchase(sku);
            Log.d("BORRAME", "State: " + purchase.getPurchaseState() +  ", Order Id: " + purchase.getOrderId());
            return true;
        }
        return false;
    }

    /**
     * True only for a purchased SKU whose purchase is not auto-renewing; an unpurchased SKU gives
     * false.
     */
    public boolean isActiveExpiring() {
        if (inventory.hasPurchase(sku)) {
            Purchase purchase = inventory.getPurchase(sku);
            return !purchase.isAutoRenewing();
        }
        return false;
    }

    @Override
    public String toString() {
        return "[Product : " + sku + "]";
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public SkuDetails getDetails() {
        return details;
    }

    public void setDetails(SkuDetails details) {
        this.details = details;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void setInventory(Inventory inventory) {
        this.inventory = inventory;
    }

    /**
     * Chooses the row layout ProductAdapter inflates; PLAN and PRODUCT share the default layout.
     */
    public enum ProductType {FEATURED_PLAN, PLAN, PRODUCT, OWNED_PRODUCT}
}
