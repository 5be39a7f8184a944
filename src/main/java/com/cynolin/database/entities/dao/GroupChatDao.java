/*
 * Maps GroupChat objects to rows of the GROUP_CHAT table for greenDAO's AbstractDao. bindValues
 * writes the six fields into a prepared statement, the readKey and readEntity methods read them
 * back from a cursor at a given offset, and updateKeyAfterInsert stores the new id. The DAO keeps
 * the DaoSession from its two-argument constructor and hands it to each entity the base class
 * attaches. ConversationDao reads GROUP_CHAT columns through this DAO as the T1 block of its
 * joined query, so the column count and order here also set the offsets there.
 */
package com.cynolin.database.entities.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cynolin.database.entities.GroupChat;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "GROUP_CHAT".
*/
public class GroupChatDao extends AbstractDao<GroupChat, Long> {

    public static final String TABLENAME = "GROUP_CHAT";

    /**
     * Properties of entity GroupChat.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Jid = new Property(1, String.class, "jid", false, "JID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /**
         * timeMuted and avatarSync are primitive longs in NOT NULL columns, so they are always
         * bound and read without null checks.
         */
        public final static Property TimeMuted = new Property(3, long.class, "timeMuted", false, "TIME_MUTED");
        public final static Property Avatar = new Property(4, String.class, "avatar", false, "AVATAR");
        public final static Property AvatarSync = new Property(5, long.class, "avatarSync", false, "AVATAR_SYNC");
    };

    /**
     * Set only by the two-argument constructor; otherwise it is null, and attachEntity then hands
     * null to entities.
     */
    private DaoSession daoSession;

    public GroupChatDao(DaoConfig config) {
        super(config);
    }
    
    public GroupChatDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GROUP_CHAT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"JID\" TEXT," + // 1: jid
                "\"NAME\" TEXT," + // 2: name
                "\"TIME_MUTED\" INTEGER NOT NULL," + // 3: timeMuted
                "\"AVATAR\" TEXT," + // 4: avatar
                "\"AVATAR_SYNC\" INTEGER NOT NULL );"); // 5: avatarSync
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GROUP_CHAT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GroupChat entity) {
        // Clears the reused statement, so text fields skipped as null are bound as SQL NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // Leaving _id NULL makes SQLite assign a new row id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String jid = entity.getJid();
        if (jid != null) {
            stmt.bindString(2, jid);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        // Bound at index 4 for ordinal 3; in this method the index is always the ordinal plus one.
        stmt.bindLong(4, entity.getTimeMuted());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(5, avatar);
        }
        stmt.bindLong(6, entity.getAvatarSync());
    }

    @Override
    protected void attachEntity(GroupChat entity) {
        super.attachEntity(entity);
        // Gives the attached entity this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GroupChat readEntity(Cursor cursor, int offset) {
        GroupChat entity = new GroupChat( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // jid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3), // timeMuted
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // avatar
            cursor.getLong(offset + 5) // avatarSync
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GroupChat entity, int offset) {
        // Refreshes an existing instance in place, reading the same six columns as the constructor
        // call above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setJid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimeMuted(cursor.getLong(offset + 3));
        entity.setAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatarSync(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GroupChat entity, long rowId) {
        // Copies the assigned row id into the entity, so later updates address its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GroupChat entity) {
        if(entity != null) {
            // A null entity gives a null key rather than an exception.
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
    
}
