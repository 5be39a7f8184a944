/*
 * Holds one chat message as a greenDAO entity with lazily loaded links to its Conversation and
 * Network, and turns it into a Smack XMPP stanza. The public getters and setters serve both the
 * DAO and the Parceler bean serializer. The relation getters need a DaoSession supplied through
 * __setDaoSession. They cache each loaded object together with the foreign key it was loaded for,
 * and reload when that key changes. toMessage combines those relations with the type, direction,
 * delivery status and media fields to choose the stanza type, addresses, nickname and extension
 * elements.
 */
package com.cynolin.database.entities;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cynolin.R;
import com.cynolin.database.entities.dao.ConversationDao;
import com.cynolin.database.entities.dao.DaoSession;
import com.cynolin.database.entities.dao.MessageDao;
import com.cynolin.database.entities.dao.NetworkDao;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.smackx.stanza.extension.MessageDeliveryReceiptsExtension;
import com.cynolin.smackx.stanza.extension.MessageMultimediaExtension;
import com.cynolin.smackx.stanza.extension.MessageMultimediaLocationExtension;
import com.cynolin.smackx.stanza.extension.StickerExtension;

import de.greenrobot.dao.DaoException;

import hugo.weaving.DebugLog;

import org.jivesoftware.smackx.nick.packet.Nick;
import org.jivesoftware.smackx.receipts.UTDeliveryReceipt;
import org.parceler.Parcel;

/**
 * Bean serialization makes the Parcel wrapper go through the getters and setters, so their
 * behavior decides what survives a round trip. One example is the link preview getters turning
 * null into "".
 */
@Parcel(Parcel.Serialization.BEAN)
public class Message {

    /**
     * The type codes are not contiguous. isMultimedia counts codes 1 through 6, including 4, which
     * has no constant, and isCall counts 10 through 12.
     */
    public static final int TYPE_TEXT = -1;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_LOCATION = 5;
    public static final int TYPE_FILE = 6;
    public static final int TYPE_GROUPINFO = 7;

    public static final int TYPE_MISSED_CALL = 10;
    public static final int TYPE_INCOMING_CALL = 11;
    public static final int TYPE_OUTGOING_CALL = 12;
    public static final int TYPE_STICKER = 13;
    public static final int TYPE_GIF = 14;
    public static final int TYPE_WELCOME_UPDATE_MESSAGE = 15;

    public static final Uri CONTENT_URI = Uri.parse("content://com.cynolin.database.entities.message");

    /**
     * Delivery states kept in deliveryStatus. Codes 2 and 5 through 8 have no constant here.
     */
    public static final int STATE_SENDING = 0;
    public static final int STATE_SENT = 1;
    public static final int STATE_RECEIVED = 3;
    public static final int STATE_READ = 4;
    public static final int STATE_SEND_ERROR = 9;

    private Long id;
    /** Not-null value. */
    private long conversationId;
    private Long networkId;
    private String packetId;
    private int type;
    private String body;
    private boolean received;
    private int deliveryStatus;
    private long timestamp;
    /**
     * timestampHangup, size and networkId are boxed and may be null. creditsUsed, bytesSent and
     * bytesReceived are primitives with a default of 0, so their boxed getters always return a
     * value.
     */
    private Long timestampHangup;
    private String urlImage;
    private String urlThumbnail;
    private String fileImage;
    private String fileThumbnail;
    private String mimeType;
    private Float size;
    private String stickerTag;
    private int creditsUsed;
    private long bytesSent;
    private long bytesReceived;
    /**
     * Inside the class these are the previewX fields, but the constructor, getters and setters use
     * the linkPreviewX names.
     */
    private String previewUrl;
    private String previewTitle;
    private String previewDesc;
    private String previewImageUrl;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient MessageDao myDao;

    private Network network;
    /**
     * The key the cached network was loaded or set for. getNetwork compares it with networkId to
     * decide whether to reload.
     */
    private Long network__resolvedKey;

    private Conversation conversation;
    /**
     * The key the cached conversation belongs to. It is compared with conversationId the same way.
     */
    private Long conversation__resolvedKey;

    @Override
    public String toString() {
        // Prints only id, type, body, timestamp, the counters and the preview fields. Relations
        // and media fields are left out.
        return new StringBuilder("[Message: ")
                .append("id = ").append(id)
                .append(", type = ").append(type)
                .append(", body = ").append(body)
                .append(", timestamp = ").append(timestamp)
                .append(", credits = ").append(creditsUsed)
                .append(", bytes sent = ").append(bytesSent)
                .append(", bytes received = ").append(bytesReceived)
                .append(", preview = [")
                .append("url = ").append(previewUrl)
                .append(", title = ").append(previewTitle)
                .append(", desc = ").append(previewDesc)
                .append(", imageUrl = ").append(previewImageUrl)
                .append("]")
                .append("]")
                .toString();
    }

