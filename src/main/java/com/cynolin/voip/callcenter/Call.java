package com.cynolin.voip.callcenter;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.cynolin.CynolinApplication;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.service.XMPPService;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.service.messaging.MessageUtils;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.smackx.stanza.iq.ChannelIQ;
import com.cynolin.smackx.stanza.iq.JingleIQ;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.HttpUtils;
import com.cynolin.utils.PhoneUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.notification.NotificationManager;
import com.cynolin.voip.Codec;
import com.cynolin.voip.STUN.STUNChecker;
import com.cynolin.voip.callcenter.exception.CallException;
import com.cynolin.voip.pjmedia.PJMedia;

import hugo.weaving.DebugLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Call object
 */
public class Call {

    private static final String TAG = "Call";

    static {
        // The native library must be loaded before ME_init, because ME_init is a native call that
        // needs it. Both run once, when the class is first loaded.
        System.loadLibrary("upptalk");
        PJMedia.ME_init();
    }

    /**
     * TipoChannel
     * Type of channel established to connect
     * relay->Via TURN the servers of Cynolin
     * srflx->Through STUN the servers of Cynolin
     * host->Without STUN or TURN
     */
    public enum TipoChannel {relay, host, srflx}

    /**
     * Possibles states in called channel
     */
    public enum Call_State {INIT, WAITING_CANNEL, WAITING_ACCEPTED, RINGING, IN_CONVERSATION, FINISH}

    public Call_State state;

    // Xmpp service for access to the channel.

    XMPPService service;

    /// Xmpp address to call

    public String to;

    /// Xmpp address from caller

    public String from;

    /// True if is the user who calls in the system, False if ir is the user that answers to a call
    /// .

    public boolean isInitiator;

    private String initiator;


    private String responder;

    /// Start time for call

    public long timestampInit = 0;

    /// Stop clock for calculate call duration

    public long timeChrono = 0;

    /// Session id of the call

    String sid;


    long delay = -1;

    ///Mute mode active

    boolean mute = false;

    ///Speaker mode active

    boolean speaker = false;

    boolean isMissing = true;

    String host = null;

    int port = -1;

    List<JingleIQ.payload> payloads;

    /// Codec chosen when the voip stream is started
    public String selectedCodec;

    /// Address connection received

    List<JingleIQ.JingleIQCandidate> JingleIQCandidates;

    String callername;

    JingleIQ receivedJingleIQ = null;
    final com.cynolin.database.entities.Message message = new com.cynolin.database.entities.Message();

    /**
     * Incoming call, created with the parameters of the received Jingle IQ
     *
     * @param iq received Jingle IQ
     */
    public Call(JingleIQ iq, Context ctx) {
        // Only a session-initiate IQ is kept, and it is later passed to getNameCall. For any other
        // action, receivedJingleIQ stays null.
        if (iq.action.equals("session-initiate")) {
            this.receivedJingleIQ = iq;
        }
        Log.d("Call", "Call iq " + iq.toXML());
        this.state = Call_State.RINGING;

        //Seted service reference
        this.service = CallCenterEngine.getInstance().getService();

        //The "to" attribute is what the other side sent in the"from" attribute
        this.to = iq.getFrom();

        // from is filled only when a service with a connection exists. Otherwise it stays null
        // until setService is called.
        if (this.service != null && this.service.mXMPPConnection != null) {
            this.from = this.service.mXMPPConnection.getUser();
        }
        this.isInitiator = false;
        this.initiator = CommonUtils.getInitiator(iq.initiator);
        this.responder = iq.responder;
        this.sid = iq.sid;

        //filtra los payload para quedarse solo con los conocidos y ordena para que
        // se el 1º en la lista el de mejor impacto
        this.payloads = Codec.filterOutUnknown(iq.Payloads, true);


        //Seted address connection received from
        JingleIQCandidates = iq.JingleIQCandidates;
        // Runs while port is still -1, so the first candidate with a port becomes host and port.
        // An empty or null list reports a channel error to the engine instead.
        setAdressConnectionCandidate(JingleIQCandidates);
        // The received delay is in seconds and -1 means none. For example, 5 becomes 5000 ms, and
        // saveCall subtracts it from a missed call's timestamp.
        if (iq.delay != -1) {
            this.delay = iq.delay * 1000L;
        }

        this.callername = CommonUtils.getNameCall(initiator, ctx, receivedJingleIQ);
    }

