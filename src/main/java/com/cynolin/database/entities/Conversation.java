/*
 * Holds one conversation row, which points at a contact or a group chat plus its last message and
 * last call, and exposes those links as lazily loaded objects through a greenDAO session. Each
 * to-one link keeps a foreign-key field, a cached object and the key that object was loaded for.
 * Getters reload whenever the key has changed, and setters update all three together. The message
 * list is loaded once and kept until resetMessageList. Relation access and delete, update and
 * refresh need a session attached through __setDaoSession; the display helpers at the end build
 * titles, avatars and last-message details on top of these getters.
 */
package com.cynolin.database.entities;

import android.net.Uri;

import com.cynolin.database.entities.dao.ContactDao;
import com.cynolin.database.entities.dao.ConversationDao;
import com.cynolin.database.entities.dao.DaoSession;
import com.cynolin.database.entities.dao.GroupChatDao;
import com.cynolin.database.entities.dao.LastCallDao;
import com.cynolin.database.entities.dao.MessageDao;

import de.greenrobot.dao.DaoException;

import java.util.List;

import org.parceler.Parcel;
import org.parceler.Transient;

@Parcel(Parcel.Serialization.BEAN)
public class Conversation {

    public static final Uri CONTENT_URI = Uri.parse("content://com.cynolin.database.entities.conversation");

    private Long id;
    private Long contactId;
    private Long groupChatId;
    private Long lastMessageId;
    private Long lastCallId;
    /**
     * Count of unread messages; isUnread treats any value above zero as unread.
     */
    private int unreadMessage;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ConversationDao myDao;

    /**
     * Key that lastCall was last loaded or set for; null means it is not resolved yet.
     */
    private Long lastCall__resolvedKey;


    // KEEP FIELDS - put your custom fields here
    private List<Message> messageList;
    // KEEP FIELDS END

    private GroupChat groupChat;
    /**
     * Each __resolvedKey field records which foreign key its cached object belongs to, so changing
     * only the id field forces a reload on the next get.
     */
    private Long groupChat__resolvedKey;

    private Contact contact;
    private Long contact__resolvedKey;
    private Message message;
    private Long message__resolvedKey;
    private LastCall lastCall;

    public Conversation() {
    }

    public Conversation(Long id) {
        this.id = id;
    }

