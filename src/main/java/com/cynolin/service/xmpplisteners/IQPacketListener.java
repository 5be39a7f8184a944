/*
 * Routes each incoming IQ stanza by its concrete class to a private handler that updates the
 * stored phone profile, the local database, the call engine or event feeds, and then notifies the
 * listeners held in the service's listener map. The constructor hands the service to the call
 * engine singleton before any stanza is dispatched. Handlers share the phoneProfile field, filling
 * it from the application instance when it is null, and persist changes with storePref before
 * notifying listeners. Version requests and achievement set requests get a result IQ that echoes
 * the request's stanza id, sent only while the service reports it is authenticated. Stanzas
 * matching no known class are treated as plain IQs, and any error they carry is reported to the
 * call engine.
 */
package com.cynolin.service.xmpplisteners;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.cynolin.CynolinApplication;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.RxConversationFeed;
import com.cynolin.eventbus.RxLastActivityFeed;
import com.cynolin.eventbus.events.ConversationEvent;
import com.cynolin.eventbus.events.LastActivityEvent;
import com.cynolin.eventbus.events.OnProfileUpdatedEvent;
import com.cynolin.payments.AdsStatusManager;
import com.cynolin.service.XMPPService;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.smackx.stanza.iq.AchievementInfoIQ;
import com.cynolin.smackx.stanza.iq.ChannelIQ;
import com.cynolin.smackx.stanza.iq.ContactLastActivityIQ;
import com.cynolin.smackx.stanza.iq.EnergyServiceIQ;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;
import com.cynolin.smackx.stanza.iq.RedeemVouchersIQ;
import com.cynolin.smackx.stanza.iq.SyncIQExt;
import com.cynolin.smackx.stanza.iq.VCardServiceIQ;
import com.cynolin.utils.AvatarSync;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.callcenter.Call;
import com.cynolin.voip.callcenter.CallCenterEngine;

import hugo.weaving.DebugLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.iqversion.packet.Version;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.xdata.packet.DataForm;

/**
 * Listener for incoming IQ stanzas; dispatches each one to the matching handler.
 */
public class IQPacketListener implements StanzaListener {
    static final String TAG = "IQPacketListener";

    /**
     * Supplies the connection used for replies, the authentication check and the listener map
     * whose values the handlers call back.
     */
    private XMPPService service;

    /**
     * Shared by the handlers and possibly null from the constructor; the vCard and achievement
     * handlers then fetch it from the application instance and keep it here, while
     * manageEnergyService reads its own local copy instead.
     */
    private PhoneProfile phoneProfile;

    /**
     * Passed to storePref, the ads status manager and the database lookup in the network avatar
     * step.
     */
    private Context context;

    /**
     * Call engine singleton; channel and generic error IQs are forwarded to it.
     */
    private CallCenterEngine engine;

    public IQPacketListener(XMPPService _service, Context _context, PhoneProfile phonePr) {
        this.service = _service;
        this.context = _context;

        phoneProfile = phonePr;
        this.engine = CallCenterEngine.getInstance();
        Log.v(TAG, "SERVICE IS NULL: " + (this.service == null));
        // Done at construction so the engine already holds the service when channel or error IQs
        // are forwarded to it.
        this.engine.setService(this.service);

    }