    /**
     * New call outgoing
     */
    public Call(String userTo, Context ctx) {
        this.isInitiator = true;
        this.to = userTo;
        this.state = Call_State.INIT;

        this.callername = CommonUtils.getNameCall(to, ctx);
    }

    public String getInitiator() {
        return initiator;
    }

    public String getResponder() {
        return responder;
    }

    public void setResponder(String responder) {
        this.responder = responder;
    }

    public void setService(XMPPService serv) {
        this.service = serv;
        this.from = this.service.mXMPPConnection.getUser();
        // Every call to setService creates a new sid and increments the persisted call counter.
        this.sid = generateSid(serv);
    }

    /**
     * Requests a channel: a relay for UppTalk calls, otherwise a STUN or local host address
     */
    public void getChannel() throws CallException {
        Log.d(TAG, "Call.getChannel() call:" + this.getPhone() + " " + this.isUppTalkCall());
        ChannelIQ cha;
        // On the relay path the channel arrives later. On the other path it is built here and
        // handed to the engine at once.
        if (this.isUppTalkCall()) {
            if (!JingleClient.sendRelay(this.service)) {
                throw new CallException(CallException.exErrorSend);
            }
            this.state = Call_State.WAITING_CANNEL;
        } else {
            cha = new ChannelIQ();
            Call.TipoChannel tipo;

            // With a STUN address, the STUN host and port are used as a srflx candidate. Without
            // one, the local IP is used with a fixed port string as a host candidate.
            if (STUNChecker.getInstance().getHostAd() != null) {
                String ip = STUNChecker.getInstance().getHostAd();
                cha.remoteport = String.valueOf(STUNChecker.getInstance().getPort());
                cha.host = ip;
                tipo = TipoChannel.srflx;
            } else {
                cha.host = CommonUtils.getLocalIpAddress();
                cha.remoteport = "10";
                tipo = TipoChannel.host;
            }
            cha.id = "1";
            CallCenterEngine.getInstance().OnReceivedChannel(cha, tipo);
        }
    }


    /**
     * Init call, the channel information in session-initiate candidate
     */
    @DebugLog
    public void initCall() throws CallException {
        Log.d(TAG, "Call.initCall call:" + this.getPhone() + " " + this.JingleIQCandidates);
        // Without candidates nothing is sent and the state stays unchanged.
        if (this.JingleIQCandidates == null) { //We wait to OnReceivedChannel return...
            return;
        }
        // initiator and responder are set only while connected. Otherwise the values they already
        // hold are sent.
        if (JingleClient.isConnected(this.service)) {
            this.initiator = service.mXMPPConnection.getUser();
            // A leading international "00" becomes "+", for example "0034600..." becomes
            // "+34600...". The check guarantees the first "00" is the leading one.
            if (to.startsWith("00")) {
                to = to.replaceFirst("00", "+");
            }
            this.responder = this.to;
        }
        //Send Initialize Session
        if (!JingleClient.sendInitSession(this.service, this.responder, this.sid,
                this.initiator, Codec.getCodecs(), this.JingleIQCandidates)) {
            throw new CallException(CallException.exErrorSend);
        }
        this.state = Call_State.WAITING_ACCEPTED;
    }

