/*
 * Builds one working DAO per entity for a single session from the configs held by DaoMaster. For
 * each entity, the constructor clones the shared config, gives the clone an identity scope of the
 * requested type, constructs the DAO on that clone, and registers the DAO under its entity class.
 * AbstractDaoSession's generic calls use that registration to find the right DAO. The getters hand
 * out those same twelve DAO instances for the session's lifetime, and clear() empties their caches
 * without touching the database.
 */
package com.cynolin.database.entities.dao;

import android.database.sqlite.SQLiteDatabase;

import com.cynolin.database.entities.ConnStats;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.database.entities.LastCall;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.MessageReceiptPending;
import com.cynolin.database.entities.Network;
import com.cynolin.database.entities.Participant;
import com.cynolin.database.entities.Product;
import com.cynolin.database.entities.Relay;
import com.cynolin.database.entities.ServerHosts;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session, each with its own identity scope.
*/
public class DaoSession extends AbstractDaoSession {

    /**
     * These are per-session copies, not the master's objects, so the identity scope each one
     * receives belongs to this session alone, and other sessions created from the same master keep
     * separate caches.
     */
    private final DaoConfig serverHostsDaoConfig;
    private final DaoConfig connStatsDaoConfig;
    private final DaoConfig relayDaoConfig;
    private final DaoConfig productDaoConfig;
    private final DaoConfig contactDaoConfig;
    private final DaoConfig networkDaoConfig;
    private final DaoConfig conversationDaoConfig;
    private final DaoConfig messageDaoConfig;
    private final DaoConfig groupChatDaoConfig;
    private final DaoConfig participantDaoConfig;
    private final DaoConfig lastCallDaoConfig;
    private final DaoConfig messageReceiptPendingDaoConfig;

    /**
     * Created once in the constructor and never replaced, so callers that keep a DAO reference
     * always reach the same cache as this session.
     */
    private final ServerHostsDao serverHostsDao;
    private final ConnStatsDao connStatsDao;
    private final RelayDao relayDao;
    private final ProductDao productDao;
    private final ContactDao contactDao;
    private final NetworkDao networkDao;
    private final ConversationDao conversationDao;
    private final MessageDao messageDao;
    private final GroupChatDao groupChatDao;
    private final ParticipantDao participantDao;
    private final LastCallDao lastCallDao;
    private final MessageReceiptPendingDao messageReceiptPendingDao;

