/*
 * Exposes the SQLite "contacts" table to other components through content URIs under the
 * com.cynolin.provider.Contacts authority. A static UriMatcher labels each URI as either the whole
 * table or a single row named by its trailing numeric _id, and each operation switches on that
 * code. onCreate fetches the shared DataBaseHelper, and query, insert, update and delete take
 * readable or writable handles from it. The write methods notify the content resolver, so cursors
 * registered by query are told of changes.
 */
package com.cynolin.database;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

/**
 * Database provider for the Cynolin Contacts
 */
public class CynolinContactsProvider extends ContentProvider {
	
	/**
	 * Authority. Routing to the Provider
	 */
	public static final String PROVIDER_NAME = "com.cynolin.provider.Contacts";
	/**
	 * Content URI
	 */
	public static final Uri CONTACTS_CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/contacts");
	/**
	 * Contact 's fields
	 */
	public static final String DB_ID = "_id";
	public static final String DB_UUID = "uuid";
	public static final String DB_PHONE = "phone";
	public static final String DB_NAME = "name";
	public static final String DB_LABEL = "label";
	public static final String DB_INVITED = "invited";
	public static final String DB_CYNOLIN = "isCynolin";
	public static final String DB_TIMEMUTE = "timeMute";
    public static final String DB_AVATAR_PATH = "path";
    public static final String DB_AVATAR_TIMESTAMP = "sync_timestamp";
    public static final String DB_FAVORITE = "favorite";
    public static final String DB_POSITION = "position";

	/**
	 * Fields to be used in the query
	 */
	public static final String[] PROYECTION_CONTACTS = { DB_ID, DB_UUID, DB_PHONE, DB_NAME, DB_LABEL,
        DB_INVITED, DB_CYNOLIN };

	/**
	 * URI to match the query
	 */
	private static final int CONTACTS = 1;
	/**
	 * Match code for "contacts/#"; UriMatcher's # only matches a numeric segment, so contacts/42
	 * matches and contacts/abc gets NO_MATCH.
	 */
	private static final int CONTACTS_ID = 2;
	
	/**
	 * Setting up the URI
	 */
	private static final UriMatcher uriMatcher;
	static {
		// The root is mapped to NO_MATCH, so a URI not added below reaches each method's default
		// branch.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH); // adds the pattern that we want to accept
		uriMatcher.addURI(PROVIDER_NAME, "contacts", CONTACTS); // and its corresponding request code
		uriMatcher.addURI(PROVIDER_NAME, "contacts/#", CONTACTS_ID);
	}
	/**
	 * Stays null until onCreate runs; every data method dereferences it.
	 */
	private DataBaseHelper mDbHelper = null;
	
	public CynolinContactsProvider() {}

	/**
	 * For the table URI this returns a directory type; for a row URI such as .../contacts/5 it
	 * returns vnd.android.cursor.item/vnd.cynolin.contacts. Any other URI throws.
	 */
	@Override
	public String getType(@NonNull Uri uri) {
		final String contentType;
		switch(uriMatcher.match(uri)){
		case CONTACTS:
			contentType = ContentResolver.CURSOR_DIR_BASE_TYPE +"/vnd.cynolin.contacts";
			break;
		case CONTACTS_ID:
			contentType = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/vnd.cynolin.contacts";
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
			
		}
		return contentType;
	}

    @Override
    public boolean onCreate() {
        mDbHelper = DataBaseHelper.getInstance(getContext());
        return true;
    }

	@Override
	public Cursor query(@NonNull Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		SQLiteQueryBuilder sqlBuilder = new SQLiteQueryBuilder();
		sqlBuilder.setTables("contacts");
		
		switch(uriMatcher.match(uri)){
		case CONTACTS_ID:
			sqlBuilder.appendWhere(DB_ID + " = " + uri.getPathSegments().get(1));
			break;
		// Unlike the write methods, an unmatched URI does not throw here; it queries the whole
		// table with the caller's selection.
		default:
		}
		
		Cursor c = sqlBuilder.query(db,	projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches the requested URI, so a notifyChange on that URI from a later write
        // reaches its observers.
        if(getContext() != null) {
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
	}

	@Override
	public Uri insert(@NonNull Uri uri, ContentValues values) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		long rowID = db.insert("contacts", "", values);
		
		// SQLiteDatabase.insert returns -1 on error, so only a positive id counts as success; row
		// 12 becomes .../contacts/12, which is the URI notified and returned.
		if(rowID > 0){
			Uri _uri = ContentUris.withAppendedId(CONTACTS_CONTENT_URI, rowID);
			if(getContext() != null) {
                getContext().getContentResolver().notifyChange(_uri, null);
            }
			return _uri;
		}
		
		// A failed insert throws instead of returning null.
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int update(@NonNull Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case CONTACTS:
			count = db.update("contacts", values, selection, selectionArgs);
			break;
		case CONTACTS_ID:
			// The row id from the path narrows the update, and any caller selection is ANDed in
			// parentheses: id 3 with "name = ?" gives "_id = 3 AND (name = ?)". selectionArgs bind
			// only the caller's placeholders.
			count = db.update("contacts", values, DB_ID + " = " +
					uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " +uri );
		}
		
		// Observers are notified even when count is 0.
		if(getContext() != null){
            getContext().getContentResolver().notifyChange(uri, null);
        }
		return count;
	}

	@Override
	public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDbHelper.getWritableDatabase();
		int count = 0;
		
		switch (uriMatcher.match(uri)) {
		
		case  CONTACTS:
			// A null selection deletes every row in the table.
			count = db.delete("contacts",
					selection, selectionArgs);
			break;
		case CONTACTS_ID:
			// Same segment rule as in update: index 1 of contacts/# is the row id.
			String msgId = uri.getPathSegments().get(1);
			count = db.delete("contacts", DB_ID +  " = " + msgId + 
					(!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""), selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if(getContext() != null){
            getContext().getContentResolver().notifyChange(uri, null);
        }
		
		return count;
	}


}