    public void sendRing() throws CallException {
        Log.d(TAG, " sendRing MainService.SERVICE_ONLYCALL_MODE " + XMPPService.SERVICE_ONLYCALL_MODE);
        if (!JingleClient.sendInfo(this.service, this.to, this.from, this.sid, "ringing", this.initiator, this.responder)) {
            // In only-call mode a failed ringing info is ignored.
            if (!XMPPService.SERVICE_ONLYCALL_MODE) {
                throw new CallException(CallException.exErrorSend);
            }
        }
    }

    /**
     * Function to close a call
     *
     * @param send bool to send "sendTerminate"
     */
    public void finishCall(boolean send) throws CallException {
        String reason = "success";
        boolean need_to_hangup = false;
        Log.d(TAG, "finishCall  state " + this.state + " send " + send);
        // The reason depends on the state before it is overwritten with FINISH below. A call
        // already in FINISH keeps "success".
        switch (this.state) {
            case INIT:
                reason = "general-error";
                break;
            case WAITING_CANNEL:
                reason = "connectivity-error";
                break;
            case WAITING_ACCEPTED:
                reason = "cancel";
                break;
            case RINGING:
                reason = "decline";
                break;
            case IN_CONVERSATION:
                reason = "success";
                need_to_hangup = true;
                break;
            default:
                break;
        }
        this.state = Call_State.FINISH;
        Log.d(TAG, "finishCall  need_to_hangup " + need_to_hangup);
        // The media stream is torn down before terminate is sent, so it stops even if
        // sendTerminate throws.
        if (need_to_hangup) {
            innerHangup();
        }
        if (send) {
            this.sendTerminate(reason);
        }
    }

    private void innerHangup() {
        // The stream is destroyed only when the native side reports it as started.
        if (PJMedia.ME_stream_started() == PJMedia.ME_YES) //Matamos voip si estuviera en conversation
        {
            PJMedia.ME_destroy_stream();
        }
    }

    /**
     * Function to close a call imposing another reason of finished
     *
     * @param reason.
     */
    public void finishCallWithError(String reason) throws CallException {
        Log.d(TAG, "finishCallWithError  state " + this.state);
        // The state is not set here. sendTerminate sets FINISH only when the send succeeds.
        switch (this.state) {
            case IN_CONVERSATION:
                innerHangup();
                break;
            default:
                break;
        }
        sendTerminate(reason);
    }

    /**
     * Send the terminate session
     *
     * @param reason.
     */
    public void sendTerminate(String reason) throws CallException {
        if (!JingleClient.sendTerminate(this.service, this.to, this.from, this.sid, this.initiator, this.responder, reason))
            throw new CallException(CallException.exErrorSend);
        // Only "busy" marks the call as missing, and any other reason clears it. Neither this nor
        // the state change happens if sending throws.
        this.isMissing = (reason != null && reason.equals("busy")) ? true : false;
        this.state = Call_State.FINISH;
        Log.d(TAG, " sendTerminate  isMissing" + isMissing + " reason " + reason);
    }

    /**
     * Accept call incoming
     */
    public void aceptCall() throws CallException {
        // These timestamps are set again in start() once the stream is created.
        this.timestampInit = System.currentTimeMillis();
        this.timeChrono = SystemClock.elapsedRealtime();
        if (!JingleClient.sendAcceptCall(this.service, this.to, this.from, this.sid, this.initiator,
                this.responder, JingleIQCandidates, Codec.getBetterCodecEquals(this.payloads, false))) {
            throw new CallException(CallException.exErrorSend);
        } else {
            //Star voip stack for comunication
            startConversation(this.payloads);
            // Listeners get status 1 only after startConversation succeeds, because a failure
            // throws before this loop.
            for (ServiceListener srvLis : this.service.listener.values()) {
                Log.d(TAG, " statusCall  srvLis  " + srvLis);
                if (srvLis != null) {
                    srvLis.statusCall(1);
                }
            }
        }
    }