    public Message() {
    }

    public Message(Long id) {
        this.id = id;
    }

    /**
     * Takes every persisted column. The linkPreview arguments are stored in the previewX fields.
     */
    public Message(Long id, long conversationId, Long networkId, String packetId, int type, String body,
                   boolean received, int deliveryStatus, long timestamp, Long timestampHangup,
                   String urlImage, String urlThumbnail, String fileImage, String fileThumbnail,
                   String mimeType, Float size, String stickerTag, int creditsUsed,
                   long bytesSent, long bytesReceived,
                   String linkPreviewUrl, String linkPreviewTitle, String linkPreviewDesc,
                   String linkPreviewImage) {
        this.id = id;
        this.conversationId = conversationId;
        this.networkId = networkId;
        this.packetId = packetId;
        this.type = type;
        this.body = body;
        this.received = received;
        this.deliveryStatus = deliveryStatus;
        this.timestamp = timestamp;
        this.timestampHangup = timestampHangup;
        this.urlImage = urlImage;
        this.urlThumbnail = urlThumbnail;
        this.fileImage = fileImage;
        this.fileThumbnail = fileThumbnail;
        this.mimeType = mimeType;
        this.size = size;
        this.stickerTag = stickerTag;
        this.creditsUsed = creditsUsed;
        this.bytesSent = bytesSent;
        this.bytesReceived = bytesReceived;
        this.previewUrl = linkPreviewUrl;
        this.previewTitle = linkPreviewTitle;
        this.previewDesc = linkPreviewDesc;
        this.previewImageUrl = linkPreviewImage;
    }

    /**
     * Passing null detaches the entity and clears myDao. After that, delete, update and refresh
     * throw, and the relation getters throw whenever they need a load.
     */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getMessageDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /** Not-null value. */
    public long getConversationId() {
        return conversationId;
    }

    /** Not-null value; ensure this value is available before it is saved to the database. */
    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public Long getNetworkId() {
        return networkId;
    }