    /**
     * Fills only the columns; the related objects stay unresolved until their getters run.
     */
    public Conversation(Long id, Long contactId, Long groupChatId, Long lastMessageId, Long lastCallId, int unreadMessage) {
        this.id = id;
        this.contactId = contactId;
        this.groupChatId = groupChatId;
        this.lastMessageId = lastMessageId;
        this.lastCallId = lastCallId;
        this.unreadMessage = unreadMessage;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        // Passing null detaches the entity. After that, relation getters with unresolved keys and
        // delete, update and refresh throw DaoException.
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getConversationDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public Long getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(Long groupChatId) {
        this.groupChatId = groupChatId;
    }

    public Long getLastMessageId() {
        return lastMessageId;
    }

    public void setLastMessageId(Long lastMessageId) {
        this.lastMessageId = lastMessageId;
    }

    public Long getLastCallId() {
        return lastCallId;
    }

    public void setLastCallId(Long lastCallId) {
        this.lastCallId = lastCallId;
    }

    public int getUnreadMessage() {
        return unreadMessage;
    }

    public void setUnreadMessage(int unreadMessage) {
        this.unreadMessage = unreadMessage;
    }

    /** To-one relationship, resolved on first access. */
    public Contact getContact() {
        // The key is read once, so the load and the recorded resolved key agree even if contactId
        // changes meanwhile.
        Long __key = this.contactId;
        // Reloads when nothing is cached or contactId has changed since; e.g. resolved key 5 with
        // contactId now 9 loads contact 9. A null key never counts as resolved, so with contactId
        // null every call goes back to the DAO and needs a session.
        if (contact__resolvedKey == null || !contact__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ContactDao targetDao = daoSession.getContactDao();
            Contact contactNew = targetDao.load(__key);
            // The DAO load runs outside the lock, and only the pair of cached object and key is
            // swapped under it, so other synchronized code never sees one without the other.
            synchronized (this) {
                contact = contactNew;
                contact__resolvedKey = __key;
            }
        }
        return contact;
    }

    public void setContact(Contact contact) {
        synchronized (this) {
            this.contact = contact;
            // Setting the object also sets the foreign key from its id and marks it resolved, so
            // getContact returns this object without a database load; null clears both.
            contactId = contact == null ? null : contact.getId();
            contact__resolvedKey = contactId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GroupChat getGroupChat() {
        Long __key = this.groupChatId;
        if (groupChat__resolvedKey == null || !groupChat__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GroupChatDao targetDao = daoSession.getGroupChatDao();
            GroupChat groupChatNew = targetDao.load(__key);
            synchronized (this) {
                groupChat = groupChatNew;
                groupChat__resolvedKey = __key;
            }
        }
        return groupChat;
    }

    public void setGroupChat(GroupChat groupChat) {
        synchronized (this) {
            this.groupChat = groupChat;
            groupChatId = groupChat == null ? null : groupChat.getId();
            groupChat__resolvedKey = groupChatId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Message getMessage() {
        // The cached message is keyed by lastMessageId, so calling setLastMessageId alone makes
        // the next call load the new last message.
        Long __key = this.lastMessageId;
        if (message__resolvedKey == null || !message__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageDao targetDao = daoSession.getMessageDao();
            Message messageNew = targetDao.load(__key);
            synchronized (this) {
                message = messageNew;
                message__resolvedKey = __key;
            }
        }
        return message;
    }

    public void setMessage(Message message) {
        synchronized (this) {
            this.message = message;
            lastMessageId = message == null ? null : message.getId();
            message__resolvedKey = lastMessageId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public LastCall getLastCall() {
        Long __key = this.lastCallId;
        if (lastCall__resolvedKey == null || !lastCall__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            LastCallDao targetDao = daoSession.getLastCallDao();
            LastCall lastCallNew = targetDao.load(__key);
            synchronized (this) {
                lastCall = lastCallNew;
                lastCall__resolvedKey = __key;
            }
        }
        return lastCall;
    }

    public void setLastCall(LastCall lastCall) {
        synchronized (this) {
            this.lastCall = lastCall;
            lastCallId = lastCall == null ? null : lastCall.getId();
            lastCall__resolvedKey = lastCallId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Message> getMessageList() {
        // The list is queried once by this conversation's id and then cached; later changes to the
        // stored messages are not seen until resetMessageList clears it.
        if (messageList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            MessageDao targetDao = daoSession.getMessageDao();
            List<Message> messageListNew = targetDao._queryConversation_MessageList(id);
            synchronized (this) {
                // Checked again under the lock, so when two threads query at once the first stored
                // list wins and both return the same list.
                if (messageList == null) {
                    messageList = messageListNew;
                }
            }
        }
        return messageList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetMessageList() {
        messageList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}.
     Entity must attached to an entity context.
     */
    public void delete() {
        // myDao is set only by __setDaoSession, so an entity built with new or rebuilt from a
        // parcel has none until it is attached.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}.
    Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}.
    Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        myDao.refresh(this);
    }

    // KEEP METHODS - put your custom methods here


    public String getTitle(){
        // A set contactId wins over groupChatId. With neither set the method throws
        // IllegalStateException, and either lookup can throw DaoException when the entity is
        // detached.
        if (contactId != null)
            return getContact().getName();
        if (groupChatId == null)
            throw new IllegalStateException("In getTitle() ==> The conversation is not linked to one contact or group-chat!!");
        return getGroupChat().getName();
    }

    public long getLastMsgTimestamp() {
        // Returns -1 when there is no last message; the second getMessage call hits the cache
        // because the key has not changed.
        return getMessage() != null ? getMessage().getTimestamp() : -1;
    }

    /**
     * Parceler's Transient keeps this derived flag out of bean serialization; it only reports
     * whether groupChatId is set.
     */
    @Transient
    public boolean isGroupChat() {
        return groupChatId != null;
    }

    public String getAvatar() {
        if (contactId != null)
            return getContact().getAvatar();
        if (groupChatId == null)
            throw new IllegalStateException("In getAvatar() ==> The conversation is not linked to one contact or group-chat!!");
        return getGroupChat().getAvatar();
    }

    public boolean isUppTalk() {
        // Group chats count as true without touching the contact; otherwise the answer comes from
        // the loaded contact.
        return isGroupChat() || getContact().isUppTalk();
    }

    public int getLastMessageType() {
        // Like getSubtitle, getLastMessageStatus and isReceived, this reads straight from the last
        // message, so it relies on lastMessageId resolving to a message.
        return getMessage().getType();
    }

    public String getSubtitle() {
        return getMessage().getBody();
    }

    public String getLastMsgNickname() {
        // Stays empty for one-to-one chats, for last messages not marked received, and when the
        // message has no network. Otherwise the group chat supplies the sender's participant
        // nickname, falling back to the network's name.
        String out="";
        if (isGroupChat()) {
            Message lastMessage = getMessage();
            if (lastMessage.isReceived()) {
                Network cynolinNetwork = getMessage().getNetwork();
                if (cynolinNetwork != null)
                    out = getGroupChat().getNickNameParticipant(cynolinNetwork);
            }
        }
        return out;
    }

    public boolean isUnread() {
        return unreadMessage > 0;
    }

    public int getLastMessageStatus() {
        return getMessage().getDeliveryStatus();
    }

    public boolean isReceived() {
        return getMessage().isReceived();
    }

    @Override
    public String toString() {
        // Builds the text from getTitle, so printing a conversation linked to neither a contact
        // nor a group chat throws.
        return "[Conversation : "+getTitle()+"]";
    }
    // KEEP METHODS END

}