    @Override
    public void processPacket(Stanza arg0) {
        // toXML can throw UnsupportedOperationException for some stanzas; catching it keeps a
        // logging failure from stopping dispatch.
        try {
            Log.d(TAG, "IQPacketListener processPacket Error: " + arg0.getError() + " : " + arg0.toXML());
        } catch(UnsupportedOperationException e) {
            Log.e(TAG, "[processPacket] can't parse packet " + arg0.toString());
        }
        XMPPError error = null;
        IQ iq = null;

        if(arg0 instanceof ContactLastActivityIQ) {
            Log.v(TAG, "LAST ACTIVITY RECEIVED");
            manageContactLastActivity((ContactLastActivityIQ) arg0);
        } else if (arg0 instanceof EnergyServiceIQ) {
            EnergyServiceIQ energyService = (EnergyServiceIQ) arg0;
            error = energyService.getError();
            if (error == null) {
                manageEnergyService(energyService);
            }
            Log.d(TAG, "EnergyService -> energy:" + energyService.getEnergy() + " error " + error);
        } else if (arg0 instanceof AchievementInfoIQ) {
            AchievementInfoIQ achievementInfoIQ = (AchievementInfoIQ) arg0;
            error = achievementInfoIQ.getError();
            if (error == null) {
                manageAchievementInfo(achievementInfoIQ);
            }
            Log.d(TAG, "AchievementInfo -> c.getIFeatures()" + achievementInfoIQ.getFeaturesAchievement() + " error " + error);
        } else if (arg0 instanceof EnergyVoiceServiceIQ) {
            EnergyVoiceServiceIQ energyVoiceService = (EnergyVoiceServiceIQ) arg0;
            error = energyVoiceService.getError();
            manageEnergyVoiceService(energyVoiceService, (error != null));
            Log.d(TAG, "EnergyVoiceService -> DurationCall: " + energyVoiceService.getMaxSeconds() + "  MaxAmountSMS: " + energyVoiceService.getMaxAmountSMS() + " error " + error);

        } else if (arg0 instanceof RedeemVouchersIQ) {
            RedeemVouchersIQ redeemVouchers = (RedeemVouchersIQ) arg0;
            error = redeemVouchers.getError();
            // Called even on error, because the handler turns the error type into a numeric code
            // for listeners.
            manageRedeemVouchers(redeemVouchers);
            Log.d(TAG, "RedeemVouchersIQ -> DurationCall:  " + "error " + error);
        } else if (arg0 instanceof Version) {
            Version v = (Version)arg0;
            error = v.getError();
            // Only error-free get requests are answered; version results or errors sent to this
            // client are ignored.
            if (error == null && v.getType() == IQ.Type.get) {
                Log.d(TAG, "Version request from " + v.getFrom());
                manageVersion(v);
            }
        }
        else if (arg0 instanceof ChannelIQ) {
            Log.d(TAG, "proccessPacket ChannelIQExt " + arg0.toXML());
            ChannelIQ channelIQ = (ChannelIQ) arg0;
            // A relay channel needs both ports; if either is missing the engine is told the
            // channel failed.
            if ((channelIQ.localport != null) && (channelIQ.remoteport != null)) {
                CallCenterEngine.getInstance().OnReceivedChannel(channelIQ, Call.TipoChannel.relay);
            } else {
                CallCenterEngine.getInstance().OnReceivedChannelError();
            }
        } else if(arg0 instanceof SyncIQExt) {
            // Only result IQs carry matches to store, so get, set and error sync IQs are ignored.
            if (((SyncIQExt) arg0).getType() == IQ.Type.result) {
                Log.d(TAG, "processPacket SyncIQExt " + arg0.toXML());
                manageSyncService((SyncIQExt) arg0);
            }
        } else if(arg0 instanceof VCardServiceIQ) {
            Log.d(TAG, "proccessPacket VCardServiceIQ " + arg0.toXML());
            VCardServiceIQ vcardPacket = (VCardServiceIQ) arg0;
            manageVcardService(vcardPacket);
        } else if(arg0 instanceof VCard) {
            VCard vcardPacket = (VCard) arg0;
            manageVCard(vcardPacket);
        }  else {
            iq = (IQ) arg0;

            // The cast assumes any extension in the data-forms namespace is a DataForm; the form
            // is only logged and does not change handling.
            DataForm packetExtension = (DataForm) iq.getExtension("jabber:x:data");
            if(packetExtension != null){
                packetExtension.getFields();
                Log.d(TAG, "IQPacketListener.packetExtension " + packetExtension.toXML());
            } else {
                Log.d(TAG, "IQPacketListener.packetExtension null ");
            }

            String fromPacket = iq.getFrom();
            // Used only in the log line below.
            if(fromPacket == null){
                fromPacket = "";
            }
            String packetID = iq.getStanzaId();

            Log.d(TAG, "IQPacketListener.processPacket getType " + iq.getType() +"from " +fromPacket+"id "+ packetID + " child "+iq.getChildElementXML());

            // Check for an error (if exist)
            error = arg0.getError();
            if(error == null) {
                Log.d(TAG, "IQPacketListener.processPacket NO ERROR code " + iq.toXML());

            } else {
                Log.e(TAG, "IQPacketListener.processPacket ERROR code " + error.toXML());
                // The condition text and a code of -1 go to the engine together with the stanza id
                // and recipient of the failed exchange.
                String conditionError = error.getCondition().toString();

                CallCenterEngine.getInstance().OnReceivedError(packetID, iq.getTo(), -1, iq, conditionError);

            }
        }
    }

