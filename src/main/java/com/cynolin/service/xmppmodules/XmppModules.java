/*
 * Attaches this app's listeners, outgoing-stanza interceptors and Jingle IQ handlers to the
 * XMPPService's Smack connection, and runs the steps that follow a successful login.
 * setConnectionListener unregisters whatever instance each field still holds before creating and
 * registering a new one, so repeated calls do not stack handlers. setNormalConnection sends the
 * initial presence, handles push and nickname registration, and queues message resending. It then
 * posts relay discovery, STUN checks, group room refresh and achievement loading to the main
 * handler, in that order. The static setProviders fills Smack's global ProviderManager,
 * independent of any instance.
 */
package com.cynolin.service.xmppmodules;

import com.cynolin.database.DataBase;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.service.XMPPService;
import com.cynolin.service.messaging.MessagesListener;
import com.cynolin.service.messaging.MessagesResenderRunnable;
import com.cynolin.service.utils.IdentifyUser;
import com.cynolin.service.xmpplisteners.IQPacketListener;
import com.cynolin.service.xmpplisteners.JingleIQListener;
import com.cynolin.service.xmpplisteners.JingleIQRequestHandler;
import com.cynolin.service.xmpplisteners.PresenceResendingListener;
import com.cynolin.smackx.entitycaps.packet.CapsExtensionExt;
import com.cynolin.smackx.manager.GroupChatManager;
import com.cynolin.smackx.stanza.extension.MemberExtension;
import com.cynolin.smackx.stanza.extension.MessageDeliveryReceiptsExtension;
import com.cynolin.smackx.stanza.extension.MessageMultimediaExtension;
import com.cynolin.smackx.stanza.extension.MessageMultimediaLocationExtension;
import com.cynolin.smackx.stanza.extension.PhonesExtension;
import com.cynolin.smackx.stanza.extension.RingingExtension;
import com.cynolin.smackx.stanza.extension.StickerExtension;
import com.cynolin.smackx.stanza.iq.AchievementInfoIQ;
import com.cynolin.smackx.stanza.iq.ChannelIQ;
import com.cynolin.smackx.stanza.iq.ContactLastActivityIQ;
import com.cynolin.smackx.stanza.iq.CountryListIQ;
import com.cynolin.smackx.stanza.iq.EnergyAdsIQ;
import com.cynolin.smackx.stanza.iq.EnergyServiceIQ;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;
import com.cynolin.smackx.stanza.iq.JingleIQ;
import com.cynolin.smackx.stanza.iq.LinkIQExt;
import com.cynolin.smackx.stanza.iq.PaymentIQ;
import com.cynolin.smackx.stanza.iq.PlusNumberIQ;
import com.cynolin.smackx.stanza.iq.RedeemVouchersIQ;
import com.cynolin.smackx.stanza.iq.RegisterNumbersIQ;
import com.cynolin.smackx.stanza.iq.SyncIQExt;
import com.cynolin.smackx.stanza.iq.VCardServiceIQ;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.STUN.STUNChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaTypeFilter;
import org.jivesoftware.smack.iqrequest.IQRequestHandler;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smackx.disco.ServiceDiscoveryManager;
import org.jivesoftware.smackx.disco.packet.DiscoverItems;

/**
 * Needs service.mXMPPConnection to be set before setConnectionListener runs, because every
 * registration method dereferences it directly.
 */
