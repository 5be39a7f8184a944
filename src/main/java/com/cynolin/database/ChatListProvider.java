/*
 * Builds one chat list by merging chat rows from chats2 with call rows from recents_calls, sorted
 * by message_timestamp with the newest first. Call rows are padded with nulls and constants so
 * both halves of the UNION have the same eighteen columns. With no selection, query() runs the
 * ordered union directly; otherwise it wraps the union as a subquery and filters it with
 * SQLiteQueryBuilder. update and delete act only on chats2, through the Chats or Chats/# URIs, and
 * then notify CHATLIST_CONTENT_URI so that open cursors from query() reload.
 */
package com.cynolin.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

/**
 * Content provider del listado de chats basado en la tabla chats2
 */
public class ChatListProvider extends ContentProvider {

    public static final String PROVIDER_NAME = "com.cynolin.provider.Chats";
    public static final Uri CHATLIST_CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/Chats");
    public static final String DB_UUID = "user_uuid";


    public static final String LOG_TAG = "ChatListProvider";

    /**
     * Codes returned by uriMatcher: "Chats" maps to CHATS, "Chats/#" maps to CHATS_ID (numeric
     * last segment only), and any other URI yields NO_MATCH, which makes update, delete and
     * getType throw.
     */
    private static final int CHATS = 1;
    private static final int CHATS_ID = 2;

    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "Chats", CHATS);
        uriMatcher.addURI(PROVIDER_NAME, "Chats/#", CHATS_ID);
    }

    private DbMsgHelper mDbHelper = null;

    /**
     * UNION, not UNION ALL, drops rows that are equal in every column. The body is cut to its
     * first 50 characters (substr is 1-based). Call rows put first_call in message_type and report
     * is_readed 1 and messages_unread 0, so they always look read. The ORDER BY applies to the
     * whole merged result.
     */
    private static final String query = "SELECT CH._id AS _id, " +
            "CH.lastmessage_id AS lastmessage_id, " +
            "substr(CH.message_body,1,50) AS message_body," +
            "CH.message_timestamp AS message_timestamp, " +
            "CH.message_received AS message_received, " +
            "CH.message_type AS message_type," +
            "CH.is_readed AS is_readed, " +
            "CH.messages_unread AS messages_unread, " +
            "CH.nickname AS nickname, " +
            "CH.contact_name AS contact_name, " +
            "CH.contact_photo AS contact_photo, " +
            "CH.contact_time_mute AS contact_time_mute," +
            "CH.contact_type AS contact_type," +
            "CH.user_uuid AS user_uuid, " +
            "null AS second_call, " +
            "null AS third_call, " +
            "null AS contact_label," +
            "CH.delivery_status AS delivery_status " +
            "      FROM chats2 CH " +
            "UNION " +
            "  SELECT C._id AS _id, " +
            "C.lastmessage_id AS lastmessage_id, " +
            "null AS message_body, " +
            "C.timestamp AS message_timestamp, " +
            "0 AS message_received, " +
            " C.first_call AS message_type, " +
            "1 AS is_readed, " +
            " 0 AS messages_unread, " +
            "null AS nickname," +
            "C.contact_name AS contact_name," +
            "null AS contact_photo," +
            "0 AS contact_time_mute," +
            "C.contact_type AS contact_type," +
            "C.user_uuid AS user_uuid, " +
            "C.second_call AS second_call, " +
            "C.third_call AS third_call, " +
            "C.contact_label AS contact_label," +
            "0 AS delivery_status " +
            "      FROM recents_calls  C " +
            "ORDER BY message_timestamp DESC";



    /**
     * This is the same union as query, but wrapped in parentheses and without ORDER BY, so
     * SQLiteQueryBuilder can use it as a FROM table; the sort order is passed separately in
     * query(). A change to the columns must be made in both strings.
     */
    private static final String query_tables = "(SELECT CH._id AS _id, " +
            "CH.lastmessage_id AS lastmessage_id, " +
            "substr(CH.message_body,1,50) AS message_body," +
            "CH.message_timestamp AS message_timestamp, " +
            "CH.message_received AS message_received, " +
            "CH.message_type AS message_type," +
            "CH.is_readed AS is_readed, " +
            "CH.messages_unread AS messages_unread, " +
            "CH.nickname AS nickname, " +
            "CH.contact_name AS contact_name, " +
            "CH.contact_photo AS contact_photo, " +
            "CH.contact_time_mute AS contact_time_mute," +
            "CH.contact_type AS contact_type," +
            "CH.user_uuid AS user_uuid, " +
            "null AS second_call, " +
            "null AS third_call, " +
            "null AS contact_label,"+
            "CH.delivery_status AS delivery_status " +
            "       FROM chats2 CH " +
            "UNION " +
            "  SELECT C._id AS _id, " +
            "C.lastmessage_id AS lastmessage_id, " +
            "null AS message_body, " +
            "C.timestamp AS message_timestamp, " +
            "0 AS message_received, " +
            " C.first_call AS message_type, " +
            "1 AS is_readed, " +
            " 0 AS messages_unread, " +
            "null AS nickname," +
            "C.contact_name AS contact_name," +
            "null AS contact_photo," +
            "0 AS contact_time_mute," +
            "C.contact_type AS contact_type," +
            "C.user_uuid AS user_uuid, " +
            "C.second_call AS second_call, " +
            "C.third_call AS third_call, " +
            "C.contact_label AS contact_label," +
            "0 AS delivery_status " +
            "      FROM recents_calls  C )";

    @Override
    public boolean onCreate() {
        mDbHelper = DbMsgHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Uri insert(@NonNull Uri arg0, ContentValues arg1) {
        // No se permite insertar en chats2
        return null;
    }
    // Consulta ChatListProvider


    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {


        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor c = null;
        try {
            // A null selection takes the fixed, pre-ordered query and ignores selectionArgs; uri,
            // projection and sortOrder are ignored in both branches.
            if (selection == null)
                c =  db.rawQuery(query, null);
            else {
                SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
                qb.setTables(query_tables);
                // In strict mode the builder checks the caller's selection on its own before
                // building the full statement, and rejects it if it does not form a valid
                // standalone WHERE clause.
                qb.setStrict(true);
                // A null projection returns every column of the subquery; ordering must be given
                // here because query_tables has none.
                c = qb.query(db, null, selection, selectionArgs, null, null, "message_timestamp DESC");
            }
        } catch (Exception e)
        {
            // The exception is logged and swallowed, so c stays null, the method returns null, and
            // no notification URI is set.
            Log.e(LOG_TAG, "Error querying chat list", e);
        }

        // register to watch a content URI for changes
        if ((c != null) && (getContext() != null)){
            // Cursors reload when update or delete below call notifyChange on this same URI.
            c.setNotificationUri(getContext().getContentResolver(), CHATLIST_CONTENT_URI);
        }
        return c;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            // The caller's selection is used as given; a null selection updates every chats2 row.
            case CHATS:
                count = db.update("chats2", values,
                        selection, selectionArgs);
                break;
            case CHATS_ID:
                // Segment 1 is the number after "Chats". For example, Chats/42 gives "42", and
                // with selection "is_readed = 0" the WHERE becomes "user_uuid = 42 AND (is_readed
                // = 0)". The id is matched against user_uuid, not _id.
                String id = uri.getPathSegments().get(1);
                count = db.update("chats2", values,
                        DB_UUID + " = " +
                                id +
                                (!TextUtils.isEmpty(selection) ?
                                        " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException(
                        "Unknown URI " + uri);
        }
        // Listeners are notified even when count is 0; an unknown URI has already thrown, so that
        // case never notifies.
        if (getContext() != null)
            getContext().getContentResolver().notifyChange(CHATLIST_CONTENT_URI, null);
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            // As in update, a null selection deletes all rows of chats2.
            case CHATS:
                count = db.delete("chats2",
                        selection, selectionArgs);
                break;
            case CHATS_ID:
                // The id is matched against user_uuid and combined with any extra selection in the
                // same way as in update.
                String id = uri.getPathSegments().get(1);
                count = db.delete("chats2",
                        DB_UUID + " = " +
                                id +
                                (!TextUtils.isEmpty(selection) ?
                                        " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException(
                        "Unknown URI " + uri);
        }

        if (getContext() != null)
            getContext().getContentResolver().notifyChange(CHATLIST_CONTENT_URI, null);
        return count;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        // Chats maps to a directory MIME type and Chats/# to a single-item type; any other URI
        // throws instead of returning null.
        switch (uriMatcher.match(uri)) {
            case CHATS:
                return  "vnd.android.cursor.dir/vnd.cynolin.chats";
            case CHATS_ID:
                return  "vnd.android.cursor.item/vnd.cynolin.chats";
            default:
                throw new IllegalArgumentException(
                        "Unsupported URI: " + uri);
        }
    }

}