    /**
     * Walks the seven item types in a fixed order (phone, email, FB, TWITTER, GPLUS, LINKEDIN,
     * XMPP) and hands each value and JID pair to the database through searchAndSync; every type's
     * items are handled identically.
     */
    private void manageSyncService(SyncIQExt iq) {
        Collection<SyncIQExt.Item> phoneList = iq.getItems(SyncIQExt.ITEM_TYPE.PHONE);

        for (SyncIQExt.Item item : phoneList) {
            Log.d(TAG, "proccessPacket SyncIQExt found! value:" + item.getValue() + " jid:" + item.getJID());
            searchAndSync(service, item.getValue(), item.getJID());
        }

        Collection<SyncIQExt.Item> emailList = iq.getItems(SyncIQExt.ITEM_TYPE.EMAIL);

        for (SyncIQExt.Item item : emailList) {
            Log.d(TAG, "proccessPacket SyncIQExt found! value:" + item.getValue() + " jid:" + item.getJID());
            searchAndSync(service, item.getValue(), item.getJID());
        }

        Collection<SyncIQExt.Item> fbList = iq.getItems(SyncIQExt.ITEM_TYPE.FB);

        for (SyncIQExt.Item item : fbList) {
            Log.d(TAG, "proccessPacket SyncIQExt found! value:" + item.getValue() + " jid:" + item.getJID());
            searchAndSync(service, item.getValue(), item.getJID());
        }

        Collection<SyncIQExt.Item> twList = iq.getItems(SyncIQExt.ITEM_TYPE.TWITTER);

        for (SyncIQExt.Item item : twList) {
            Log.d(TAG, "proccessPacket SyncIQExt found! value:" + item.getValue() + " jid:" + item.getJID());
            searchAndSync(service, item.getValue(), item.getJID());
        }

        Collection<SyncIQExt.Item> gpList = iq.getItems(SyncIQExt.ITEM_TYPE.GPLUS);

        for (SyncIQExt.Item item : gpList) {
            Log.d(TAG, "proccessPacket SyncIQExt found! value:" + item.getValue() + " jid:" + item.getJID());
            searchAndSync(service, item.getValue(), item.getJID());
        }

        Collection<SyncIQExt.Item> inList = iq.getItems(SyncIQExt.ITEM_TYPE.LINKEDIN);

        for (SyncIQExt.Item item : inList) {
            Log.d(TAG, "proccessPacket SyncIQExt found! value:" + item.getValue() + " jid:" + item.getJID());
            searchAndSync(service, item.getValue(), item.getJID());
        }

        Collection<SyncIQExt.Item> xmppList = iq.getItems(SyncIQExt.ITEM_TYPE.XMPP);

        for (SyncIQExt.Item item : xmppList) {
            Log.d(TAG, "proccessPacket SyncIQExt found! value:" + item.getValue() + " jid:" + item.getJID());
            searchAndSync(service, item.getValue(), item.getJID());
        }
    }