    public void setNetworkId(Long networkId) {
        this.networkId = networkId;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public int getType() {
        return type;
    }

    /**
     * Only the content types get a label. Group info, calls, welcome updates and unknown codes
     * return "".
     */
    public String getTypeString() {
        String result;
        switch (type) {
            case TYPE_TEXT: result = "Text"; break;
            case TYPE_IMAGE: result = "Image"; break;
            case TYPE_AUDIO: result = "Audio"; break;
            case TYPE_VIDEO: result = "Video"; break;
            case TYPE_FILE: result = "File"; break;
            case TYPE_LOCATION: result = "Location"; break;
            case TYPE_GIF: result = "Gif"; break;
            case TYPE_STICKER: result = "Sticker"; break;
            default: result = ""; break;
        }
        return result;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    @DebugLog
    public void setBody(String body) {
        this.body = body;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getTimestampHangup() {
        return timestampHangup;
    }

    public void setTimestampHangup(Long timestampHangup) {
        this.timestampHangup = timestampHangup;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getUrlThumbnail() {
        return urlThumbnail;
    }

    public void setUrlThumbnail(String urlThumbnail) {
        this.urlThumbnail = urlThumbnail;
    }

    public String getFileImage() {
        return fileImage;
    }

    public void setFileImage(String fileImage) {
        this.fileImage = fileImage;
    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }

    public void setFileThumbnail(String fileThumbnail) {
        this.fileThumbnail = fileThumbnail;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    @DebugLog
    public Float getSize() {
        return size;
    }

    public void setSize(Float size) {
        this.size = size;
    }

    public String getStickerTag() {
        return stickerTag;
    }

    public void setStickerTag(String stickerTag) {
        this.stickerTag = stickerTag;
    }

    @DebugLog
    public Integer getCreditsUsed() {
        return creditsUsed;
    }

    @DebugLog
    public void setCreditsUsed(Integer creditsUsed) {
        this.creditsUsed = creditsUsed;
    }

    @DebugLog
    public Long getBytesSent() {
        return bytesSent;
    }

    @DebugLog
    public void setBytesSent(long bytesSent) {
        this.bytesSent = bytesSent;
    }

    @DebugLog
    public Long getBytesReceived() {
        return bytesReceived;
    }

    @DebugLog
    public void setBytesReceived(long bytesReceived) {
        this.bytesReceived = bytesReceived;
    }

    @DebugLog
    public String getLinkPreviewUrl() {
        // Never returns null, so a missing preview URL reads as "" here and also after a parcel
        // round trip.
        return previewUrl != null ? previewUrl : "";
    }

    @DebugLog
    public void setLinkPreviewUrl(String url) {
        this.previewUrl = url;
    }

    @DebugLog
    public String getLinkPreviewTitle() {
        return previewTitle != null ? previewTitle : "";
    }

    @DebugLog
    public void setLinkPreviewTitle(String title) {
        this.previewTitle = title;
    }

    @DebugLog
    public String getLinkPreviewDesc() {
        return previewDesc != null ? previewDesc : "";
    }

    @DebugLog
    public void setLinkPreviewDesc(String desc) {
        this.previewDesc = desc;
    }

    @DebugLog
    public String getLinkPreviewImage() {
        return previewImageUrl != null ? previewImageUrl : "";
    }

    @DebugLog
    public void setLinkPreviewImage(String image) {
        this.previewImageUrl = image;
    }


    /** To-one relationship, resolved on first access. */
    public Conversation getConversation() {
        // Reloads when nothing is cached or when conversationId has changed since the last load.
        // For example, with conversation 5 cached, setConversationId(7) makes the next call load
        // conversation 7.
        long __key = this.conversationId;
        if (conversation__resolvedKey == null || !conversation__resolvedKey.equals(__key)) {
            // This check is reached only when a reload is needed, so a detached entity still
            // returns a conversation that is already cached under the current key.
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ConversationDao targetDao = daoSession.getConversationDao();
            Conversation conversationNew = targetDao.load(__key);
            // The DAO load runs outside the lock. Only the two-field update is synchronized, so
            // the cached object and its key change together.
            synchronized (this) {
                conversation = conversationNew;
            	conversation__resolvedKey = __key;
            }
        }
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        // conversationId is a not-null column, so a null conversation is rejected instead of
        // clearing the link.
        if (conversation == null) {
            throw new DaoException("To-one property 'conversationId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.conversation = conversation;
            // Keeps the key and the cache in step, so the next getConversation returns this object
            // without going to the DAO.
            conversationId = conversation.getId();
            conversation__resolvedKey = conversationId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Network getNetwork() {
        // A null resolved key counts as unresolved. A message whose network is null, even after
        // setNetwork(null), therefore goes to the DAO on every call and throws when detached.
        Long __key = this.networkId;
        if (network__resolvedKey == null || !network__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            NetworkDao targetDao = daoSession.getNetworkDao();
            Network networkNew = targetDao.load(__key);
            synchronized (this) {
                network = networkNew;
            	network__resolvedKey = __key;
            }
        }
        return network;
    }

    public void setNetwork(Network network) {
        synchronized (this) {
            this.network = network;
            // A null network also clears networkId.
            networkId = network == null ? null : network.getId();
            network__resolvedKey = networkId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so this and the update and refresh calls
        // below need an attached entity.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    public org.jivesoftware.smack.packet.Message toMessage() {
        // Without a Context, a sent message gets no Nick extension.
        return toMessage(null);
    }

    /**
     * Builds the stanza in a fixed order: id and chat or groupchat type, the peer address, the
     * body, then the Nick, sticker, delivery receipt and multimedia extensions.
     */
    public org.jivesoftware.smack.packet.Message toMessage(Context ctx) {
        org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
        message.setStanzaId(getPacketId());
        // Resolves the conversation when attached. A detached entity uses the cached field, and if
        // that is not resolved the stanza type is chat.
        Conversation conv = daoSession != null ? getConversation() : conversation;
        if (conv != null && conv.isGroupChat()) {
            message.setType(org.jivesoftware.smack.packet.Message.Type.groupchat);
        } else {
            message.setType(org.jivesoftware.smack.packet.Message.Type.chat);
        }
        // The network's id is the peer address in both directions, and telephony networks get a
        // fixed gateway domain appended. getNetwork must resolve here, or this call throws.
        String from = getNetwork().getNetworkId();
        if (getNetwork().getType() == Network.TELEPHONY) from += "@sms.gateway.example";
        // For a received message the peer is the sender; for a sent one it is the recipient.
        if (isReceived()) {
            message.setFrom(from);
        } else {
            message.setTo(from);
        }
        message.setBody(getBody());

        if (isReceived()) {
            // Received messages take the nickname from the network's name, and sent ones take it
            // from the local phone profile.
            message.addExtension(new Nick(getNetwork().getName()));
        } else {
            if (ctx != null) {
                PhoneProfile myProfile = PhoneProfile.getPhoneProfile(ctx);
                message.addExtension(new Nick(myProfile.getNickname()));
            }
        }

        if (isSticker()) {
            StickerExtension stickerExt = new StickerExtension(stickerTag);
            message.addExtension(stickerExt);
        }

        if (isReceived()) {
            // Received messages convert their stored deliveryStatus through UTDeliveryReceipt.
            // Sent ones always carry receipt code 1. Both are tied to the stanza id set above.
            MessageDeliveryReceiptsExtension mdre = new MessageDeliveryReceiptsExtension(
                    UTDeliveryReceipt.getOrdinalFromValue(getDeliveryStatus()),
                    message.getStanzaId());
            message.addExtension(mdre);
        } else {
            MessageDeliveryReceiptsExtension mdre =
                    new MessageDeliveryReceiptsExtension(1,
                            message.getStanzaId());
            message.addExtension(mdre);
        }

        // Every type except text and sticker gets a multimedia extension, including calls, group
        // info, GIF and welcome updates. Its name is the network name, an underscore and the
        // timestamp, e.g. "net_42". A null size becomes the string "null".
        if (getType() != TYPE_TEXT && getType() != TYPE_STICKER) {
            MessageMultimediaExtension messageExtension = new MessageMultimediaExtension(
                    getType(),
                    getNetwork().getName() + "_" + getTimestamp(),
                    String.valueOf(getSize()),
                    getMimeType(),
                    getUrlImage(),
                    getUrlThumbnail());
            message.addExtension(messageExtension);
            if (getType() == TYPE_LOCATION) {
                String latitude = null;
                String longitude = null;
                // A GPS body such as geo:12.5,-3.25?z=15 yields latitude 12.5 and longitude -3.25.
                // The body needs a comma and a ?z=15 after that comma.
                if (!TextUtils.isEmpty(getBody()) && getBody().startsWith("geo:")) {        // GPS location
                    latitude = getBody().substring(getBody().indexOf("geo:") + 4, getBody().indexOf(","));
                    longitude = getBody().substring(getBody().indexOf(",") + 1, getBody().indexOf("?z=15"));
                } else {                                                                    // Manual location
                    // Otherwise the coordinates come from the thumbnail URL, or from the image URL
                    // when the thumbnail is empty. Latitude is the text between markers= and the
                    // first comma, and longitude is everything after that comma; e.g.
                    // ...markers=12.5,-3.25 gives 12.5 and -3.25.
                    String locationUrl = TextUtils.isEmpty(getUrlThumbnail()) ? getUrlImage() : getUrlThumbnail();
                    if (!TextUtils.isEmpty(locationUrl)) {
                        latitude = locationUrl.substring(locationUrl.indexOf("markers=") + 8, locationUrl.indexOf(","));
                        longitude = locationUrl.substring(locationUrl.indexOf(",") + 1, locationUrl.length());
                    }
                }
                // Both coordinates stay null when neither source applies, and the extension is
                // still added.
                message.addExtension(new MessageMultimediaLocationExtension(latitude, longitude));
            }
        }
        return message;
    }

    public static Message sticker() {
        return null;
    }

    public boolean isSticker() {
        return getType() == TYPE_STICKER;
    }

    public boolean isOffnetSticker(Context ctx) {
        // Checks whether the body contains the offnet multimedia template filled with the sticker
        // label and empty strings. The body must be non-null.
        return body.contains(ctx.getString(R.string.offnet_multimedia_message, "", ctx.getString(R.string.sticker), ""));
    }

    public boolean isGif() {
        return getType() == TYPE_GIF;
    }

    public boolean isWelcomeUpdate() {
        return getType() == TYPE_WELCOME_UPDATE_MESSAGE;
    }

    public boolean isReceived() {
        return received;
    }

    public boolean isMultimedia() {
        // Codes 1 through 6: image, audio, video, location, file and the unnamed code 4.
        return getType() >= TYPE_IMAGE && getType() <= TYPE_FILE;
    }

    public boolean isAudio() {
        return getType() == TYPE_AUDIO;
    }

    public boolean isCall() {
        // Codes 10 through 12: missed, incoming and outgoing calls.
        return getType() >= TYPE_MISSED_CALL && getType() <= TYPE_OUTGOING_CALL;
    }

    public boolean isGroupChatInfo() {
        return getType() == TYPE_GROUPINFO;
    }

    public boolean isOnNet() {
        // getNetwork is called twice, and each call may go to the DAO if the network is not
        // resolved.
        return getNetwork() != null && getNetwork().isUppTalk();
    }

}
