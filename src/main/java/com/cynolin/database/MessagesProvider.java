/*
 * Exposes the SQLite "messages" table through content URIs under the com.cynolin.provider.Messages
 * authority, using the DbMsgHelper singleton fetched in onCreate. A UriMatcher separates the table
 * URI from a single-message URI whose numeric last segment is compared against message_id, not
 * _id. query also reads an optional row limit from the URI's query string. Cursors are registered
 * on MESSAGES_CONTENT_URI and writes notify that same URI, so any open messages cursor hears of
 * changes whichever URI was used.
 */
package com.cynolin.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.cynolin.utils.logs.Log;

/**
 * Provider for the SQLite table messages
 */
public class MessagesProvider extends ContentProvider {
    /**
     * Authority. Routing to the Provider
     */
    public static final String PROVIDER_NAME = "com.cynolin.provider.Messages";

    /**
     * Content URIs
     */
    public static final Uri MESSAGES_CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/messages");
    /**
     * This path is not registered in uriMatcher. insert never inspects its URI, query treats it
     * like the table URI, and getType, update and delete throw for it.
     */
    public static final Uri MESSAGES_INSERT_CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/messages/insert");

    /**
     * Message 's fields
     */
    public static final String DB_ID = "_id";
    /**
     * Row URIs are matched against this column: the number in messages/# is compared to
     * message_id, not _id.
     */
    public static final String DB_MESSAGE_ID = "message_id";
    public static final String DB_UUID = "user_uuid";
    public static final String DB_RECEIVED = "received";
    public static final String DB_CHAT_ID = "chat_id";
    public static final String DB_TIMESTAMP = "timestamp";
    public static final String DB_TIMESTAMP_FINISH = "timestamp_hangup";
    public static final String DB_FROM_ID = "from_jid";
    public static final String DB_TO_ID = "to_jid";
    public static final String DB_BODY = "body";
    public static final String DB_DELIVERY_STATUS = "delivery_status";
    public static final String DB_TYPE_RICH_MEDIA = "message_type";
    public static final String DB_URL_THUMBNAIL = "richmedia_thumb_url";
    public static final String DB_URL_RICH_MEDIA = "richmedia_url";
    public static final String DB_TITLE_RICH_MEDIA = "richmedia_filename";
    public static final String DB_SIZE_RICH_MEDIA = "richmedia_size";
    public static final String DB_MIME_TYPE = "mime_type";
    public static final String DB_NETWORK_TYPE = "network_type";

    /**
     * Fields to be used in the query
     */
    public static final String[] PROJECTION_FROM = {DB_MESSAGE_ID, DB_UUID, DB_RECEIVED, DB_ID,
        DB_CHAT_ID, DB_TIMESTAMP, DB_TIMESTAMP_FINISH, DB_FROM_ID, DB_TO_ID, DB_BODY, DB_DELIVERY_STATUS,
        DB_TYPE_RICH_MEDIA, DB_URL_THUMBNAIL, DB_URL_RICH_MEDIA, DB_TITLE_RICH_MEDIA, DB_SIZE_RICH_MEDIA,
        DB_MIME_TYPE, DB_NETWORK_TYPE};

    /**
     * URI to match the query
     */
    private static final int MESSAGES = 1;
    private static final int MESSAGE_ID = 2;

