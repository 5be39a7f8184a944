/*
 * Maps Message objects to rows of the MESSAGE table through greenDAO's AbstractDao, keyed by a
 * Long id. The Properties ordinals, the CREATE TABLE column order, the 1-based statement indexes
 * in bindValues and the offset + n cursor reads in both readEntity methods all describe the same
 * 24-column layout. A column change therefore has to be made in all four places at once. Entities
 * are given the shared DaoSession when attached, and a cached parameterized query lists the
 * messages of one conversation id.
 */
package com.cynolin.database.entities.dao;

import java.util.List;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.cynolin.database.entities.Message;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

/** 
 * DAO for table "MESSAGE".
*/
public class MessageDao extends AbstractDao<Message, Long> {

    /**
     * Table name matching the one written into the CREATE and DROP statements below.
     */
    public static final String TABLENAME = "MESSAGE";

    /**
     * Properties of entity Message.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property's first argument is its column position. It equals the cursor offset used
         * in readEntity and is one less than the bind index in bindValues: Body is 5, so it is
         * read at offset + 5 and bound at index 6. Only Id is flagged as primary key, and it maps
         * to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConversationId = new Property(1, long.class, "conversationId", false, "CONVERSATION_ID");
        public final static Property NetworkId = new Property(2, Long.class, "networkId", false, "NETWORK_ID");
        public final static Property PacketId = new Property(3, String.class, "packetId", false, "PACKET_ID");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Body = new Property(5, String.class, "body", false, "BODY");
        public final static Property Received = new Property(6, boolean.class, "received", false, "RECEIVED");
        public final static Property DeliveryStatus = new Property(7, int.class, "deliveryStatus", false, "DELIVERY_STATUS");
        public final static Property Timestamp = new Property(8, long.class, "timestamp", false, "TIMESTAMP");
        public final static Property TimestampHangup = new Property(9, Long.class, "timestampHangup", false, "TIMESTAMP_HANGUP");
        public final static Property UrlImage = new Property(10, String.class, "urlImage", false, "URL_IMAGE");
        public final static Property UrlThumbnail = new Property(11, String.class, "urlThumbnail", false, "URL_THUMBNAIL");
        public final static Property FileImage = new Property(12, String.class, "fileImage", false, "FILE_IMAGE");
        public final static Property FileThumbnail = new Property(13, String.class, "fileThumbnail", false, "FILE_THUMBNAIL");
        public final static Property MimeType = new Property(14, String.class, "mimeType", false, "MIME_TYPE");
        public final static Property Size = new Property(15, Float.class, "size", false, "SIZE");
        public final static Property StickerTag = new Property(16, String.class, "stickerTag", false, "STICKER_TAG");
        public final static Property CreditsUsed = new Property(17, int.class, "creditsUsed", false, "CREDITS_USED");
        public final static Property BytesSent = new Property(18, long.class, "bytesSent", false, "BYTES_SENT");
        public final static Property BytesReceived = new Property(19, long.class, "bytesReceived", false, "BYTES_RECEIVED");
        public final static Property previewUrl = new Property(20, String.class, "previewUrl", false, "PREVIEW_URL");
        public final static Property previewTitle = new Property(21, String.class, "previewTitle", false, "PREVIEW_TITLE");
        public final static Property previewDesc = new Property(22, String.class, "previewDesc", false, "PREVIEW_DESC");
        public final static Property previewImage = new Property(23, String.class, "previewImage", false, "PREVIEW_IMAGE");
    };

    /**
     * Session handed to each entity in attachEntity; it stays null when the one-argument
     * constructor is used.
     */
    private DaoSession daoSession;

    /**
     * Built lazily on the first call to _queryConversation_MessageList and reused afterwards; it
     * is created under this DAO's monitor.
     */
    private Query<Message> conversation_MessageListQuery;