public class XmppModules {
    private static final String TAG = "XmppModules";
    private XMPPService service;
    /**
     * Copied once from the service in the constructor, so if the service later assigns a different
     * profile object, this field still points to the old one.
     */
    private PhoneProfile phoneProfile;
    /**
     * Each listener field keeps the instance currently registered so the next setup call can
     * remove exactly that object before replacing it.
     */
    IQPacketListener iqListener = null;
    public ConnectionListener connectionListener;
    StanzaListener capsStanzaListener = null;
    StanzaListener phonesStanzaListener = null;
    IdentifyUser identifyUser = null;
    PresenceResendingListener presenceResenderListener = null;
    MessagesListener messagesListener = null;
    JingleIQListener jingleListener = null;
    /**
     * One handler for Jingle IQs of type set and one for type get, created and replaced together.
     */
    private JingleIQRequestHandler jingleSETHandler, jingleGETHandler;
    public XmppModules(XMPPService srv) {
        service = srv;
        phoneProfile = service.phoneProfile;
    }
    /**
     * Clears the field even when nothing was registered, so a later call to setConnectionListener
     * starts from null.
     */
    public void removeConnectionListener() {
        if (connectionListener!=null) {
            service.mXMPPConnection.removeConnectionListener(connectionListener);
        }
        connectionListener = null;
    }
    /**
     * Also rebuilds the IQ, Jingle, message and presence listeners and both interceptors, so one
     * call refreshes every registration on the current connection.
     */
    public void setConnectionListener() {
        Log.d(TAG, "XmppModules setConnectionListener() ");
        removeConnectionListener();
        // Every callback only logs, except connectionClosedOnError, which also reports the failure
        // to the service.
        connectionListener = new ConnectionListener() {
            @Override
            public void connected(XMPPConnection xmppConnection) { Log.d(TAG, "connected() "); }
            @Override
            public void authenticated(XMPPConnection connection, boolean resumed) {
                Log.d(TAG, "authenticated() ");
            }
            @Override
            public void connectionClosed() {
                Log.d(TAG, "Called listener connectionClosed() ");
            }
            @Override
            public void connectionClosedOnError(Exception e) {
                Log.d(TAG, "Called listener connectionClosedOnError() " + e.toString());
                service.XMPPConnFailedPOST();
            }
            @Override
            public void reconnectingIn(int seconds) {
                Log.d(TAG, "XmppModules reconnectingIn() ");
            }
            @Override
            public void reconnectionSuccessful() {
                Log.d(TAG, "XmppModules reconnectionSuccessful() ");
            }
            @Override
            public void reconnectionFailed(Exception e) {
                Log.d(TAG, "XmppModules reconnectionFailed() ");
            }
        };
        // If the connection refuses the listener, the stack trace is printed and the remaining
        // registrations below still run.
        try {
            service.mXMPPConnection.addConnectionListener(connectionListener);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
        // Runs after the connection listener whether or not adding it succeeded; each step removes
        // its own earlier instance first.
        setIQListener();
        setJingleIQRequestHandler();
        setMessageListener();
        setPresenceResendingListener();
        setPresenceCapabilities();
        setPhonesOnPackets();
    }
    /**
     * Intended to run once a session is usable, since it sends presence and IQ-based requests
     * right away.
     */
    public void setNormalConnection () {
        Log.d(TAG, "setNormalConnection");
        setPresence();
        // Push registration runs only when the profile is not yet marked as registered and a
        // Google token exists. Nickname registration below runs every time.
        if (!phoneProfile.isGcmRegistered() && phoneProfile.getGoogleToken() != null) {
            service.pushNick.registerPush();
        }
        service.pushNick.registerNickname();
        // Queues resending of pending messages on the messages handler, passing null as the third
        // argument.
        service.mMessagesHandler.post(new MessagesResenderRunnable(service.getApplicationContext(), service, null));
        service.mMainHandler.post(new Runnable() {
            @Override
            public void run() {
            // All four steps share one try block, so an exception in an earlier step skips the
            // later ones, for example a STUN failure skips room refresh and achievements. Relay
            // discovery runs first so that the relay rows written by setDiscoItems are in the
            // database before getSTUNInfo reads hosts from it.
            try {
                getRelayHostsFromDisco();
                getSTUNInfo();
                GroupChatManager.getInstance(service).refreshRoomsFromServer(service.mXMPPConnection);
                service.getAchievementInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            }
        });
        Log.d(TAG, "XmppModules setNormalConnection END ");
    }
    /**
     * Receives every incoming IQ asynchronously through IQPacketListener. This runs alongside the
     * Jingle request handlers registered below.
     */
    private void setIQListener() {
        if (iqListener!=null) {
            service.mXMPPConnection.removeAsyncStanzaListener(iqListener);
        }
        iqListener = new IQPacketListener(service, service.getApplicationContext(), phoneProfile);
        service.mXMPPConnection.addAsyncStanzaListener(iqListener, new StanzaTypeFilter(IQ.class));
    }
    private void setJingleIQRequestHandler() {
        if (jingleSETHandler != null) {
            service.mXMPPConnection.unregisterIQRequestHandler(jingleSETHandler);
        }
        if (jingleGETHandler != null) {
            service.mXMPPConnection.unregisterIQRequestHandler(jingleGETHandler);
        }
        // Both handlers match the jingle element in namespace urn:xmpp:jingle:1 and run in async
        // mode, so Smack calls them off its reader thread.
        jingleSETHandler = new JingleIQRequestHandler(service, "jingle", "urn:xmpp:jingle:1", IQ.Type.set, IQRequestHandler.Mode.async);
        jingleGETHandler = new JingleIQRequestHandler(service, "jingle", "urn:xmpp:jingle:1", IQ.Type.get, IQRequestHandler.Mode.async);
        service.mXMPPConnection.registerIQRequestHandler(jingleSETHandler);
        service.mXMPPConnection.registerIQRequestHandler(jingleGETHandler);
    }
    /**
     * Adds the capability extension to every outgoing presence through an interceptor, not only to
     * the one sent by setPresence.
     */
    private void setPresenceCapabilities() {
        if (capsStanzaListener!=null) {
            service.mXMPPConnection.removePacketInterceptor(capsStanzaListener);
        }
        // Built once per registration, so the version and hash stay fixed until
        // setPresenceCapabilities runs again.
        final CapsExtensionExt caps = getCustomXmppCapsExt();
        StanzaFilter capsPacketFilter = new StanzaTypeFilter(Presence.class);
        capsStanzaListener = new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
                packet.addExtension(caps);
            }
        };
        service.mXMPPConnection.addPacketInterceptor(capsStanzaListener, capsPacketFilter);
    }
    private void setPhonesOnPackets() {
        if (phonesStanzaListener!=null) {
            service.mXMPPConnection.removePacketInterceptor(phonesStanzaListener);
        }
        // Matches outgoing messages and IQs; presences are left to the caps interceptor.
        OrFilter phonesInterceptorFilter = new OrFilter(new StanzaTypeFilter(Message.class), new StanzaTypeFilter(IQ.class));
        phonesStanzaListener = new StanzaListener() {
            @Override
            public void processPacket(Stanza packet) {
               // Fetched lazily on the first intercepted stanza and then reused for every later
               // one.
               if (identifyUser == null) { identifyUser = IdentifyUser.getInstance(); }
               identifyUser.setPhones(service, packet);
            }
        };
        service.mXMPPConnection.addPacketInterceptor(phonesStanzaListener, phonesInterceptorFilter);
    }
    /**
     * Pairs the app version from CommonUtils with the CommonUtils.sha1 hash of the device id.
     */
    private CapsExtensionExt getCustomXmppCapsExt() {
        String ver = CommonUtils.getVersion(service);
        String hash = CommonUtils.sha1(CommonUtils.getDeviceId(service));
        return new CapsExtensionExt(ver, hash);
    }
    private void setPresenceResendingListener() {
        if (presenceResenderListener!=null) {
            service.mXMPPConnection.removeAsyncStanzaListener(presenceResenderListener);
        }
        // Incoming presences of every type are routed to PresenceResendingListener.
        presenceResenderListener = new PresenceResendingListener(service);
        service.mXMPPConnection.addAsyncStanzaListener(presenceResenderListener, new StanzaTypeFilter(Presence.class));
    }
    private void setMessageListener() {
        if (messagesListener!=null) {
            service.mXMPPConnection.removeAsyncStanzaListener(messagesListener);
        }
        messagesListener = new MessagesListener(service);
        service.mXMPPConnection.addAsyncStanzaListener(messagesListener, new StanzaTypeFilter(Message.class));
    }
    /**
     * A profile that is offline and not in the background is switched to online first. For
     * example, offline and in foreground becomes online, which sends mode available. Offline and
     * in background stays offline, which sends mode away. The presence type is available in both
     * cases.
     */
    private void setPresence() {
        if (phoneProfile != null && !phoneProfile.getXmppPresenceOnline()
                && !phoneProfile.getOnBackground()) {
            phoneProfile.setXmppPresenceOnline(true);
        }
        Presence presence;
        if (phoneProfile != null && phoneProfile.getXmppPresenceOnline()) {
            presence = new Presence(Presence.Type.available);
            presence.setMode(Presence.Mode.available);
        } else {
            presence = new Presence(Presence.Type.available);
            presence.setMode(Presence.Mode.away);
        }
        Log.d(TAG, "XmppModules phoneProfile.getXmppPresenceOnline()  " +
                phoneProfile.getXmppPresenceOnline() + " phoneProfile.getOnBackground() " +
                phoneProfile.getOnBackground() + " presence " + presence.toXML());
        // A send failure only prints a stack trace, so the caller goes on to push and nickname
        // registration regardless.
        try {
            service.mXMPPConnection.sendStanza(presence);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Reads the stored STUN hosts for the current network type and runs a complete STUN check on
     * each in turn.
     */
    private void getSTUNInfo () {
        int typeConnection = CommonUtils.getNetworkType(service.getApplicationContext());
        DataBase db = DataBase.getInstance(service.getApplicationContext());
        List<String> relayHosts = db.getHostsToSTUN(typeConnection);
        if (relayHosts.size()>0) {
            for (String host : relayHosts) {
                Log.d(TAG, "XmppModulesDinamic Relay Init STUN for host->" + host);
                STUNChecker.getInstance().completeCheck(service.getApplicationContext(), host);
            }
        }
    }
    private void getRelayHostsFromDisco() {
        // Discovery runs only for an authenticated session. Otherwise nothing is queried and the
        // stored relays stay unchanged.
        if (service.isAuthenticated(false)) {
            ServiceDiscoveryManager sdm = ServiceDiscoveryManager.getInstanceFor(service.mXMPPConnection);
            DiscoverItems ditem = null;
            // Any discovery failure is swallowed and leaves ditem null, which skips the update
            // below.
            try {
                ditem = sdm.discoverItems(service.mXMPPConnection.getServiceName());
            } catch (Exception e) {
            }
            Log.d(TAG, "XmppModulesDiscoverItems mXMPPConnection.getServiceName()->" +
                    service.mXMPPConnection.getServiceName() + " ditem " + ditem);
            if (ditem != null) {
                List<DiscoverItems.Item> items = ditem.getItems();
                ArrayList<String> relay = new ArrayList<>();
                // Collects the entity id of each item the server lists; filtering happens in
                // setDiscoItems.
                for (org.jivesoftware.smackx.disco.packet.DiscoverItems.Item item : items) {
                    relay.add(item.getEntityID());
                }
                setDiscoItems(relay);
            }
        }
    }
    /**
     * Stores relay entries from a disco list and prunes the stale ones. For example, for items
     * "Relay-A" and "muc", "relay-a" is kept and updated for both Wi-Fi and 3G, "muc" is ignored,
     * and deleteRelaysNotUsed receives ["relay-a"]. A null or empty list does nothing.
     */
    private void setDiscoItems(ArrayList<String> items) {
        if (items != null && items.size() > 0) {
            DataBase dataBase = DataBase.getInstance(service);// Services is used as context
            ArrayList<String> relaysDiscoItem = new ArrayList<>();
            for (String item: items) {
                // Lower-cased with Locale.US so the "relay" prefix test and the stored names do
                // not depend on the device locale.
                item = item.toLowerCase(Locale.US);
                Log.d(TAG, "setDiscoItems item ->" + item);
                if (item.startsWith("relay")) {
                    Log.d(TAG, "Getting relay ->" + item);
                    // Each relay is written once per connection type with the same arguments -1
                    // and 0, so both Wi-Fi and 3G lookups know about it.
                    dataBase.updateRelay(item, -1, 0, CommonUtils.TYPE_CONNECTION_WIFI);
                    dataBase.updateRelay(item, -1, 0, CommonUtils.TYPE_CONNECTION_3G);
                    relaysDiscoItem.add(item);
                }
            }
            // Pruning runs only when at least one relay was found, so a list with no relay entries
            // never deletes the stored relays.
            if (relaysDiscoItem.size() > 0) {
               dataBase.deleteRelaysNotUsed(relaysDiscoItem);
            }
        }
    }
    /**
     * Registers globally in Smack's static ProviderManager, so it affects every connection and
     * must run before stanzas using these elements are parsed.
     */
    public static void setProviders() {
        Log.d(TAG, "setProviders ");
        // The four receipt elements failed, received, sent and read share the urn:xmpp:receipts
        // namespace and are all parsed by MessageDeliveryReceiptsExtension.Provider.
        ProviderManager.addExtensionProvider("failed", "urn:xmpp:receipts", new MessageDeliveryReceiptsExtension.Provider());
        ProviderManager.addExtensionProvider("received", "urn:xmpp:receipts", new MessageDeliveryReceiptsExtension.Provider());
        ProviderManager.addExtensionProvider("sent", "urn:xmpp:receipts", new MessageDeliveryReceiptsExtension.Provider());
        ProviderManager.addExtensionProvider("read", "urn:xmpp:receipts", new MessageDeliveryReceiptsExtension.Provider());
        ProviderManager.addExtensionProvider("member", "com.cynolin.groupchat.invite", new MemberExtension.MemberExtensionProvider());
        ProviderManager.addExtensionProvider("phones", "com.cynolin.phones", new PhonesExtension.Provider());
        ProviderManager.addExtensionProvider("ringing", "urn:xmpp:jingle:apps:rtp:info:1", new RingingExtension.RingingExtensionProvider());
        ProviderManager.addExtensionProvider("sticker", "urn:upptalk:sticker",new StickerExtension.Provider());
        ProviderManager.addExtensionProvider("multimedia", "com.cynolin.multimedia", new MessageMultimediaExtension.Provider());
        ProviderManager.addExtensionProvider("geoloc", "http://jabber.org/protocol/geoloc", new MessageMultimediaLocationExtension.Provider());
        ProviderManager.addIQProvider("query", "com.cynolin.sync", new SyncIQExt.SyncIQProvider());
        ProviderManager.addIQProvider("query", "com.cynolin.user/account#country_list", new CountryListIQ.Provider());
        // The link and verify namespaces are built by appending LinkIQExt's per-action suffix to
        // the account namespace, and both use the same provider.
        ProviderManager.addIQProvider("query", "com.cynolin.user/account" + LinkIQExt.getNamespace(LinkIQExt.ACTION.LINK), new LinkIQExt.Provider());
        ProviderManager.addIQProvider("query", "com.cynolin.user/account" + LinkIQExt.getNamespace(LinkIQExt.ACTION.VERIFY), new LinkIQExt.Provider());
        ProviderManager.addIQProvider("query", PaymentIQ.getNamespace(PaymentIQ.ACTION.LIST), new PaymentIQ.Provider());
        // Purchase and refund responses use the payment element, while the payment list uses
        // query. All three are parsed by PaymentIQ.Provider under per-action namespaces.
        ProviderManager.addIQProvider("payment", PaymentIQ.getNamespace(PaymentIQ.ACTION.PURCHASE), new PaymentIQ.Provider());
        ProviderManager.addIQProvider("payment", PaymentIQ.getNamespace(PaymentIQ.ACTION.REFUND), new PaymentIQ.Provider());
        ProviderManager.addIQProvider("energy", "com.cynolin.energy", new EnergyServiceIQ.Provider());
        ProviderManager.addIQProvider("energy", "com.cynolin.energy#remaining", new EnergyVoiceServiceIQ.Provider());
        ProviderManager.addIQProvider("jingle", "urn:xmpp:jingle:1", new JingleIQ.JingleIQProvider());
        ProviderManager.addIQProvider("channel", "http://jabber.org/protocol/jinglenodes#channel", new ChannelIQ.Provider());
        ProviderManager.addIQProvider("query", "achievement#info", new AchievementInfoIQ.Provider());
        ProviderManager.addIQProvider("voucher", "com.cynolin.energy.vouchers/redeem", new RedeemVouchersIQ.Provider());
        ProviderManager.addIQProvider("query", "jabber:iq:last", new ContactLastActivityIQ.ContactLastActivityIQProvider());
        ProviderManager.addExtensionProvider("plus_number", "com.cynolin.user/plus_number#errors", new PlusNumberIQ.PlusNumberErrorPacketExtensionProvider());
        // Drops the vcard-temp provider already registered so VCardServiceIQ.Provider parses vCard
        // results instead.
        ProviderManager.removeIQProvider("vCard", "vcard-temp");
        ProviderManager.addIQProvider("vCard", "vcard-temp", new VCardServiceIQ.Provider());
        ProviderManager.addIQProvider("query", "com.cynolin.user/registration_form", new RegisterNumbersIQ.Provider());
        ProviderManager.addIQProvider("query", "http://cynolin.com/protocol/plus", new PlusNumberIQ.Provider());
        ProviderManager.addIQProvider("ads", "com.cynolin.energy.ads#info", new EnergyAdsIQ.Provider());
        // EnergyAdsIQ registers its remaining providers itself after the ads info IQ provider
        // above.
        EnergyAdsIQ.registerProviders();
    }
}