    /**
     * Static so it needs no listener instance; it uses the service as the context for the database
     * singleton and leaves the matching to searchAndSyncNetworks.
     */
    public static void searchAndSync(XMPPService service, String value, String jid) {
        DataBase dataBase = DataBase.getInstance(service);
        dataBase.searchAndSyncNetworks(value, jid);
    }

    /**
     * Builds a result reply with the app version and the Android release, addressed to the
     * requester and carrying the request's stanza id so the requester can pair reply with request
     * as XMPP IQ rules require. When not authenticated the reply is dropped, and a lost connection
     * only prints a stack trace.
     */
    private void manageVersion(Version v) {
        String strVersion = CommonUtils.getVersion(service);
        Version ownVersion = new Version("cynolin", strVersion, "Android " + Build.VERSION.RELEASE);

        ownVersion.setType(IQ.Type.result);

        ownVersion.setTo(v.getFrom());
        ownVersion.setStanzaId(v.getStanzaId());

        if (service.isAuthenticated(false)) {
            Log.d(TAG, "Sending version -> " + ownVersion.toXML());
            try {
                service.mXMPPConnection.sendStanza(ownVersion);
            } catch (SmackException.NotConnectedException  e) {
                e.printStackTrace();
            }


        }
    }

    @DebugLog
    private void manageVCard(VCard vcardPacket) {
        String myPhone = CynolinXMPPCredentials.getCredentials(service).getXmppLog();
        String fromVcard = CommonUtils.parseName(vcardPacket.getFrom());
        if (fromVcard != null && myPhone != null && fromVcard.equals(myPhone)) {
            if (phoneProfile == null) {
                phoneProfile = CynolinApplication.getInstance().getPhoneProfile();
            }
            phoneProfile.setNickname(TextUtils.isEmpty(vcardPacket.getNickName()) ?
                    CynolinXMPPCredentials.getCredentials(service).getXmppLog() : vcardPacket.getNickName());
            if (!TextUtils.isEmpty(vcardPacket.getEmailHome())) {
                phoneProfile.setEmail(vcardPacket.getEmailHome());
            }
            phoneProfile.storePref(context);
            RxBus.getInstance().post(new OnProfileUpdatedEvent());
        }
    }