    /**
     * daoConfigMap must hold an entry for each of the twelve DAO classes, since every get() result
     * is cloned at once and a missing entry fails with a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone comes before initIdentityScope because initializing the map's own entry would
        // alter the config that every later session from the same map starts from.
        serverHostsDaoConfig = daoConfigMap.get(ServerHostsDao.class).clone();
        serverHostsDaoConfig.initIdentityScope(type);

        connStatsDaoConfig = daoConfigMap.get(ConnStatsDao.class).clone();
        connStatsDaoConfig.initIdentityScope(type);

        relayDaoConfig = daoConfigMap.get(RelayDao.class).clone();
        relayDaoConfig.initIdentityScope(type);

        productDaoConfig = daoConfigMap.get(ProductDao.class).clone();
        productDaoConfig.initIdentityScope(type);

        contactDaoConfig = daoConfigMap.get(ContactDao.class).clone();
        contactDaoConfig.initIdentityScope(type);

        networkDaoConfig = daoConfigMap.get(NetworkDao.class).clone();
        networkDaoConfig.initIdentityScope(type);

        conversationDaoConfig = daoConfigMap.get(ConversationDao.class).clone();
        conversationDaoConfig.initIdentityScope(type);

        messageDaoConfig = daoConfigMap.get(MessageDao.class).clone();
        messageDaoConfig.initIdentityScope(type);

        groupChatDaoConfig = daoConfigMap.get(GroupChatDao.class).clone();
        groupChatDaoConfig.initIdentityScope(type);

        participantDaoConfig = daoConfigMap.get(ParticipantDao.class).clone();
        participantDaoConfig.initIdentityScope(type);

        lastCallDaoConfig = daoConfigMap.get(LastCallDao.class).clone();
        lastCallDaoConfig.initIdentityScope(type);

        messageReceiptPendingDaoConfig = daoConfigMap.get(MessageReceiptPendingDao.class).clone();
        messageReceiptPendingDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config is initialized, so each DAO receives a config
        // that already has its scope; passing this gives each DAO a reference back to its owning
        // session.
        serverHostsDao = new ServerHostsDao(serverHostsDaoConfig, this);
        connStatsDao = new ConnStatsDao(connStatsDaoConfig, this);
        relayDao = new RelayDao(relayDaoConfig, this);
        productDao = new ProductDao(productDaoConfig, this);
        contactDao = new ContactDao(contactDaoConfig, this);
        networkDao = new NetworkDao(networkDaoConfig, this);
        conversationDao = new ConversationDao(conversationDaoConfig, this);
        messageDao = new MessageDao(messageDaoConfig, this);
        groupChatDao = new GroupChatDao(groupChatDaoConfig, this);
        participantDao = new ParticipantDao(participantDaoConfig, this);
        lastCallDao = new LastCallDao(lastCallDaoConfig, this);
        messageReceiptPendingDao = new MessageReceiptPendingDao(messageReceiptPendingDaoConfig, this);

        // registerDao maps an entity class to its DAO, so generic session calls such as
        // insert(entity) or load(Class, key) can dispatch by class. A call made for an entity
        // class that is not registered here fails.
        registerDao(ServerHosts.class, serverHostsDao);
        registerDao(ConnStats.class, connStatsDao);
        registerDao(Relay.class, relayDao);
        registerDao(Product.class, productDao);
        registerDao(Contact.class, contactDao);
        registerDao(Network.class, networkDao);
        registerDao(Conversation.class, conversationDao);
        registerDao(Message.class, messageDao);
        registerDao(GroupChat.class, groupChatDao);
        registerDao(Participant.class, participantDao);
        registerDao(LastCall.class, lastCallDao);
        registerDao(MessageReceiptPending.class, messageReceiptPendingDao);
    }
    
    /**
     * Only cached entity objects are discarded; stored rows are unchanged. For example, two loads
     * of key 5 return the same object, but after clear() the next load reads the row again and
     * returns a new object, so references held from before no longer match the cache.
     */
    public void clear() {
        serverHostsDaoConfig.getIdentityScope().clear();
        connStatsDaoConfig.getIdentityScope().clear();
        relayDaoConfig.getIdentityScope().clear();
        productDaoConfig.getIdentityScope().clear();
        contactDaoConfig.getIdentityScope().clear();
        networkDaoConfig.getIdentityScope().clear();
        conversationDaoConfig.getIdentityScope().clear();
        messageDaoConfig.getIdentityScope().clear();
        groupChatDaoConfig.getIdentityScope().clear();
        participantDaoConfig.getIdentityScope().clear();
        lastCallDaoConfig.getIdentityScope().clear();
        messageReceiptPendingDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the instance built in the constructor, bound to this session's identity
     * scope; a DAO taken from another session has its own separate cache.
     */
    public ServerHostsDao getServerHostsDao() {
        return serverHostsDao;
    }

    public ConnStatsDao getConnStatsDao() {
        return connStatsDao;
    }

    public RelayDao getRelayDao() {
        return relayDao;
    }

    public ProductDao getProductDao() {
        return productDao;
    }

    public ContactDao getContactDao() {
        return contactDao;
    }

    public NetworkDao getNetworkDao() {
        return networkDao;
    }

    public ConversationDao getConversationDao() {
        return conversationDao;
    }

    public MessageDao getMessageDao() {
        return messageDao;
    }

    public GroupChatDao getGroupChatDao() {
        return groupChatDao;
    }

    public ParticipantDao getParticipantDao() {
        return participantDao;
    }

    public LastCallDao getLastCallDao() {
        return lastCallDao;
    }

    public MessageReceiptPendingDao getMessageReceiptPendingDao() {
        return messageReceiptPendingDao;
    }
}