    /**
     * Leaves daoSession null, so attached entities receive a null session.
     */
    public MessageDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session so attachEntity can pass it on to every entity this DAO attaches.
     */
    public MessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "MESSAGE" (...),
        // so running it against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY, which makes it SQLite's rowid alias, so a row inserted with
        // a NULL id gets one assigned. NOT NULL appears only on columns backed by primitives.
        // CREDITS_USED, BYTES_SENT and BYTES_RECEIVED are primitive too but nullable, which is why
        // readEntity maps NULL there to zero.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONVERSATION_ID\" INTEGER NOT NULL," + // 1: conversationId
                "\"NETWORK_ID\" INTEGER," + // 2: networkId
                "\"PACKET_ID\" TEXT," + // 3: packetId
                "\"TYPE\" INTEGER NOT NULL," + // 4: type
                "\"BODY\" TEXT," + // 5: body
                "\"RECEIVED\" INTEGER NOT NULL," + // 6: received
                "\"DELIVERY_STATUS\" INTEGER NOT NULL," + // 7: deliveryStatus
                "\"TIMESTAMP\" INTEGER NOT NULL," + // 8: timestamp
                "\"TIMESTAMP_HANGUP\" INTEGER," + // 9: timestampHangup
                "\"URL_IMAGE\" TEXT," + // 10: urlImage
                "\"URL_THUMBNAIL\" TEXT," + // 11: urlThumbnail
                "\"FILE_IMAGE\" TEXT," + // 12: fileImage
                "\"FILE_THUMBNAIL\" TEXT," + // 13: fileThumbnail
                "\"MIME_TYPE\" TEXT," + // 14: mimeType
                "\"SIZE\" REAL," + // 15: size
                "\"STICKER_TAG\" TEXT," + // 16: stickerTag
                "\"CREDITS_USED\" INTEGER," + // 17: creditsUsed
                "\"BYTES_SENT\" INTEGER," + // 18: bytesSent
                "\"BYTES_RECEIVED\" INTEGER," + // 19: bytesReceived
                "\"PREVIEW_URL\" TEXT," + // 20: previewUrl
                "\"PREVIEW_TITLE\" TEXT," + // 21: previewTitle
                "\"PREVIEW_DESC\" TEXT," + // 22: previewDesc
                "\"PREVIEW_IMAGE\" TEXT );"); // 23: previewImage
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists adds IF EXISTS so dropping a missing table is a no-op rather than an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, Message entity) {
        // Clearing first sets every parameter to NULL. The null-checked fields below are simply
        // skipped when null, so without this a reused statement would keep the previous entity's
        // values in those slots.
        stmt.clearBindings();

        // A null id leaves parameter 1 NULL, letting SQLite assign the rowid on insert;
        // updateKeyAfterInsert then copies it back onto the entity.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive-backed fields are bound without a null check; the index is always the Property
        // ordinal plus one.
        stmt.bindLong(2, entity.getConversationId());

        Long networkId = entity.getNetworkId();
        if (networkId != null) {
            stmt.bindLong(3, networkId);
        }

        String packetId = entity.getPacketId();
        if (packetId != null) {
            stmt.bindString(4, packetId);
        }
        stmt.bindLong(5, entity.getType());

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(6, body);
        }
        // The boolean is stored as 1 or 0 in an INTEGER column and read back in readEntity with
        // getShort != 0.
        stmt.bindLong(7, entity.isReceived() ? 1L: 0L);
        stmt.bindLong(8, entity.getDeliveryStatus());
        stmt.bindLong(9, entity.getTimestamp());

        Long timestampHangup = entity.getTimestampHangup();
        if (timestampHangup != null) {
            stmt.bindLong(10, timestampHangup);
        }

        String urlImage = entity.getUrlImage();
        if (urlImage != null) {
            stmt.bindString(11, urlImage);
        }

        String urlThumbnail = entity.getUrlThumbnail();
        if (urlThumbnail != null) {
            stmt.bindString(12, urlThumbnail);
        }

        String fileImage = entity.getFileImage();
        if (fileImage != null) {
            stmt.bindString(13, fileImage);
        }

        String fileThumbnail = entity.getFileThumbnail();
        if (fileThumbnail != null) {
            stmt.bindString(14, fileThumbnail);
        }

        String mimeType = entity.getMimeType();
        if (mimeType != null) {
            stmt.bindString(15, mimeType);
        }

        // The Float size is widened to double for binding into the REAL column; readEntity narrows
        // it back with getFloat.
        Float size = entity.getSize();
        if (size != null) {
            stmt.bindDouble(16, size);
        }

        String stickerTag = entity.getStickerTag();
        if (stickerTag != null) {
            stmt.bindString(17, stickerTag);
        }
        // These three counters are always bound here, even though their columns allow NULL.
        stmt.bindLong(18, entity.getCreditsUsed());
        stmt.bindLong(19, entity.getBytesSent());
        stmt.bindLong(20, entity.getBytesReceived());

        // The PREVIEW_* columns take the entity's getLinkPreview* values, at indexes 21 to 24.
        String previewUrl = entity.getLinkPreviewUrl();
        if (previewUrl != null) {
            stmt.bindString(21, previewUrl);
        }

        String previewTitle = entity.getLinkPreviewTitle();
        if (previewTitle != null) {
            stmt.bindString(22, previewTitle);
        }

        String previewDesc = entity.getLinkPreviewDesc();
        if (previewDesc != null) {
            stmt.bindString(23, previewDesc);
        }

        String previewImage = entity.getLinkPreviewImage();
        if (previewImage != null) {
            stmt.bindString(24, previewImage);
        }
    }

    @Override
    protected void attachEntity(Message entity) {
        super.attachEntity(entity);
        // Runs after the base class has handled the entity and gives it the session this DAO was
        // built with.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the primary key from the column at offset; a NULL _id yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Message readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor: 0 for a plain query,
        // larger when the row is part of a join. Nullable columns go through isNull so they become
        // null instead of 0 or another default, while NOT NULL columns are read directly.
        Message entity = new Message( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // conversationId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // networkId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packetId
            cursor.getInt(offset + 4), // type
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // body
            cursor.getShort(offset + 6) != 0, // received
            cursor.getInt(offset + 7), // deliveryStatus
            cursor.getLong(offset + 8), // timestamp
            cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9), // timestampHangup
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // urlImage
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // urlThumbnail
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // fileImage
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // fileThumbnail
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // mimeType
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // size
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // stickerTag
            cursor.isNull(offset + 17) ? 0 : cursor.getInt(offset + 17), // creditsUsed
            cursor.isNull(offset + 18) ? 0L : cursor.getLong(offset + 18), // bytesSent
            cursor.isNull(offset + 19) ? 0L : cursor.getLong(offset + 19), // bytesReceived
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // previewUrl
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // previewTitle
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // previewDesc
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // previewImage
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Message entity, int offset) {
        // Refreshes an existing instance in place using the same column reads as the constructor
        // path above, so the two methods must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConversationId(cursor.getLong(offset + 1));
        entity.setNetworkId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setPacketId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setBody(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // RECEIVED holds 1 or 0 as bound in bindValues; any non-zero value reads as true.
        entity.setReceived(cursor.getShort(offset + 6) != 0);
        entity.setDeliveryStatus(cursor.getInt(offset + 7));
        entity.setTimestamp(cursor.getLong(offset + 8));
        entity.setTimestampHangup(cursor.isNull(offset + 9) ? null : cursor.getLong(offset + 9));
        entity.setUrlImage(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUrlThumbnail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setFileImage(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setFileThumbnail(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMimeType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setSize(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setStickerTag(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // CREDITS_USED, BYTES_SENT and BYTES_RECEIVED may be NULL in the table, so NULL becomes 0
        // for these primitive fields; for example, a NULL BYTES_SENT gives setBytesSent(0L).
        entity.setCreditsUsed(cursor.isNull(offset + 17) ? 0 : cursor.getInt(offset + 17));
        entity.setBytesSent(cursor.isNull(offset + 18) ? 0L : cursor.getLong(offset + 18));
        entity.setBytesReceived(cursor.isNull(offset + 19) ? 0L : cursor.getLong(offset + 19));
        entity.setLinkPreviewUrl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setLinkPreviewTitle(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLinkPreviewDesc(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setLinkPreviewImage(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(Message entity, long rowId) {
        // rowId is the value SQLite assigned to _id, its rowid alias. It is stored on the entity
        // so that later updates and deletes address the same row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Message entity) {
        // Returns null for a null entity and also for one never inserted, since its id is still
        // null.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class run updates for this entity type.
        return true;
    }
    
    /** Internal query to resolve the "messageList" to-many relationship of Conversation. */
    public List<Message> _queryConversation_MessageList(long conversationId) {
        // Only the creation of the shared query is locked; running it happens outside the block.
        synchronized (this) {
            if (conversation_MessageListQuery == null) {
                QueryBuilder<Message> queryBuilder = queryBuilder();
                // eq(null) registers a placeholder as parameter 0, which is filled on each call
                // below.
                queryBuilder.where(Properties.ConversationId.eq(null));
                conversation_MessageListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a copy bound to the calling thread, so setting the parameter
        // does not disturb other threads using the same cached query.
        Query<Message> query = conversation_MessageListQuery.forCurrentThread();
        query.setParameter(0, conversationId);
        // Returns every message row whose CONVERSATION_ID equals the argument. For example,
        // conversationId 7 lists all rows with CONVERSATION_ID = 7, and an id with no rows gives
        // an empty list.
        return query.list();
    }

}