    @DebugLog
    private void manageVcardService(VCardServiceIQ vcardPacket) {
        String nickName = null;
        String email = null;
        String country = null;
        String region = null;
        String locality = null;
        String photo = null;
        String gender = null;
        String bday = null;
        String myPhone = CynolinXMPPCredentials.getCredentials(service).getXmppLog();

        // dataSaved and isSetData become true when the vCard has no error; isSetData turns false
        // only when the server nickname fills an empty local one. changedAvatar is true when the
        // photo differs from the stored avatar URL.
        boolean dataSaved = false;
        boolean isSetData = false;
        boolean error = false;
        boolean changedAvatar= false;

        String fromVcard = CommonUtils.parseName(vcardPacket.getFrom());

        Log.d(TAG, "IQ manageVcardService"+" fromVcard " + fromVcard+" myPhone "+myPhone+" vcardPacket "+vcardPacket.toXML());

        // For any other sender the own-profile part and its listener callback are skipped
        // entirely.
        if (fromVcard != null && myPhone != null && fromVcard.equals(myPhone)) {
            nickName = vcardPacket.getNickName();
            email = vcardPacket.getEmail();
            photo = vcardPacket.getPhoto();

            locality = vcardPacket.getLocality();
            region = vcardPacket.getRegion();
            country = vcardPacket.getCountry();
            gender = vcardPacket.getGender();
            bday = vcardPacket.getBirthdate();


            Log.d(TAG, "IQ manageVcardService"+" nickName " + nickName+" email "+email
                       +" bday "+bday+" avatarUrl "+photo+" gender "+gender+" locality "+locality+" region "+region+" country "+country);

            XMPPError errorVCard = vcardPacket.getError();
            if (errorVCard == null) {
                dataSaved = true;
                error = false;
                isSetData = true;
                if (phoneProfile == null) {
                    phoneProfile = CynolinApplication.getInstance().getPhoneProfile();
                }

                if (phoneProfile != null) {
                    // The server nickname only fills an empty local one: with a local "Bob" and a
                    // vCard "Ann" the profile keeps "Bob" and isSetData stays true; with an empty
                    // local nickname it becomes "Ann" and isSetData turns false. A null server
                    // nickname replaces the local one with the login name.
                    if (nickName != null && TextUtils.isEmpty(phoneProfile.getNickname())) {
                        phoneProfile.setNickname(nickName);
                        isSetData = false;
                    } else if (nickName == null) {
                        phoneProfile.setNickname(CynolinXMPPCredentials.getCredentials(service).getXmppLog());
                    }
                    // The email likewise only fills an empty local value, so an email edited on
                    // the device is not overwritten.
                    if (email != null && TextUtils.isEmpty(phoneProfile.getEmail())) {
                        phoneProfile.setEmail(email);
                    }

                    // Expects yyyy-MM-dd: "1990-05-17" parses, while "17/05/1990" throws
                    // ParseException, leaves date null and keeps the stored birthdate. The
                    // formatter is lenient by default, so "1990-13-01" rolls over to 1991-01-01.
                    if (bday != null) {
                        String pattern = "yyyy-MM-dd";
                        SimpleDateFormat sdf = new SimpleDateFormat(pattern);

                        Date date = null;
                        try {
                            date = sdf.parse(bday);
                        } catch (ParseException e) {

                        }

                        Log.d(TAG, "content IQ manageVcardService  date " + date +" bday "+bday);
                        if (date != null) {
                            phoneProfile.setBirthDate(date);
                        }
                    }

                    if (gender != null) {
                        phoneProfile.setGender(gender);
                    }

                    // The URL is stored in both cases; changedAvatar is true when no avatar URL
                    // was stored before or the new one differs.
                    if (photo != null) {
                        String avatarUrl = phoneProfile.getAvatarUrl();
                        if (avatarUrl != null && photo.equals(avatarUrl)) {
                            phoneProfile.setAvatarUrl(photo);
                            changedAvatar = false;
                        } else {
                            phoneProfile.setAvatarUrl(photo);
                            changedAvatar = true;
                        }
                    }
                    phoneProfile.storePref(context);
                }
            } else {
                error = true;
            }

            Log.d(TAG, "content IQ manageVcardService  service.listener " + service.listener +
                    " dataSaved " + dataSaved + " isSetData " + isSetData+ " hasError "+error+ " phoneProfile "+phoneProfile);

            // Null listener entries are skipped; the third argument is always true.
            if (service != null && service.listener != null) {

                final Collection<ServiceListener> listeners = service.listener.values();

                for (ServiceListener listener : listeners) {

                    if (listener != null) {
                        listener.setDataVcard(error, dataSaved, true, isSetData, changedAvatar);
                    }
                }
            }
        }

        //Network Avatars Management

        DataBase db = DataBase.getInstance(context);
        // The JID is built from the sender's node name plus a fixed domain, so a vCard from any
        // server maps to the same contact key.
        String jid = SmackStringUtils.parseName(vcardPacket.getFrom()) + "@chat.example";
        String avatarUrl = vcardPacket.getPhoto();

        Log.d(TAG, "IQ manageVcardService"+" fromVcard " + fromVcard+" myPhone "+myPhone+" userId "+jid+" avatarUrl "+avatarUrl);

        // A contact's avatar is replaced only when the vCard has a non-empty URL that differs from
        // the stored one, and only then is a conversation UPDATE event posted so views showing it
        // can refresh. Every matched contact gets the same sync timestamp and has its pending
        // avatar request cleared, even when unchanged, and all of them are written back in one
        // batch.
        ArrayList<Contact> contacts = db.getContactsWithNetwork(jid);
        if (contacts != null && contacts.size() > 0) {
            long timeStamp = System.currentTimeMillis();
            AvatarSync avatarSync = AvatarSync.getInstance();
            for (Contact c : contacts) {
                if (StringUtils.isNotEmpty(avatarUrl) && !avatarUrl.equals(c.getAvatar())) {
                    c.setAvatar(avatarUrl);

                    Conversation conversation = db.getConversation(c, false);
                    if (conversation != null) {
                        RxConversationFeed.getInstance().post(
                                new ConversationEvent(ConversationEvent.ConversationEventType.UPDATE, conversation));
                    }
                }
                c.setAvatarSync(timeStamp);
                avatarSync.removeRequestLaunched(c.getId());
            }

            db.updateContacts(contacts);
        }
    }

