/*
 * Writes a Product holding SkuDetails and an Inventory (the same SkuDetails plus an owned
 * subscription Purchase) through its generated Parcelable wrapper, reads it back from the start of
 * the Parcel, and checks the listing, the purchase and their sharing.
 */
package com.cynolin.payments.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Parcel;

import com.cynolin.products.Product;
import com.cynolin.products.Product$$Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A Product saved in a screen's state keeps its store listing and its inventory, with the listing
 * shared between the two as before.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InventoryParcelTest {

    @Test
    public void productKeepsListingAndOwnedPurchaseThroughParcel() throws Exception {
        // price_amount_micros 4990000 is $4.99 times one million, which getPriceMicro must return
        // unchanged.
        SkuDetails details = new SkuDetails(IabHelper.ITEM_TYPE_SUBS, "{\"productId\":\"basic_usca_tariff_and\",\"type\":\"subs\","
                + "\"price\":\"$4.99\",\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\","
                + "\"title\":\"Freedom (App)\",\"description\":\"Calls to US and Canada\"}");
        Purchase purchase = new Purchase(IabHelper.ITEM_TYPE_SUBS, "{\"orderId\":\"GPA.1\",\"productId\":\"basic_usca_tariff_and\","
                + "\"purchaseTime\":1500000000000,\"purchaseState\":0,\"purchaseToken\":\"tok\",\"autoRenewing\":true}", "sig");
        Inventory inventory = new Inventory();
        inventory.addSkuDetails(details);
        inventory.addPurchase(purchase);

        Parcel parcel = Parcel.obtain();
        // The details object is given both to the Product and to the inventory, so the two fields
        // refer to one instance.
        new Product$$Parcelable(new Product("basic_usca_tariff_and", details, inventory)).writeToParcel(parcel, 0);
        // Rewinds the Parcel so reading starts at the first written value.
        parcel.setDataPosition(0);
        Product read = Product$$Parcelable.CREATOR.createFromParcel(parcel).getParcel();
        parcel.recycle();

        assertEquals("$4.99", read.getDetails().getmPrice());
        assertEquals(4990000L, read.getDetails().getPriceMicro());
        assertEquals("USD", read.getDetails().getCurrency());
        assertEquals(IabHelper.ITEM_TYPE_SUBS, read.getDetails().getmItemType());
        // assertSame, not assertEquals: after reading, the Product and its inventory still share
        // one SkuDetails instance.
        assertSame(read.getDetails(), read.getInventory().getSkuDetails("basic_usca_tariff_and"));
        // True because the read inventory holds a purchase for the product's sku.
        assertTrue(read.isPurchased());
        Purchase readPurchase = read.getInventory().getPurchase("basic_usca_tariff_and");
        assertTrue(readPurchase.isAutoRenewing());
        assertEquals("tok", readPurchase.getToken());
        assertEquals("sig", readPurchase.getSignature());
    }
}
