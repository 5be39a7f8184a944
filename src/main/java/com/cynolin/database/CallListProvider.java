/*
 * Exposes the recents_calls table as a read-only list, newest call first, through one fixed SQL
 * statement held in the query field. query() ignores its URI, projection, selection, arguments and
 * sort order and always runs that same statement over every row. Each returned cursor watches
 * CALLLIST_CONTENT_URI, so it reloads only when some other code notifies that URI. insert, update,
 * delete and getType write nothing and return null or 0. The database helper is set in onCreate,
 * so query() relies on onCreate having run first.
 */
package com.cynolin.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;

public class CallListProvider extends ContentProvider{

    public static final String PROVIDER_NAME = "com.cynolin.provider.Calls";
    public static final Uri CALLLIST_CONTENT_URI = Uri.parse("content://"+ PROVIDER_NAME + "/Calls");

    public static final String DB_ID = "_id";
    public static final String DB_MSGID = "lastmessage_id";
    public static final String DB_CONTACT_NAME = "contact_name";
    public static final String DB_CONTACT_LABEL = "contact_label";
    public static final String DB_CONTACT_TYPE = "contact_type";

    public static final String DB_FIRSTCALL = "first_call";
    public static final String DB_SECONDCALL = "second_call";
    public static final String DB_THIRDCALL = "third_call";

    public static final String DB_TIMESTAMP = "timestamp";
    public static final String DB_UUID = "user_uuid";


    public static final String LOG_TAG = "CallListProvider";

    private DbMsgHelper mDbHelper = null;

    /**
     * Each column is aliased to its own name, so cursor columns can be read with the DB_
     * constants; there is no WHERE clause, so every call row comes back, sorted so the largest
     * timestamp is first.
     */
    private static final String query = "SELECT C."+ DB_ID + " AS " + DB_ID
            + ", " +
            "C."+ DB_MSGID + " AS " + DB_MSGID
            + ", " +
            "C."+ DB_CONTACT_NAME + " AS " +  DB_CONTACT_NAME
            + ", " +
            "C."+ DB_CONTACT_LABEL + " AS " + DB_CONTACT_LABEL
            + ", " +
            "C."+ DB_CONTACT_TYPE + " AS " + DB_CONTACT_TYPE
            + ", " +
            "C."+ DB_FIRSTCALL + " AS " + DB_FIRSTCALL
            + ", " +
            "C."+ DB_SECONDCALL + " AS " + DB_SECONDCALL
            + ", " +
            "C."+ DB_THIRDCALL + " AS " + DB_THIRDCALL
            + ", " +
            "C."+ DB_TIMESTAMP + " AS " + DB_TIMESTAMP
            + ", " +
            "C."+ DB_UUID + " AS " + DB_UUID
            + " FROM recents_calls C " +
            " ORDER BY C." + DB_TIMESTAMP + " DESC";


    @Override
    public boolean onCreate() {
        // The helper is shared through getInstance, so this provider and ChatListProvider open the
        // same database.
        mDbHelper = DbMsgHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Uri insert(@NonNull Uri arg0, ContentValues arg1) {
        // Nothing is written; callers get null rather than an error.
        return null;
    }
    // Consulta CallListProvider


    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // A readable database is taken on each call; rawQuery gets no bind arguments because the
        // statement has no placeholders.
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = null;
        c =  db.rawQuery(query, null);

        // register to watch a content URI for changes
        if ((c != null) && (getContext() != null)){
            // Observers of the URI re-query this cursor when notifyChange is called on it; if
            // there is no context, the cursor is returned without this registration.
            c.setNotificationUri(getContext().getContentResolver(), CALLLIST_CONTENT_URI);
        }
        return c;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // Always reports zero affected rows, so callers cannot tell this from a selection that
        // matched nothing.
        return 0;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

}