    /**
     * Does nothing when the service has no listener map. On success the code sent and the energy
     * won are passed with errorCode -1. On error the type maps MODIFY to 1, AUTH to 19 and any
     * other type to 18; for example an AUTH error yields (true, 19, null, 0).
     */
    private void manageRedeemVouchers(RedeemVouchersIQ iq) {
        Log.d(TAG, "IQ manageRedeemVouchers  " + iq);
        if (service.listener != null) {

            boolean error = false;
            int errorCode = -1;
            XMPPError errorxmpp = iq.getError();
            String codeSent = null;
            float energyWin = 0;
            if (errorxmpp == null) {
                error = false;
                codeSent = iq.getCodeSent();
                energyWin = iq.getEnergy();
            } else {
                error = true;
                XMPPError.Type typeError = errorxmpp.getType();

                if (typeError== XMPPError.Type.MODIFY) {
                    errorCode = 1;
                } else if (typeError== XMPPError.Type.AUTH) {
                    errorCode = 19;
                } else {
                    errorCode = 18;
                }
            }

            Log.d(TAG, "IQ manageRedeemVouchers  " + error + " errorCode " + errorCode + " codeSent " + codeSent + " energyWin " + energyWin);

            if (service.listener != null){

                final Collection<ServiceListener> listeners = service.listener.values();

                for (ServiceListener listener : listeners) {

                    listener.redeemVouchersResult(error, errorCode, codeSent, energyWin);
                }
            }
        }
    }

    @DebugLog
    private void manageAchievementInfo(AchievementInfoIQ achievementInfoIQ) {

        if(achievementInfoIQ.getError() == null) {
            Log.d(TAG, "IQ manageAchievementInfo achievementInfoIQ " + achievementInfoIQ);
            HashMap<String, String> featuresAchievement = achievementInfoIQ.getFeaturesAchievement();
            Log.d(TAG, "[manageAchievementInfo] featuresAchievement " + featuresAchievement);

            for (String keyInd : featuresAchievement.keySet()) {

                String valueInd = featuresAchievement.get(keyInd);

                if (keyInd != null) {
                    if (keyInd.equals("ads")) {
                        if (valueInd != null) {
                            AdsStatusManager.setAdsDisabled(context, valueInd.equals("false"));
                            if (phoneProfile == null) {
                                phoneProfile = CynolinApplication.getInstance().getPhoneProfile();
                            }
                            phoneProfile.storePref(service.getApplicationContext());
                        }
                        if (service.listener != null) {
                            final Collection<ServiceListener> listeners = service.listener.values();

                            for (ServiceListener listener : listeners) {
                                listener.setAchievementInfo(keyInd, valueInd);
                            }
                        }
                    }
                }
            }

            // A set request from the server is acknowledged with an empty result IQ that reuses
            // its stanza id; it is sent only with a known sender and an authenticated service, and
            // a failure to send is only logged.
            IQ.Type typeIQ = achievementInfoIQ.getType();
            if (typeIQ.equals(IQ.Type.set)) {
                String from = achievementInfoIQ.getFrom();
                String packetId = achievementInfoIQ.getStanzaId();
                if(from!=null && service.isAuthenticated(false)){
                    try {
                        AchievementInfoIQ iqSend = new AchievementInfoIQ(service.mXMPPConnection.getUser(),from);
                        iqSend.setStanzaId(packetId);
                        iqSend.setType(IQ.Type.result);
                        service.mXMPPConnection.sendStanza(iqSend);
                    }catch(Exception e){
                        Log.e(TAG, e.toString());
                    }
                }
            }
        }
    }