    /**
     * Setting up the URI
     */
    private static final UriMatcher uriMatcher;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(PROVIDER_NAME, "messages", MESSAGES);
        // # matches digits only, so a non-numeric segment gets NO_MATCH.
        uriMatcher.addURI(PROVIDER_NAME, "messages/#", MESSAGE_ID);
    }

    /**
     * Limits to be used in the query.
     */
    public static final int LIMIT_MESSAGES = 10;

    /**
     * Stays null until onCreate runs; every data method dereferences it.
     */
    private DbMsgHelper mDbHelper = null;

    /**
     * Returns the directory type for the table URI and the item type for messages/#; any other URI
     * throws.
     */
    @Override
    public String getType(@NonNull Uri uri) {
        final String type;
        switch(uriMatcher.match(uri)){
            case MESSAGES:
                type = ContentResolver.CURSOR_DIR_BASE_TYPE + "/vnd.cynolin.messages";
                break;
            case MESSAGE_ID:
                type = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.cynolin.messages";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
        return type;
    }

    @Override
    public boolean onCreate() {
        mDbHelper = DbMsgHelper.getInstance(getContext());
        return true;
    }

    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Log.d("MessageProvider","MessageProvider query");
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
        sqlBuilder.setTables("messages");
        // With no default branch, the table URI and unmatched URIs both query without a row
        // filter.
        switch(uriMatcher.match(uri)){
            case MESSAGE_ID:
                // The numeric segment is appended as is, so messages/55 adds "message_id = 55",
                // ANDed with the caller's selection.
                sqlBuilder.appendWhere(DB_MESSAGE_ID + " = " + uri.getPathSegments().get(1));
                break;
        }

        //set query limit
        int limit = 0;
        // Everything after the first '=' in the raw query string is parsed as an int, whatever the
        // parameter is called. "?limit=20" gives 20, "?limit=abc" or "?a=1&b=2" fails parsing and
        // leaves 0, and a query with no '=' also leaves 0.
        if (uri.getEncodedQuery() != null) {
            String query  = uri.getEncodedQuery();
            int pos = query.indexOf('=');
            if (pos != -1) {
                try {
                    // The pre-increment skips the '=' itself.
                    limit = Integer.parseInt(query.substring(++pos));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        Cursor c = null;
        try {
            // Only a positive limit becomes a LIMIT clause; 0 or a negative value such as "-5"
            // queries without one.
            if (limit > 0) c = sqlBuilder.query(db,projection, selection, selectionArgs, null, null,
                    sortOrder,String.valueOf(limit));
            else c = sqlBuilder.query(db,projection, selection, selectionArgs, null, null, sortOrder);
        }catch(Exception e){
            //a failed query returns a null cursor
            e.printStackTrace();
        }
        // The cursor is registered on the table URI rather than the requested one, because that is
        // the URI the write methods notify.
        if(c != null && getContext() != null) {
            c.setNotificationUri(getContext().getContentResolver(), MESSAGES_CONTENT_URI);
        }
        return c;
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues values) {
        Log.d("MessageProvider","MessageProvider insert");
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on error.
        long rowID =  db.insert("messages", "", values);
        Uri _uri = null;
        // If the insert fails, or if there is no context, this returns null and sends no
        // notification. The number appended is the SQLite row id that insert returned.
        if(rowID > 0 && getContext() != null){
            _uri = ContentUris.withAppendedId(MESSAGES_CONTENT_URI, rowID);
            getContext().getContentResolver().notifyChange(MESSAGES_CONTENT_URI, null);
        }
        return _uri;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case MESSAGES:
                count = db.update("messages", values, selection, selectionArgs);
                break;
            case MESSAGE_ID:
                String messageId = uri.getPathSegments().get(1);
                // For example, messages/7 with selection "received = ?" gives "message_id = 7 AND
                // (received = ?)", and selectionArgs bind only the caller's placeholders.
                count = db.update("messages", values, DB_MESSAGE_ID + " = " + messageId +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri );
        }

        // The table URI is notified even when count is 0.
        if(getContext() != null){
            getContext().getContentResolver().notifyChange(MESSAGES_CONTENT_URI, null);
        }
        return count;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case  MESSAGES:
                // A null selection deletes every row in the table.
                count = db.delete("messages", selection, selectionArgs);
                break;
            case MESSAGE_ID:
                // As in update, the segment is compared to message_id.
                String msgId = uri.getPathSegments().get(1);
                count = db.delete("messages", DB_MESSAGE_ID + " = " + msgId +
                        (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        if(getContext() != null){
            getContext().getContentResolver().notifyChange(MESSAGES_CONTENT_URI, null);
        }
        return count;
    }
}