    /**
     * Function to save the call
     */
    public void saveCall() {
        Log.d(TAG, "CallsaveCall() service " + this.service + " isMissing " + this.isMissing);
        // Nothing is saved without a service, initiator and responder. For example, an outgoing
        // call whose initCall never saw a connection has no initiator.
        if (this.service == null || initiator == null || responder == null) {
            return;
        }
        int deliveryStatus = 0;
        int type = 0;
        //@todo poner el tipo una llamada perdida diferente
        if (this.isInitiator) {
            type = Message.TYPE_OUTGOING_CALL;
            deliveryStatus = Message.STATE_READ;
        } else if (!this.isMissing) {
            deliveryStatus = Message.STATE_READ;
            type = Message.TYPE_INCOMING_CALL;
        } else {
            deliveryStatus = Message.STATE_RECEIVED;
            type = Message.TYPE_MISSED_CALL;
        }
        Log.d(TAG, "CallsaveCall() initiator " + this.initiator + " responder " + this.responder + " isMissing " + this.isMissing + " isInitiator " + this.isInitiator + " callType " + type);
        final String auxInitiator = SmackStringUtils.parseBareAddress(this.initiator);
        final String auxResponder = SmackStringUtils.parseBareAddress(this.responder);
        // to and from are overwritten with bare addresses so that to always names the other party,
        // whichever side started the call.
        if (!this.isInitiator) {
            this.to = auxInitiator;
            this.from = auxResponder;
        } else {
            this.to = auxResponder;
            this.from = auxInitiator;
        }
        int networkType = MessageUtils.getNetworkByUserId(this.to);// Cynolin normal call
        //convert the destination phone in E164
        if (networkType != Network.CYNOLIN) {
            networkType = Network.TELEPHONY;
            final String toAux = SmackStringUtils.parseName(this.to);
            to = PhoneUtils.formatPhoneE164(toAux);
            if (to == null) {
                to = toAux;
            }
        }
        DataBase dataBase = DataBase.getInstance(service);
        Contact contact = dataBase.getContactWithConversationOrCreate(to, networkType, null);
        Network network = contact.getNetwork(to);
        Conversation conversation = dataBase.getConversation(contact, true);
        message.setConversation(conversation);
        message.setNetwork(network);
        // The packet id is the network id, "/" and the current milliseconds.
        message.setPacketId(network.getNetworkId() + "/" + System.currentTimeMillis());
        message.setType(type);
        message.setReceived(!isInitiator);
        message.setDeliveryStatus(deliveryStatus);
        message.setBody(" ");
        // if started acepted call add in message timestamp hangup
        if (timestampInit != 0L && !isMissing) {
            message.setTimestamp(timestampInit);//local
            message.setTimestampHangup(System.currentTimeMillis());
        } else {
            long time = (delay == -1) ? System.currentTimeMillis() : System.currentTimeMillis() - delay;
            message.setTimestamp(time);
            message.setTimestampHangup(0L);
        }

        //insert message
        new Thread(() -> {
            if (service != null) {
                DataBase.getInstance(service).insert(message);
                if (message.getType() == Message.TYPE_MISSED_CALL) {
                    NotificationManager.generateNotification(CynolinApplication.getInstance().getApplicationContext(), message.getNetwork(), message, null);
                }
            }
        }).start();

    }

    /**
     * Method that allows to update the cost of the call in the database
     */

    @DebugLog
    public void updateWithCreditsUsed(int creditsUsed) {

        // Update failures are only logged.
        this.message.setCreditsUsed(creditsUsed);
        try {
            this.message.update();
        } catch (Exception e) {
            Log.e(TAG, "Unable to update message : " + e.getMessage());
        }
    }

    /**
     * Method that allows you to update the traffic data used for the call
     */

    @DebugLog
    public void setTrafficStat(long bytes_sent, long bytes_received) {
        this.message.setBytesSent(bytes_sent);
        this.message.setBytesReceived(bytes_received);
        try {
            this.message.update();
        } catch (Exception e) {
            Log.e(TAG, "Unable to update message : " + e.getMessage());
        }
    }