    @DebugLog
    private void manageEnergyService(EnergyServiceIQ iq) {
        if(iq.getError() == null) {
            String energy = iq.getEnergy();
            String[] splitEnergy = energy.split(":");


            Log.d(TAG, " setEnergy(): " + energy);
            float amount = 0;
            int vouchersAmount = 0;
            int numberPlusEnergy = 0;
            if (splitEnergy.length > 0) {
                String s = splitEnergy[0];
                if (s != null) {
                    amount = Float.parseFloat(s);
                    if (amount < 0) amount = 0;
                }
            }
            if (splitEnergy.length > 1) {
                String s = splitEnergy[1];
                if (s != null) {
                    float vAmount = Float.parseFloat(s);
                    vouchersAmount = Math.round(vAmount);
                    if (vouchersAmount < 0) vouchersAmount = 0;
                }
            }
            if (splitEnergy.length > 2) {
                String s = splitEnergy[2];
                if (s != null) {
                    float plus = Float.parseFloat(s);
                    numberPlusEnergy = Math.round(plus);
                    if (numberPlusEnergy < 0) numberPlusEnergy = 0;
                }
            }

            // Reads the application's profile rather than the shared field, stores the three
            // values, and then passes the raw, unparsed string to each non-null listener.
            PhoneProfile phoneProfile = CynolinApplication.getInstance().getPhoneProfile();
            if (phoneProfile != null) {
                phoneProfile.setNumberOfCredits(amount);
                phoneProfile.setPlusInvitations(numberPlusEnergy);
                phoneProfile.setVouchersAmount(vouchersAmount);
                phoneProfile.storePref(context);
            }

            if (service.listener != null) {

                final Collection<ServiceListener> listeners = service.listener.values();

                for (ServiceListener srvLis : listeners) {

                    if (srvLis != null) {
                        srvLis.setEnergy(energy);
                    }
                }
            }
        }
    }

