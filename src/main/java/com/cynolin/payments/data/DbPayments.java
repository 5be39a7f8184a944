/*
 * Stores, removes and lists pending payments in the table defined by DbPaymentHelper. Order,
 * product and purchase ids go through Salt.with before they are written and through Salt.without
 * when they are read back. A lookup or delete by order id salts the given id the same way, so that
 * it matches the stored text. State and creation time are stored as plain text. Each method gets
 * the writable database from the shared helper and does nothing when that database is null or
 * closed.
 */
package com.cynolin.payments.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.cynolin.utils.Salt;
import com.cynolin.utils.logs.Log;

import java.util.ArrayList;
import java.util.List;

public class DbPayments {
    private static final String TAG = "DbPayments";

    /**
     * Holds one row in memory. Every field is a String, so state and createdAt stay as the text
     * they were stored with.
     */
    public static class Payment {
        public String orderId;
        public String productId;
        public String purchaseId;
        public String state;
        public String createdAt;

        @Override
        public String toString() {
            // Produces JSON-like text for the log lines in this class. A null field appears as the
            // word null inside quotes.
            return "{\"orderId\":\"" + orderId + "\", "
                    + "\"productId\":\"" + productId + "\", "
                    + "\"purchaseId\":\"" + purchaseId + "\", "
                    + "\"state\":\"" + state + "\", "
                    + "\"createdAt\":\"" + createdAt + "\"}";
        }
    }

    /**
     * Checks for an existing row with the same salted order id before inserting, so calling this
     * twice for one purchase leaves a single row.
     */
    public static void inserPaymentIfNotExist(Context ctx, Payment purchase) {
        Log.d(TAG, "Inserting payment to db ->" + purchase);
        DbPaymentHelper dbPaymentHelper = DbPaymentHelper.getInstance(ctx);
        SQLiteDatabase db = dbPaymentHelper.getWritableDatabase();
        if (db != null && db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT " + BaseColumns._ID + " FROM " + DbPaymentHelper.PAYMENTS_TABLE +
                    " WHERE " + DbPaymentHelper.ORDER_ID + "=?", new String[]{Salt.with(purchase.orderId)});
            if (cursor != null) {
                // Any count above zero means the order is already stored. The cursor is closed on
                // both paths so it is not left open.
                if (cursor.getCount() > 0) {
                    cursor.close();
                    return;
                }
                cursor.close();
            }

            // The values are passed as bind arguments. String.valueOf turns a null state or
            // createdAt into the text "null" rather than SQL NULL.
            db.execSQL("INSERT INTO " + DbPaymentHelper.PAYMENTS_TABLE + " ("
                    + DbPaymentHelper.ORDER_ID + ", "
                    + DbPaymentHelper.PRODUCT_ID + ", "
                    + DbPaymentHelper.PURCHASE_ID + ", "
                    + DbPaymentHelper.STATE + ", "
                    + DbPaymentHelper.CREATED_AT + ") VALUES (?, ?, ?, ?, ?) ",
                    new String[]{
                            Salt.with(purchase.orderId),
                            Salt.with(purchase.productId),
                            Salt.with(purchase.purchaseId),
                            String.valueOf(purchase.state),
                            String.valueOf(purchase.createdAt)
                    }
            );
        }
    }

    /**
     * Expects the unsalted order id, as getPendingPayments returns it. It salts the id and removes
     * every row whose stored order id matches.
     */
    public static void deletePayment(Context ctx, String orderId) {
        Log.d(TAG, "Removing payment from database with order id ->" + orderId);
        DbPaymentHelper dbPaymentHelper = DbPaymentHelper.getInstance(ctx);
        SQLiteDatabase db = dbPaymentHelper.getWritableDatabase();
        if (db != null && db.isOpen()) {
            db.execSQL("DELETE FROM " + DbPaymentHelper.PAYMENTS_TABLE + " WHERE " + DbPaymentHelper.ORDER_ID + "=?", new String[]{Salt.with(orderId)});
        }
    }

    /**
     * Returns every row, whatever its state. The result is null when the database or cursor is
     * unavailable, and an empty list when the table has no rows.
     */
    public static List<Payment> getPendingPayments(Context ctx) {
        DbPaymentHelper dbPaymentsHelper = DbPaymentHelper.getInstance(ctx);
        SQLiteDatabase db = dbPaymentsHelper.getWritableDatabase();
        List<Payment> pendingPurchases = null;
        if (db != null && db.isOpen()) {
            Cursor cursor = db.rawQuery("SELECT * FROM " + DbPaymentHelper.PAYMENTS_TABLE, null);
            if (cursor != null) {
                // The column indexes are looked up once, before the loop, by the names
                // DbPaymentHelper used to create the table.
                int orderIdIndex = cursor.getColumnIndex(DbPaymentHelper.ORDER_ID);
                int productIdIndex = cursor.getColumnIndex(DbPaymentHelper.PRODUCT_ID);
                int purchaseIdIndex = cursor.getColumnIndex(DbPaymentHelper.PURCHASE_ID);
                int stateIndex = cursor.getColumnIndex(DbPaymentHelper.STATE);
                int createdAtIndex = cursor.getColumnIndex(DbPaymentHelper.CREATED_AT);

                pendingPurchases = new ArrayList<>();
                while (cursor.moveToNext()) {
                    Payment payment = new Payment();
                    // Only the three id columns are unsalted; they are the only ones salted on
                    // insert.
                    payment.orderId = Salt.without(cursor.getString(orderIdIndex));
                    payment.productId = Salt.without(cursor.getString(productIdIndex));
                    payment.purchaseId = Salt.without(cursor.getString(purchaseIdIndex));
                    // State and creation time come back as the stored text, including a literal
                    // "null" if one was stored.
                    payment.state = cursor.getString(stateIndex);
                    payment.createdAt = cursor.getString(createdAtIndex);

                    pendingPurchases.add(payment);
                    Log.d(TAG, "getPendingPayments added-> " + payment);
                }
                cursor.close();
            }
        }

        return pendingPurchases;
    }
}
