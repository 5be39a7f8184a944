/*
 * Opens one SQLite database that holds a single table of pending payments, whose columns have
 * single-letter names. getInstance builds the helper once from the application context and returns
 * that same instance afterwards. SQLiteOpenHelper calls onCreate on first open, and calls
 * onUpgrade when the stored schema version is older than 5; onUpgrade drops and recreates the
 * table, so rows saved under an earlier version are discarded.
 */
package com.cynolin.payments.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.cynolin.utils.logs.Log;

public class DbPaymentHelper extends SQLiteOpenHelper {

    public static final String TAG = "DbPaymentHelper";

    public static final String DATABASE_NAME = "x.db";

    public static final String PAYMENTS_TABLE = "pending_payments";
    public static final String ORDER_ID       = "a";
    public static final String PRODUCT_ID     = "b";
    public static final String PURCHASE_ID    = "c";
    public static final String STATE          = "d";
    public static final String CREATED_AT     = "e";

    public static final String SQL_CREATE_PAYMENTS_TABLE =
            "CREATE TABLE " + PAYMENTS_TABLE + " ( "
            + BaseColumns._ID + " integer primary key autoincrement, "
            + ORDER_ID + " text, "
            + PRODUCT_ID + " text, "
            + PURCHASE_ID + " text, "
            + STATE + " text, "
            + CREATED_AT + " text); ";

    //
    // Single shared helper instance, bound to the application context
    //
    private static DbPaymentHelper mInstance = null;
    /**
     * Synchronized so that two threads cannot both see null and build two helpers. The application
     * context is stored rather than the caller's, because the helper lives in a static field and
     * would otherwise keep an Activity alive.
     */
    static synchronized public DbPaymentHelper getInstance(Context ctx)
    {
        if(mInstance == null)
        {
            mInstance = new DbPaymentHelper(ctx.getApplicationContext());
        }
        return mInstance;
    }

    DbPaymentHelper(Context ctx) {
        // Schema version 5: raising this number makes existing installs run onUpgrade on their
        // next open.
        super(ctx, DATABASE_NAME, null, 5);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.d(TAG, "onCreate()");
        db.execSQL(SQL_CREATE_PAYMENTS_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade() " + oldVersion + " to " + newVersion);
        // The table is recreated empty, so any payments still pending at upgrade time are lost.
        db.execSQL("DROP TABLE " + PAYMENTS_TABLE);
        db.execSQL(SQL_CREATE_PAYMENTS_TABLE);
    }
}