    /*
     * Generate a sid ( session id )
     * Format: "A" + call counter + "u" + xmpp login + "x" + yyMMddHHmmssSSS
     */
    private static String generateSid(Context ctx) {
        // Format example: a stored counter of 41 gives "A42u" + XMPP login + "x" + a 15-digit
        // timestamp. The incremented counter is saved back.
        String newSID = "A";
        PhoneProfile phone = CynolinApplication.getInstance().getPhoneProfile();
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(ctx);
        int counterOfCalls = phone.getCallTotalCounter();
        counterOfCalls++;
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmssSSS");
        newSID = newSID + counterOfCalls + "u" + credentials.getXmppLog() + "x" + sdf.format(date);
        phone.setCallTotalCounter(counterOfCalls);
        phone.storePref(ctx);//save CallTotalCounter
        return newSID;
    }


    /**
     * Record the destination channel for this call
     *
     * @param c the channel
     */
    public void setChannel(final ChannelIQ c, final TipoChannel tipo) throws CallException {
        Log.d(TAG, "Call.setChannel call:" + this.getPhone() + " " + c + " " + tipo.name());
        // The channel must be non-null with a host that validates as an IP. Otherwise a
        // CallException without a code is thrown.
        if (c == null || c.host == null || !HttpUtils.validateIP(c.host)) {
            throw new CallException();
        }
        JingleIQ iq = new JingleIQ();
        JingleIQ.JingleIQCandidate JingleIQCandidate = iq.new JingleIQCandidate();

        JingleIQCandidate.id = UUID.randomUUID().toString();
        JingleIQCandidate.ip = c.host;
        JingleIQCandidate.port = c.remoteport;
        JingleIQCandidate.component = "1";
        JingleIQCandidate.generation = "0";
        JingleIQCandidate.type = tipo.name();
        if (this.JingleIQCandidates == null) {
            this.JingleIQCandidates = new ArrayList<>();
        }
        // The list always ends up holding exactly one candidate, replacing any earlier one.
        this.JingleIQCandidates.clear();
        this.JingleIQCandidates.add(JingleIQCandidate);
    }


