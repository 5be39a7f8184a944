package com.cynolin.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.cynolin.database.entities.dao.ConnStatsDao;
import com.cynolin.database.entities.dao.DaoMaster;
import com.cynolin.database.entities.dao.MessageDao.Properties;
import com.cynolin.database.entities.dao.MessageReceiptPendingDao;
import com.cynolin.database.entities.dao.ServerHostsDao;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.logs.Log;

public class GreenDaoOpenHelper extends DaoMaster.OpenHelper{
    private static final String TAG = "GreenDaoOpenHelper";

    /**
     * Used by the background work started in onCreate and onUpgrade.
     */
    private Context context;

    public GreenDaoOpenHelper(Context context, String name,
            SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
        Log.d(TAG, "creating green dao helper database");
        this.context = context;
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        super.onCreate(db);
        Log.d(TAG, "on create green dao open helper database");

        // The migration runs on a new thread rather than the one running onCreate, and it works
        // through a DataBase instance instead of the db handle passed in.
        new Thread(() -> {
            Log.d(TAG, "get database instance");
            DataBase dataBase = DataBase.getInstance(context);
            dataBase.migrateDataToGreenDao();
        }).start();
	}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // The steps are independent ifs, not else-ifs, so an upgrade from version 1 runs every
        // block below. Passing false to createTable issues CREATE TABLE without IF NOT EXISTS.
        if(oldVersion <= 1) {
            ServerHostsDao.createTable(db, false);
            ConnStatsDao.createTable(db, false);
            MessageReceiptPendingDao.createTable(db, false);

            // The service is started with the "synchro" extra once the new tables exist.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(context, XMPPService.class);
                    i.putExtra("synchro", true);
                    context.startService(i);
                }
            }).start();
        }

        if (oldVersion <= 3) {
            //new sticker user field
            db.execSQL("ALTER TABLE 'MESSAGE' ADD '" + Properties.StickerTag.columnName + "' TEXT");

            //rename cynolin to "Upptalk" in the stored image and thumbnail URLs
            db.execSQL("UPDATE MESSAGE SET "
                    + Properties.FileImage.columnName + " = replace(" + Properties.FileImage.columnName + ", \"cynolin\",\"Upptalk\"), "
                    + Properties.FileThumbnail.columnName + " = replace(" + Properties.FileThumbnail.columnName + ", \"cynolin\",\"Upptalk\")");
        }

        if (oldVersion <= 4) {
            //Update message type for stickers
            ContentValues cv = new ContentValues();
            cv.put(Properties.Type.columnName, 13);
            // Only rows that have a sticker tag change. The earlier step adds that column, so this
            // block depends on running after it.
            db.update("MESSAGE", cv, Properties.StickerTag.columnName + " IS NOT NULL", null);
        }

        if (oldVersion <= 5) {
            // Columns added without a default read as NULL on existing rows.
            db.execSQL("ALTER TABLE MESSAGE ADD " + Properties.CreditsUsed.columnName + " INTEGER");
        }

        if (oldVersion <= 6) {
            // Under SQLite's affinity rules the type name LONG gives the column NUMERIC affinity.
            db.execSQL("ALTER TABLE MESSAGE ADD " + Properties.BytesSent.columnName + " LONG");
            db.execSQL("ALTER TABLE MESSAGE ADD " + Properties.BytesReceived.columnName + " LONG");
        }

        if (oldVersion <= 7) {
            //Add new fields for link previews
            db.execSQL("ALTER TABLE MESSAGE ADD " + Properties.previewUrl.columnName + " TEXT");
            db.execSQL("ALTER TABLE MESSAGE ADD " + Properties.previewTitle.columnName + " TEXT");
            db.execSQL("ALTER TABLE MESSAGE ADD " + Properties.previewDesc.columnName + " TEXT");
            db.execSQL("ALTER TABLE MESSAGE ADD " + Properties.previewImage.columnName + " TEXT");
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // This runs before super.onOpen on every open, so all later LIKE comparisons are
        // case-sensitive; for example 'a' LIKE 'A' is false.
        db.execSQL("PRAGMA case_sensitive_like = true;");
        super.onOpen(db);
    }
}
