package com.cynolin.database.entities;

import com.cynolin.database.entities.dao.DaoSession;
import com.cynolin.database.entities.dao.MessageDao;

import de.greenrobot.dao.DaoException;

/**
 * A received message whose delivery receipt could not be sent yet. MessageProcessor resends the
 * receipts of all pending rows and then deletes them.
 */
public class MessageReceiptPending {

    private Long id;
    /** Not-null value. */
    private long messageId;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Message message;
    private Long message__resolvedKey;

    public MessageReceiptPending() {
    }

    public MessageReceiptPending(Long id) {
        this.id = id;
    }

    public MessageReceiptPending(Long id, long messageId) {
        this.id = id;
        this.messageId = messageId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    /** To-one relationship, resolved on first access. Null when the message has been deleted. */
    public Message getMessage() {
        long __key = this.messageId;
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

}