    public void setAdressConnection(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setAdressConnectionCandidate(List<JingleIQ.JingleIQCandidate> JingleIQCandidates) {
        //Only there is a address in the list saved in "port"
        if (this.port == -1) {  //!TODO evaluate Protocol

            if (JingleIQCandidates != null && JingleIQCandidates.size() > 0 && JingleIQCandidates.get(0).port != null) { //!TODO Select the better candidate
                setAdressConnection(JingleIQCandidates.get(0).ip, Integer.parseInt(JingleIQCandidates.get(0).port));
            } else { //NO management error cancel call
                CallCenterEngine.getInstance().OnReceivedChannelError();
            }
        }
    }

    @DebugLog
    private void start(String nameCodec, String host, int port, int payloadType) {
        Log.d(TAG, "Callstart " + this.to + " " + host + " " + port + " " + nameCodec);
        Log.d(TAG, "Callstart iniciando voipJNI ilbc " + payloadType);
        // The stream is created before data transfer starts. Setting IN_CONVERSATION and clearing
        // isMissing makes saveCall record the call as answered.
        PJMedia.ME_create_stream(host, port, nameCodec, payloadType);
        this.timestampInit = System.currentTimeMillis();
        this.timeChrono = SystemClock.elapsedRealtime();
        this.state = Call_State.IN_CONVERSATION;
        this.isMissing = false;
        this.selectedCodec = nameCodec;
        PJMedia.ME_transfer_data();
    }

    /**
     * Start the conversation in voip communication
     */
    @DebugLog
    public void startConversation(List<JingleIQ.payload> payloads) throws CallException {
        try {
            Log.d(TAG, "startConversation " + payloads + " " + this.JingleIQCandidates);
            JingleIQ.payload pay = Codec.getHighestPriorityCodec(payloads);
            // 112 is used when no payload with the chosen name carries an id. If several match,
            // the last one wins.
            int codec_id = 112;
            // A payload, a candidate with a port, a valid host IP and a set port are required
            // before any native call.
            if (pay == null || JingleIQCandidates == null || JingleIQCandidates.get(0).port == null || !HttpUtils.validateIP(this.host) || this.port == -1) {
                throw new CallException(CallException.exErrorStartConversation);
            }
            String name = pay.name;
            for (JingleIQ.payload item : payloads) {
                if (item != null && name.equals(item.name) && item.id != null) {
                    codec_id = Integer.parseInt(item.id);
                }
            }
            // This builds "name/clockrate/channels", for example speex, 16000 and 1 give
            // "speex/16000/1". Without both values, "/8000/1" is appended.
            if (!TextUtils.isEmpty(pay.clockrate) && !TextUtils.isEmpty(pay.channels)) { // SI EXISTEN APLICAMOS EL PADRON DE "codec/rate/channels"
                name = String.format("%s/%s/%s", name, pay.clockrate, pay.channels);
            } else { //sino ponemos un valor por defecto
                name += "/8000/1";
            }
            this.start(name, this.host, this.port, codec_id);
        } catch (Exception e) {
            throw new CallException(CallException.exErrorStartConversation);
        }
    }

    /**
     * Send text message during an active call
     */

    public void sendMessageHeadLine(String bodyIsCallingYou) {
        JingleClient.sendMessageHeadLine(service, to, bodyIsCallingYou);
    }

    public void sendMessage(String bodyIsCallingYou_Message) {
        JingleClient.sendMessage(this.service, this.to, bodyIsCallingYou_Message);
    }

    /**
     * Set the phone to try
     */
    public void retryCall(String phone) {
        Log.d(TAG, "retryCall " + phone);
        this.to = phone;
    }

    public boolean isUppTalkCall() {
        String jid = getOtherPartyId();
        // Network.CYNOLIN marks UppTalk calls, which use a relay channel in getChannel.
        return (MessageUtils.getNetworkByUserId(jid) == Network.CYNOLIN);
    }

    public String getPhone() {
        return this.to;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isSpeaker() {
        return speaker;
    }

    public void setSpeaker(boolean speaker) {
        this.speaker = speaker;
    }

    public Call_State getState() {
        return state;
    }

    /**
     * return name
     */
    public String getName() {
        return this.callername;
    }

    /**
     * return the call duration
     */
    public long getDurationCall() {
        long diff = 0;
        // Whole seconds from wall-clock start to now, or 0 if never started. For example, 90500 ms
        // gives 90.
        if (timestampInit > 0) {
            Calendar ini = Calendar.getInstance();
            ini.setTimeInMillis(timestampInit);

            Calendar fin = Calendar.getInstance();

            diff = (fin.getTimeInMillis() - ini.getTimeInMillis()) / 1000;
        }
        return diff;
    }

    /**
     * Obtiene el contacto que conforma la llamada actual
     */
    public Contact getContactInCall(Context ctx) {
        DataBase db = DataBase.getInstance(ctx);
        String contactNetId = this.getOtherPartyId();
        Contact contact = null;
        // Lookup errors are swallowed, so the caller gets null.
        try {
            contact = db.getFirstContactWithNetwork(contactNetId);
        } catch (Exception e) {
        }
        return contact;
    }

    public String getOtherPartyId() {
        String otherParty = this.isInitiator ? this.getResponder() : this.getInitiator();
        // Falls back to to when the other party is empty. For ids outside Network.CYNOLIN only the
        // formatted phone number is returned.
        String contactNetId = SmackStringUtils.parseBareAddress(TextUtils.isEmpty(otherParty) ? this.getPhone() : otherParty);
        if (MessageUtils.getNetworkByUserId(contactNetId) != Network.CYNOLIN) {
            contactNetId = PhoneUtils.getFormattedPhone(SmackStringUtils.parseName(contactNetId));
        }
        return contactNetId;
    }
}
