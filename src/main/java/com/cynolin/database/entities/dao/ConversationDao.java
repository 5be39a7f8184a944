/*
 * Maps Conversation rows and loads each one together with the rows it points to through four
 * nullable id columns: a contact, a group chat, a last message and a last call. The plain greenDAO
 * hooks (bindValues, readKey, readEntity, updateKeyAfterInsert) handle the CONVERSATION table
 * alone. The deep path builds one SELECT that left-joins the four tables. loadCurrentDeep then
 * reads the conversation columns first and each related entity from the following column blocks,
 * in the same order as the SELECT list. loadDeep, loadAllDeepFromCursor and queryDeep all go
 * through that path and need the DaoSession given to the two-argument constructor.
 */
package com.cynolin.database.entities.dao;

import java.util.ArrayList;
import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.database.entities.LastCall;
import com.cynolin.database.entities.Message;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

/** 
 * DAO for table "CONVERSATION".
*/
public class ConversationDao extends AbstractDao<Conversation, Long> {

    public static final String TABLENAME = "CONVERSATION";

    /**
     * Properties of entity Conversation.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals give the column position, and bind indexes are ordinal plus one, e.g.
         * UnreadMessage with ordinal 5 binds at index 6.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The four id properties hold the _id of a row in CONTACT, GROUP_CHAT, MESSAGE and
         * LAST_CALL, as the joins in getSelectDeep use them; each may be null.
         */
        public final static Property ContactId = new Property(1, Long.class, "contactId", false, "CONTACT_ID");
        public final static Property GroupChatId = new Property(2, Long.class, "groupChatId", false, "GROUP_CHAT_ID");
        public final static Property LastMessageId = new Property(3, Long.class, "lastMessageId", false, "LAST_MESSAGE_ID");
        public final static Property LastCallId = new Property(4, Long.class, "lastCallId", false, "LAST_CALL_ID");
        public final static Property UnreadMessage = new Property(5, int.class, "unreadMessage", false, "UNREAD_MESSAGE");
    };

    /**
     * Needed by attachEntity and by every deep query to reach the other DAOs; null when the
     * one-argument constructor is used.
     */
    private DaoSession daoSession;

    public ConversationDao(DaoConfig config) {
        super(config);
    }
    
    public ConversationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CONVERSATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONTACT_ID\" INTEGER," + // 1: contactId
                "\"GROUP_CHAT_ID\" INTEGER," + // 2: groupChatId
                "\"LAST_MESSAGE_ID\" INTEGER," + // 3: lastMessageId
                "\"LAST_CALL_ID\" INTEGER," + // 4: lastCallId
                "\"UNREAD_MESSAGE\" INTEGER NOT NULL );"); // 5: unreadMessage
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONVERSATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Conversation entity) {
        // Resets the reused statement, so any id skipped below as null is bound as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long contactId = entity.getContactId();
        if (contactId != null) {
            stmt.bindLong(2, contactId);
        }

        Long groupChatId = entity.getGroupChatId();
        if (groupChatId != null) {
            stmt.bindLong(3, groupChatId);
        }

        Long lastMessageId = entity.getLastMessageId();
        if (lastMessageId != null) {
            stmt.bindLong(4, lastMessageId);
        }

        Long lastCallId = entity.getLastCallId();
        if (lastCallId != null) {
            stmt.bindLong(5, lastCallId);
        }
        // unreadMessage is a primitive int in a NOT NULL column, so it is always bound.
        stmt.bindLong(6, entity.getUnreadMessage());
    }

    @Override
    protected void attachEntity(Conversation entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Conversation readEntity(Cursor cursor, int offset) {
        // Reads the six conversation columns starting at offset; loadCurrentDeep relies on them
        // coming first in the deep SELECT.
        Conversation entity = new Conversation( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // contactId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // groupChatId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // lastMessageId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // lastCallId
            cursor.getInt(offset + 5) // unreadMessage
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Conversation entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContactId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGroupChatId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setLastMessageId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setLastCallId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setUnreadMessage(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Conversation entity, long rowId) {
        // Writes the generated row id back, so the entity can be updated by key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Conversation entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /**
     * Built once on first use and then reused, since the SQL depends only on the fixed column
     * lists.
     */
    private String selectDeep;

    protected String getSelectDeep() {
        if (selectDeep == null) {
            // The column blocks come in the order T, T0, T1, T2, T3; loadCurrentDeep reads them in
            // the same order and with the same widths, so both must change together.
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getContactDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGroupChatDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T2", daoSession.getMessageDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getLastCallDao().getAllColumns());
            // LEFT JOIN keeps conversations whose related id is null or points to no row; those
            // joined columns come back NULL.
            builder.append(" FROM CONVERSATION T");
            builder.append(" LEFT JOIN CONTACT T0 ON T.\"CONTACT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN GROUP_CHAT T1 ON T.\"GROUP_CHAT_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN MESSAGE T2 ON T.\"LAST_MESSAGE_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN LAST_CALL T3 ON T.\"LAST_CALL_ID\"=T3.\"_id\"");
            // The trailing space lets callers append a WHERE clause directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Conversation loadCurrentDeep(Cursor cursor, boolean lock) {
        // The conversation columns start at 0; lock tells the base class whether to take the
        // identity-scope lock itself for this row.
        Conversation entity = loadCurrent(cursor, 0, lock);
        // Each block starts where the previous one ends. The 6 conversation columns put the
        // contact at 6, the 5 contact columns put the group chat at 11, and its 6 columns put the
        // message at 17; the last call starts at 17 plus the message column count.
        int offset = getAllColumns().length;

        Contact contact = loadCurrentOther(daoSession.getContactDao(), cursor, offset);
        entity.setContact(contact);
        offset += daoSession.getContactDao().getAllColumns().length;

        GroupChat groupChat = loadCurrentOther(daoSession.getGroupChatDao(), cursor, offset);
        entity.setGroupChat(groupChat);
        offset += daoSession.getGroupChatDao().getAllColumns().length;

        Message message = loadCurrentOther(daoSession.getMessageDao(), cursor, offset);
        entity.setMessage(message);
        offset += daoSession.getMessageDao().getAllColumns().length;

        LastCall lastCall = loadCurrentOther(daoSession.getLastCallDao(), cursor, offset);
        entity.setLastCall(lastCall);

        return entity;    
    }

    public Conversation loadDeep(Long key) {
        // Loading by key needs exactly one primary-key column.
        assertSinglePk();
        // A null key returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? so the single key binds to the placeholder.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery takes only string arguments, so the key is passed as its text form.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            // No row for the key gives null.
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes true because no batch lock is held here, unlike in loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            // Closed in finally, so the cursor is released on the null, exception and success
            // paths alike.
            cursor.close();
        }
    }

    /** Reads all available rows from the given cursor and returns a list of new Conversation objects. */
    public List<Conversation> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes both the list and the identity-scope reservation.
        int count = cursor.getCount();
        List<Conversation> list = new ArrayList<Conversation>(count);
        
        // An empty cursor skips locking and returns an empty list.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole batch, and room for count entries is
                // reserved up front.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    // Passes false because the batch lock above is already held.
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks even when reading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Conversation> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /**
     * A raw-style query where you can pass any WHERE clause and arguments. The joined tables are
     * T0 contact, T1 group chat, T2 last message and T3 last call.
     */
    public List<Conversation> queryDeep(String where, String... selectionArg) {
        // where is appended right after the trailing space of the deep SELECT. An empty string
        // loads all conversations; otherwise it must carry its own keyword, e.g. "WHERE
        // T.UNREAD_MESSAGE > ?" with selectionArg "0", and may use the aliases T to T3.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