    /**
     * Finds the user the answer is for through the stanza id in XMPPService.iqID_to_durationCall,
     * removing the entry so each id is consumed once; on success the IQ's asking user is used when
     * no entry exists. Limits are stored only when that user is this profile's registered number,
     * and listeners are called for any resolved user.
     */
    private void manageEnergyVoiceService(EnergyVoiceServiceIQ iq, boolean error) {

        if(iq.getError() == null){

            int maxSeconds = iq.getMaxSeconds();
            int maxAmountSMS = iq.getMaxAmountSMS();
            String typeCall = iq.getTypeCall();
            String statusCall = iq.getStatusCall();
            String typeSMS = iq.getTypeSMS();
            String statusSMS = iq.getStatusSMS();

            String responder = null;
            if(XMPPService.iqID_to_durationCall != null && XMPPService.iqID_to_durationCall.containsKey(iq.getStanzaId())) {
                responder = XMPPService.iqID_to_durationCall.get(iq.getStanzaId());
                XMPPService.iqID_to_durationCall.remove(iq.getStanzaId());
            }

            Log.d(TAG, " setMaxCallSMS  responder  " + responder);
            if (responder == null) {
                responder = iq.getUserAsk();
            }

            Log.d(TAG, " setMaxCallSMS  responder  " + responder + " MainService.iqID_to_durationCall " + XMPPService.iqID_to_durationCall);

            if (responder != null) {
                String myPhone = null;
                // The shared field is not refilled from the application here, so with no profile
                // myPhone stays null and nothing is stored.
                if(phoneProfile != null  &&  phoneProfile.getRegisterPhoneNumber() != null ){
                    myPhone = phoneProfile.getRegisterPhoneNumber();
                }

                Log.d(TAG, " setMaxCallSMS  service.listener  " + service.listener + " myPhone " + myPhone + " responder " + responder);
                if(myPhone != null && myPhone.equals(responder)) {
                    long secondsCall = maxSeconds;
                    String minAsk = "1";
                    // secondsCall / 60 is long division, so the value is truncated before
                    // Math.round: 150 s gives "2", 119 s gives "1", and anything under 60 s keeps
                    // the default "1".
                    if(secondsCall >= 60){
                        long minutesCall = Math.round(secondsCall / 60);
                        minAsk = String.valueOf(minutesCall);
                    }
                    phoneProfile.setMaxMins(minAsk);
                    phoneProfile.setMaxSeconds(secondsCall);

                    long lastMinSMSAsked = System.currentTimeMillis();
                    phoneProfile.setLastMinSMSAsked(lastMinSMSAsked);
                    phoneProfile.storePref(context);
                    Log.d(TAG, "setMaxCallSMS setMaxSMS  " + maxAmountSMS + " setMaxMins " + minAsk);
                }
                // The refresh flag is set before listeners are called, and only when a listener
                // map exists.
                if(service.listener != null) {
                    if (phoneProfile != null) phoneProfile.setRefreshSecondsSMS(true);
                    final Collection<ServiceListener> listeners = service.listener.values();

                    for (ServiceListener srvLis : listeners) {
                        Log.d(TAG, " setMaxCallSMS  srvLis  " + srvLis);
                        if (srvLis != null) {

                            srvLis.setMaxCallSMS(responder, error, typeCall, statusCall, maxSeconds, typeSMS, statusSMS, maxAmountSMS);
                        }
                    }
                }
            }
        }else{

            // On error only the pending-request map can identify the user, with no fallback to the
            // asking user, and listeners receive fixed values: pstn and allowed for both call and
            // SMS, with 1 second and 1 SMS.
            String responder = null;
            if(XMPPService.iqID_to_durationCall != null && XMPPService.iqID_to_durationCall.containsKey(iq.getStanzaId())) {
                Log.d(TAG, " setMaxCallSMS  iqID_to_durationCall " + XMPPService.iqID_to_durationCall.toString());
                responder = XMPPService.iqID_to_durationCall.get(iq.getStanzaId());
                XMPPService.iqID_to_durationCall.remove(iq.getStanzaId());
                Log.d(TAG, " setMaxCallSMS  responder " + responder);
            }else{
                Log.d(TAG, " setMaxCallSMS  iqID_to_durationCall  " + XMPPService.iqID_to_durationCall);
            }

            Log.d(TAG, " setMaxCallSMS  responder  " + responder+" service.listener " + service.listener);

            if (responder != null && service.listener != null) {
                if(phoneProfile != null) phoneProfile.setRefreshSecondsSMS(true);
                final Collection<ServiceListener> listeners = service.listener.values();

                for (ServiceListener srvLis : listeners) {
                    if (srvLis != null) {
                        srvLis.setMaxCallSMS(responder, error, "pstn", "allowed", 1, "pstn", "allowed", 1);
                    }
                }
            }
        }
    }

    /**
     * The full sender JID is used as the user id; events with an empty sender or a negative
     * timestamp are dropped.
     */
    private void manageContactLastActivity (ContactLastActivityIQ iq) {
        String userId = iq.getFrom();
        long timestamp = iq.getLastActivity();
        if (!TextUtils.isEmpty(userId) && timestamp >= 0) {
            RxLastActivityFeed.getInstance().post(new LastActivityEvent(userId, timestamp));
        }
    }
}
