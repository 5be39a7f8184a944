/*
 * Keeps at most one current Call in a lazily created singleton and reacts to Jingle signalling
 * callbacks (session initiate, accept, info, terminate, redirect, errors). It drives the sound,
 * vibration and notification managers and reports each change as a broadcast with action CALL. An
 * outgoing call shows CallActivity, then polls once a second until the service is authenticated,
 * after which a channel is requested and OnReceivedChannel starts media. A 60-second Timer ends
 * calls that are not answered. finishCall saves the current and missed calls, resets the managers,
 * clears the call and sends statusCall(0) to service listeners. initialize must run before
 * anything that uses the context or wake lock, and setService before paths that touch the service.
 */
package com.cynolin.voip.callcenter;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Network;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.service.XMPPService;
import com.cynolin.service.callback.ServiceListener;
import com.cynolin.service.messaging.MessageUtils;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.smackx.stanza.iq.ChannelIQ;
import com.cynolin.smackx.stanza.iq.JingleIQ;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.HttpUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.CallActivity;
import com.cynolin.voip.callcenter.exception.CallCenterException;
import com.cynolin.voip.callcenter.exception.CallException;
import com.cynolin.voip.callcenter.listener.CallCenterEngineListener;
import com.cynolin.voip.callcenter.manager.CallNotificationManager;
import com.cynolin.voip.callcenter.manager.SoundManager;
import com.cynolin.voip.callcenter.manager.VibrateManager;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;

/**
 * <p>
 * Class that is responsible for contain and process all the calls details
 * </p>
 */
public class CallCenterEngine implements CallCenterEngineListener {
    /**
     * Action of every broadcast sent by the received* helpers; the CALL_TYPE extra tells receivers
     * which event it is, and CALL_INFO_MSG, CALL_ERROR_MSG and CALL_FINISH_MOTIVO carry its
     * payload.
     */
    public final static String CALL = "com.cynolin.receivers.callreceiver";
    private static final String TAG = "CallCenterEngine";
    public final static String CALL_FINISH_MOTIVO = "com.cynolin.receivers.callreceiver.Motivo";
    public final static String CALL_TYPE = "com.cynolin.receivers.callreceiver.TYPE";
    public final static String CALL_ACEPTED = "com.cynolin.receivers.callreceiver.ACEPTA";
    public final static String CALL_INFO = "com.cynolin.receivers.callreceiver.INFO";
    public final static String CALL_ERROR = "com.cynolin.receivers.callreceiver.ERROR";
    public final static String CALL_REDIRECT = "com.cynolin.receivers.callreceiver.CALL_REDIRECT";
    public final static String CALL_CALLCRASH = "com.cynolin.receivers.callreceiver.CALL_CALLCRASH";
    public final static String CALL_FINISH = "com.cynolin.receivers.callreceiver.CUELGA";
    public final static String CALL_INFO_MSG = "com.cynolin.receivers.callreceiver.INFO_MSG";
    public final static String CALL_ERROR_MSG = "com.cynolin.receivers.callreceiver.ERROR_MSG";
    public final static String WELCOME_CALL = "welcome_call";

    /**
     * Values sent as the CALL_ERROR_MSG extra by receivedError.
     */
    public final static String ERROR_MSG_SEND_ERROR = "com.cynolin.receivers.callreceiver.ERROR_MSG_SEND_ERROR";
    public final static String ERROR_MSG_CHANNEL_ERROR = "com.cynolin.receivers.callreceiver.ERROR_MSG_CHANNEL_ERROR";
    public final static String ERROR_MSG_UNREACHABLE = "com.cynolin.receivers.callreceiver.ERROR_MSG_SEND_UNREACHABLE";
    public final static String ERROR_MSG_USER_NOT_SUPPORTED_CALL = "com.cynolin.receivers.callreceiver.ERROR_MSG_NOT_SUPPORTED_CALL";


    /**
     * Values sent as the CALL_FINISH_MOTIVO extra by receivedFinishCall; finishCall() with no
     * argument sends an empty reason instead.
     */
    public final static String FINISH_MSG_ENDED = "com.cynolin.receivers.callreceiver.FINISH_MSG_ENDED";
    public final static String FINISH_MSG_FORBBIDEN = "com.cynolin.receivers.callreceiver.FINISH_MSG_FORBBIDEN";
    public final static String FINISH_MSG_TIMEOUT = "com.cynolin.receivers.callreceiver.FINISH_MSG_TIMEOUT";
    public final static String FINISH_MSG_BUSY = "com.cynolin.receivers.callreceiver.FINISH_MSG_BUSY";
    public final static String FINISH_MSG_TIMEOUT_CONNECTION = "com.cynolin.receivers.callreceiver.FINISH_MSG_TIMEOUT_CONNECTION";
    /**
     * Pending 60-second unanswered-call timer, or null when none; only startTimeOutCall and
     * finalizeTimeOut change it.
     */
    Timer timeOutCall;
    /**
     * Singleton instance, created on the first getInstance call.
     */
    public static CallCenterEngine me;

    /**
     * Result of getEstateEngine: ON only while a service is set and reports itself authenticated.
     */
    public static enum CallCenterEngineEstate {

        ON, OFF
    }



    /**
     * Created in initialize as a non-reference-counted lock, so repeated acquire(2000) calls don't
     * stack; one timeout or release ends it.
     */
    private PowerManager.WakeLock wakeLock;

    /**
     * Null until setService is called; getEstateEngine treats null as OFF, so an outgoing call
     * keeps polling until a service is set.
     */
    private XMPPService service = null;
    private Context ctx = null;
    /**
     * Incoming calls answered "busy" while another call was active; they are saved and the list is
     * cleared on the next finishCall.
     */
    private List<Call> missed_call = new ArrayList<Call>();

    /**
     * The single current call, or null when idle; most handlers do nothing when it is null, and
     * isSessionIq compares incoming sids against it.
     */
    private Call call;

    /**
     * Bundle key for the phone number in poll messages, and the delay in milliseconds between
     * connection checks.
     */
    private String callGhost = "callGhost";
    private long timeGhost = 1000;
    // maximum number of connection checks before giving up the call
    private final static int MAX_CONNECTION_CHECKS = 45;
    /**
     * Poll counter, reset to 0 by call(). The first check runs 1000 ms after call(); with 45
     * checks allowed, an unauthenticated service leads to the timeout on the 46th run, about 46 s
     * after call().
     */
    private int tryCheckConnection = 0;




    // Polls the connection state every timeGhost ms until the service is authenticated
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each poll message carries the dialled number so the chain can forward it to
            // callWithCynolinService.
            Bundle b = msg.getData();
            String phone = b.getString(callGhost);
            Log.d(TAG, "CallCenterEngine.handleMessage intentos " + tryCheckConnection + " " + phone + " " + getEstateEngine());
			// If the call was cleared meanwhile, the message is dropped and no new one is
			// scheduled, which ends the polling chain.
			if (call!=null){

                // Once authenticated, polling stops and the channel request starts; no further
                // message is queued on this path.
                if (getEstateEngine() == CallCenterEngineEstate.ON) {
                    callWithCynolinService(phone);
                } else {
                    // Each retry queues a fresh message for timeGhost ms later; when the counter
                    // reaches MAX_CONNECTION_CHECKS, the call is ended as a connection timeout.
                    if (tryCheckConnection < MAX_CONNECTION_CHECKS) {
                        Message msg1 = new Message();
                        Bundle data = new Bundle();
                        data.putString(callGhost, phone);
                        msg1.setData(data);
                        handler.sendMessageDelayed(msg1, timeGhost);
                        tryCheckConnection++;
                    } else {
                        OnReceivedCheckConnectionTimeOut();
                    }
                }
			}
        }
    };


    @DebugLog
	public CallCenterEngineEstate getEstateEngine(){
		Log.v(TAG, "SERVICE: "+String.valueOf(service!=null));
		// Checks service.isAuthenticated(false) only when a service is set; otherwise the state
		// stays false and OFF is returned.
		boolean state=false;
		if (service!=null){
			state= service.isAuthenticated(false);
		}
		Log.d(TAG, "CallCenterEngine.getEstateEngine state: "+state);
		return state?CallCenterEngineEstate.ON:CallCenterEngineEstate.OFF;
	}


	/**
	 * Must be called before redirects, outgoing calls and accepted calls, because those paths use
	 * service and its listener map directly.
	 */
	public void setService(XMPPService service) {
		this.service = service;
    }

    /**
     * Obtiene la instancia XMPPService usada por el Call engine
     *
     * @return XMPPService
     */
    public XMPPService getService() {
        return this.service;
    }

    /**
     * Synchronized so concurrent first calls create a single instance; the private constructor
     * leaves all setup to initialize and setService.
     */
    public static synchronized CallCenterEngine getInstance() {
        if (me == null) {
            me = new CallCenterEngine();
        }
        return me;
    }

    private CallCenterEngine() {
    }


    /**
     * Start a welcome call
     * @return True if the welcome call was started
     */
    public boolean welcomeCall() {
        // Refuses while a GSM call is active; otherwise it rings like an incoming call, including
        // the 60-second timer that leads to OnReceivedTimeOutCall if unanswered.
        if (!isPhoneIdle()) {
            Log.d(TAG, "[welcomeCall] phone is not idle, cannot make welcome call");
            return false;
        } else {
            showWelcomeCall();
            CallNotificationManager.getInstance(ctx).setNotification(call);
            SoundManager.getInstance(ctx).startRingtone();
            VibrateManager.getInstance(ctx).initVibration();
            SoundManager.getInstance(ctx).pauseMusic();
            SoundManager.getInstance(ctx).setPlayIncommingMessageSound(false);
            startTimeOutCall();
            return true;
        }
    }

    /**
     * Dispatches a session-initiate three ways: a new incoming call when idle, a replacement of
     * the current call when isCallCrash matches, or a busy reply recorded as missed.
     */
    @Override
    public void OnReceivedSessionInitiate(JingleIQ jingle) {
        Log.d(TAG, "CallCenterEngine.OnReceivedSessionInitiate from:" + jingle.getFrom() + " is in conversation: " + call);
        try {
            Log.d(TAG, "CallCenterEngine.OnReceivedSessionInitiate call == null && jingle.Candidates!=null && HttpUtils.validateIP(jingle.Candidates.get(0).ip) && jingle.Candidates.get(0).port!=null " + (call == null && jingle.JingleIQCandidates != null && HttpUtils.validateIP(jingle.JingleIQCandidates.get(0).ip) && jingle.JingleIQCandidates.get(0).port != null));
            // Only the first candidate is checked. An empty candidate list makes get(0) throw,
            // which the generic catch turns into OnReceivedError.
            if (call == null && jingle.JingleIQCandidates != null && HttpUtils.validateIP(jingle.JingleIQCandidates.get(0).ip) && jingle.JingleIQCandidates.get(0).port != null) { // check that there are candidates and ip and port are not empty
                call = new Call(jingle, ctx);
                // With a GSM call in progress, the new Call is answered "busy" and no UI, ringtone
                // or timer is started.
                if (isPhoneIdle()) {
                    show();
                    if (call != null)
                        call.sendRing();
                    // Records the sid of the last accepted incoming session on XMPPService.
                    XMPPService.LAST_SID_CALL = jingle.sid;
                    Log.d(TAG, "LAST_SID_CALL " + XMPPService.LAST_SID_CALL);
                    Log.d(TAG, "CallCenterEngine.OnReceivedSessionInitiate sendRing call " + call);
                    CallNotificationManager.getInstance(ctx).setNotification(call);
                    SoundManager.getInstance(ctx).startRingtone();
                    VibrateManager.getInstance(ctx).initVibration();
                    SoundManager.getInstance(ctx).pauseMusic();
                    SoundManager.getInstance(ctx).setPlayIncommingMessageSound(false);
                    startTimeOutCall();
                } else {
                    call.sendTerminate("busy");
                }

                // If the Call is already FINISH at this point, it is saved and the field cleared
                // so the engine can take the next session.
                if (call.state == Call.Call_State.FINISH) {
                    call.saveCall();
                    call = null;
                }

            } else if (isCallCrash(jingle)) {
                Log.w(TAG, "OnReceivedSessionInitiate start processing callcrash.");
                // Keeps the old call's progress: if it was in conversation or waiting for
                // acceptance, the replacement is accepted automatically. Only an in-conversation
                // call is finished first, with false.
                boolean mustAnswer = false;
                if (call != null && (call.getState() == Call.Call_State.IN_CONVERSATION || call.getState() == Call.Call_State.WAITING_ACCEPTED))
                    mustAnswer = true;
                if (call != null && call.getState() == Call.Call_State.IN_CONVERSATION)
                    call.finishCall(false);
                call = new Call(jingle, ctx);
                // The notification is rebuilt for the replacement Call and its timer started at
                // once, since the session is treated as already under way rather than ringing.
                CallNotificationManager.getInstance(ctx).clearNotificationCall();
                CallNotificationManager.getInstance(ctx).setNotification(call);
                CallNotificationManager.getInstance(ctx).startTimerNotification();
                VibrateManager.getInstance(ctx).stopVibration();
                SoundManager.getInstance(ctx).stopSound();
                if (mustAnswer)
                    call.aceptCall();
                finalizeTimeOut();
                receivedCallCrash();


            } else {
                // A different peer while a call is active: the session gets a busy reply and is
                // kept in missed_call until finishCall saves it.
                Call call_busy = new Call(jingle, ctx);
                missed_call.add(call_busy);
                call_busy.sendTerminate("busy");
            }

        } catch (CallException ex) {
            // A CallException ends the current call as a send error, and any other exception as a
            // generic error; both handlers run finishCall.
            OnReceivedSendedError();
        } catch (Exception ex) {
            Log.e(TAG, "CallCenterEngine.OnReceivedSessionInitiate ex " + ex
                    .toString());
            ex.printStackTrace();
            OnReceivedError();
        } finally {
            // Releases the service's wake lock once the session-initiate has been handled, on
            // every branch.
            if (service != null) {
                service.releaseWakeLock();
            }
        }
    }

    /**
     * Checks if the phone is in an active GSM call.
     *
     * @return {@code true} if the phone is not in a GSM call, {@code false} otherwise.
     */
    private boolean isPhoneIdle() {
        // Uses ctx, so initialize must have run; true only for CALL_STATE_IDLE, so both ringing
        // and off-hook count as busy.
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Does nothing without a current call. The channel is stored before the address is set and
     * initCall starts media, so initCall sees both.
     */
    @Override
    public void OnReceivedChannel(ChannelIQ channelIQ, Call.TipoChannel channelType) {
        Log.d(TAG, "CallCenterEngine.OnReceivedChannel");
        if (call != null)
            try {

                Log.d(TAG, "CallCenterEngine.OnReceivedChannel call:" + call.getPhone() + " host " + channelIQ.host + "  localport " + channelIQ.localport + " remoteport " + channelIQ.remoteport + " TIPO:" + channelType);

                call.setChannel(channelIQ, channelType);

                // A null localport leaves the address unset. A non-numeric one makes parseInt
                // throw NumberFormatException, which leads to OnReceivedError.
                if (channelIQ.localport != null)
                    call.setAdressConnection(channelIQ.host, Integer.parseInt(channelIQ.localport));


                call.initCall();

            } catch (CallException ex) {
                OnReceivedSendedError();
            } catch (Exception e) {
                Log.d(TAG, "CallCenterEngine.OnReceivedChannel() OnReceivedError ");
                OnReceivedError();
            }
    }

    /**
     * Handles acceptance only for the current call's sid; other accepts are ignored.
     */
    @Override
    public void OnReceivedSessionAccepted(JingleIQ jingle) {
        Log.d(TAG, "CallCenterEngine.OnReceivedSessionAccepted from:" + jingle.getFrom() + " " + isSessionIq(jingle));
        if (isSessionIq(jingle) && call != null) {

            try {
                // Stops the timeout and ringing tone before connecting to the peer's candidates
                // and starting the conversation with the offered payloads; the accepted broadcast
                // goes last.
                finalizeTimeOut();
                SoundManager.getInstance(ctx).stopSound();
                CallNotificationManager.getInstance(ctx).startTimerNotification();
                call.setAdressConnectionCandidate(jingle.JingleIQCandidates);
                call.startConversation(jingle.Payloads);
                receivedAceptedCall();
            } catch (CallException ex) {
                OnReceivedSendedError();
            } catch (Exception e) {
                Log.d(TAG, "CallCenterEngine.OnReceivedSessionAccepted() OnReceivedError ");
                OnReceivedError();
            }
        }
    }

    @Override
    public void OnReceivedSessionInfo(JingleIQ jingle) {
        Log.d(TAG, "CallCenterEngine.OnReceivedSessionInfo from:" + jingle.getFrom() + " " + jingle.info + " " + isSessionIq(jingle));
        if (isSessionIq(jingle)) {
            receivedInfo(jingle.info);
            // Every matching info is broadcast; the ringing tone plays only for "ringing" while
            // this side waits for acceptance, that is on an outgoing call.
            if (jingle.info.compareTo("ringing") == 0 && call != null && call.getState() == Call.Call_State.WAITING_ACCEPTED) {
                SoundManager.getInstance(ctx).soundRinging();
            }

        }
    }


    @Override
    @DebugLog
    public void OnReceivedSessionTerminate(JingleIQ jingle) {
        Log.d(TAG, "[OnReceivedSessionTerminate] from:" + jingle.getFrom() + " " + jingle.reason + " " + isSessionIq(jingle));
        if (isSessionIq(jingle)) {
            // A null reason becomes "" and so falls into the generic ended branch.
            String reason = jingle.reason;
            if (reason == null) {
                reason = "";
            }

            // Busy and decline finish at once, and the busy tone is skipped for calls where
            // isUppTalkCall() is true. Forbidden and other reasons end the session only after the
            // hang-up sound's completion callback.
            if(reason.equalsIgnoreCase("busy") || reason.equalsIgnoreCase("decline")){
                receivedFinishCall(FINISH_MSG_BUSY);
                if (call == null || !call.isUppTalkCall()) {
                    SoundManager.getInstance(ctx).soundBusy();
                }
                terminateSession();
            }else if(reason.equalsIgnoreCase("forbidden")){
                receivedFinishCall(FINISH_MSG_FORBBIDEN);
				SoundManager.getInstance(ctx).soundHangUp(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						terminateSession();
					}
				});
            }else{
                receivedFinishCall(FINISH_MSG_ENDED);
				SoundManager.getInstance(ctx).soundHangUp(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						Log.d(TAG, "[OnReceivedSessionTerminate] hang up sound finished for call ended");
						terminateSession();
					}
				});
            }
        }
    }

    /**
     * Finishes the Call with false, then the engine state. If that first step throws, the error
     * handler also runs finishCall, so finishCall runs twice; the second run finds call null and
     * only resets and rebroadcasts.
     */
    @DebugLog
    public void terminateSession() {
        Log.d(TAG, "[terminateSession]");
        try {
            if (call != null) {
                call.finishCall(false);
            }
        } catch (CallException ex) {
            OnReceivedSendedError();
        } catch (Exception e) {
            Log.d(TAG, "CallCenterEngine.OnReceivedSessionTerminate() OnReceivedError ");
            OnReceivedError();
        }

        finishCall();
    }

    /**
     * Moves the current call to a new target. For example "xmpp:123@host" becomes "123@host"
     * before retryCall and a new channel request; the notification is rebuilt and a sync IQ sent
     * for the derived phone.
     */
    @DebugLog
    @Override
    public void OnReceivedRedirect(String redirectTo) {
        Log.d(TAG, "CallCenterEngine.OnReceivedRedirect:" + redirectTo);
        if (call != null) {
            try {
                String to = redirectTo.replace("xmpp:", "");

                call.retryCall(to);
                call.getChannel();

                String phone = CommonUtils.parseName(to);

                // cambiar el sonido del ringing
                if (call.isUppTalkCall()) {
                    SoundManager.getInstance(ctx).soundRinging();
                }

                CallNotificationManager.getInstance(ctx).clearNotificationCall();
                CallNotificationManager.getInstance(ctx).setNotification(call);

                receivedRedirect();
                Log.d(TAG, "Callcenter userServiceQuery askUserService to " + to + " phone " + phone);


                service.sendSyncPhoneOrEmailIQ(phone);

            } catch (CallException ex) {
                OnReceivedSendedError();
            } catch (Exception e) {
                Log.d(TAG, "CallCenterEngine.OnReceivedRedirect() OnReceivedError ");
                OnReceivedError();
            }
        }
    }

    /**
     * Separate from the current call: builds a Call from the IQ only to save it.
     */
    @Override
    public void OnReceivedMissedCall(JingleIQ jingle) {
        Log.d(TAG, "CallCenterEngine.OnReceivedMissedCall from:" + jingle.getFrom() + "--> saveCall");
        Call call_miss = new Call(jingle, ctx);

        call_miss.saveCall();
    }

    /**
     * Runs when polling gives up. The timeout reason is broadcast and the engine finished only
     * when the hang-up sound completes; the Call's own finishCall is not invoked on this path.
     */
    @Override
    public void OnReceivedCheckConnectionTimeOut() {
        if (call != null) {
            Log.d(TAG, "CallCenterEngine.OnReceivedCheckConnectionTimeOut call:" + call.getPhone());

			SoundManager.getInstance(ctx).soundHangUp(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {

					receivedFinishCall(FINISH_MSG_TIMEOUT_CONNECTION);
					finishCall();
				}
			});


        }
    }

    /**
     * Handles packet errors tied to the current call by looking up the IQ id in iqID_to_msgID and
     * comparing the stored sid with call.sid; the map entry is removed once matched.
     */
    @DebugLog
	@Override
	public void OnReceivedError(String packetID, String myUser, int errorCode, IQ iq, String errorCondition) {
		if (XMPPService.iqID_to_msgID!=null && packetID!=null && XMPPService.iqID_to_msgID.containsKey(packetID)) {
			String sid = XMPPService.iqID_to_msgID.get(packetID);
			Log.d(TAG,"CallCenterEngine.OnReceivedError packet sid:"+packetID+" "+call+" "+sid);
			if (call!=null && sid!=null && call.sid!=null && sid.compareTo(call.sid)==0){
				Log.d(TAG,"CallCenterEngine.OnReceivedError errorCode:"+errorCode);
				if(XMPPService.iqID_to_msgID != null){
					XMPPService.iqID_to_msgID.remove(packetID);
				}

				// feature_not_implemented means the peer can't take the call, so a headline and a
				// chat message are sent instead, then not-supported is broadcast and the call
				// finished.
				if (errorCondition!=null && errorCondition.equalsIgnoreCase(XMPPError.Condition.feature_not_implemented.toString())) {
					String bodyIsCallingYou = service.getString(R.string.s019_cynolin_service_someone_is_calling_you);
					String bodyIsCallingYou_Message = service.getString(R.string.s020_cynolin_service_someone_is_calling_you_message);
					call.sendMessageHeadLine(bodyIsCallingYou);
					call.sendMessage(bodyIsCallingYou_Message);
					receivedError(ERROR_MSG_USER_NOT_SUPPORTED_CALL);
					Log.d("CallCenter","Eliminar la iq almacenada");
					finishCall();
				} else {
					Log.d("CallCenter","ERROR TYPE ->"+iq.toXML());
					// Get the error
					XMPPError error = iq.getError();
					// Check if is a modify redirection error
					if (error.getType() == XMPPError.Type.MODIFY) {
						Log.d("CallCenter","ERROR TYPE MODIFY ->"+iq.toXML());
						String redirectTo = error.getConditionText();
						if (redirectTo != null && redirectTo.length() > 0) {
							OnReceivedRedirect(redirectTo);
						}
					} else {
						receivedError(ERROR_MSG_UNREACHABLE);
						finishCall();
					}


				}
			}
		}

		// This runs for any 503 or service_unavailable error, whether or not the IQ belongs to the
		// current call. Linked networks are synced only when MessageUtils reports Network.CYNOLIN for
		// the sender.
		if(errorCode== 503 || (errorCondition!=null && errorCondition.equals(XMPPError.Condition.service_unavailable.toString()))){
			// Bare address of the IQ sender, used to look up its network and linked networks.
			String jidContact = SmackStringUtils.parseBareAddress(iq.getFrom());
			if (MessageUtils.getNetworkByUserId(jidContact)==Network.CYNOLIN){
				DataBase db=DataBase.getInstance(service);
				List<Network> linkedNetworks = db.getNetworksLinked(jidContact);

				if (linkedNetworks != null) {
					for (Network net : linkedNetworks) {
						service.sendSyncIQ(net);
					}
				}
			}
		}
	}

    /**
     * CallException from the cleanup is only logged, so the broadcast and finishCall still run;
     * without a call, only finishCall runs.
     */
    @Override
    public void OnReceivedSendedError() {
        Log.d(TAG, "CallCenterEngine.OnReceivedSendedError:");
        if (call != null) {

            try {
                call.finishCall(false);
            } catch (CallException e) {
                Log.e(TAG, "Error finishing call", e);
            }
            receivedError(ERROR_MSG_SEND_ERROR);
        }
        finishCall();

    }

    /**
     * Same sequence as OnReceivedSendedError and sends the same ERROR_MSG_SEND_ERROR value.
     */
    @Override
    public void OnReceivedError() {
        Log.d(TAG, "CallCenterEngine.OnReceivedError:");
        if (call != null) {

            try {
                call.finishCall(false);
            } catch (CallException e) {
                Log.e(TAG, "Error finishing call", e);
            }
            receivedError(ERROR_MSG_SEND_ERROR);
        }
        finishCall();

    }

    /**
     * Same sequence as the other error handlers, but broadcasts ERROR_MSG_CHANNEL_ERROR.
     */
    @Override
    public void OnReceivedChannelError() {
        Log.d(TAG, "CallCenterEngine.OnReceivedChannelError:");
        if (call != null) {

            try {
                call.finishCall(false);
            } catch (CallException e) {
                Log.e(TAG, "Error finishing call", e);
            }
            receivedError(ERROR_MSG_CHANNEL_ERROR);
        }
        finishCall();
    }

    /**
     * Called from the Timer's background thread by startTimeOutCall. The timeout broadcast is
     * always sent; when isUppTalkCall() is true nothing more happens here.
     */
    @Override
    public void OnReceivedTimeOutCall() {
        Log.d(TAG, "CallCenterEngine.OnReceivedTimeOutCall()");
        receivedFinishCall(FINISH_MSG_TIMEOUT);
        if (call == null || !call.isUppTalkCall()) {
			SoundManager.getInstance(ctx).soundHangUp(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					try {
						if(call!= null){
							// Ends the session with the "timeout" reason, then resets the engine;
							// failures go to the matching error handler.
							call.finishCallWithError("timeout");
						}
						finishCall();
					} catch (CallException ex) {
						OnReceivedSendedError();
					} catch (Exception e) {
						Log.d(TAG, "CallCenterEngine.OnReceivedTimeOutCall() OnReceivedError ");
						OnReceivedError();
					}

				}
			});
        }
    }

    /**
     * Acepta una llamada iniciada por otro contacto.
     *
     * @throws CallCenterException
     */
    @DebugLog
    public void aceptCall() throws CallCenterException {
        Log.d(TAG, "CallCenterEngine.acceptCall() " + call);
        // Throws when there is no call. Ringing, vibration and the timeout are stopped and audio
        // switched to in-call mode before call.aceptCall, so an exception there still leaves the
        // sounds off.
        if (call == null)
            throw new CallCenterException(CallCenterException.exOtherCallInit);
        try {
            SoundManager soundM = SoundManager.getInstance(ctx);
            soundM.stopRing();
            soundM.stopSound();
            soundM.setAudioInCallMode();
            CallNotificationManager.getInstance(ctx).startTimerNotification();

            VibrateManager.getInstance(ctx).stopVibration();
            finalizeTimeOut();
            call.aceptCall();
        } catch (CallException ex) {
            OnReceivedSendedError();
        } catch (Exception e) {
            Log.d(TAG, "CallCenterEngine.acceptCall() OnReceivedError ");
            OnReceivedError();
        }
    }


    /**
     * Accept a welcome call
     */
    public void acceptWelcomeCall() {
        // Stops the ringtone and plays the welcome message; on completion the managers are reset
        // and WELCOME_CALL is broadcast. No Call object is involved.
        Log.d(TAG, "[acceptWelcomeCall]");
        SoundManager soundM = SoundManager.getInstance(ctx);
        soundM.stopRing();

        soundM.welcomeCall(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                Log.d(TAG, "[acceptWelcomeCall] message finished");
                hangUpWelcomeCall();
                receivedFinishWelcomeCall();
            }
        });


        CallNotificationManager.getInstance(ctx).startTimerNotification();

        VibrateManager.getInstance(ctx).stopVibration();
        finalizeTimeOut();
    }

    /**
     * Only resets the managers and timer; the call field is left untouched.
     */
    public void hangUpWelcomeCall(){
        rebootEngine();
    }

    /**
     * Finishes with an empty reason.
     */
    @DebugLog
    public void finishCall() {
        finishCall("");
    }
    /**
     * Saves the current call before clearing the field, then saves and clears missed calls and
     * resets managers and timer. It then broadcasts the finish reason and sends statusCall(0) to
     * each non-null listener.
     */
    @DebugLog
    public void finishCall(String reason) {
        PhoneProfile myProfile = CynolinApplication.getInstance().getPhoneProfile();
        Log.d(TAG, "CallCenterEngine.finishCall() " + call + " " + myProfile.getOnBackground());

        if (call != null)
            call.saveCall();

        // The loop variable shadows the call field, so saveCall here applies to each missed call.
        for (Call call : this.missed_call)
            call.saveCall();
        this.missed_call.clear();
        rebootEngine();

        call = null;
        receivedFinishCall(reason);



        if (service!=null && service.listener!=null) {


            for (ServiceListener srvLis : service.listener.values()) {
                Log.d(TAG, " statusCall  srvLis  "+ srvLis);
                if (srvLis != null) {
                    srvLis.statusCall(0);
                }
            }
        }

    }

    /**
     * Termina la llamada actual.
     *
     * @throws CallCenterException
     */
    public void hungUp() throws CallCenterException {
        // Delegates with an empty finish reason.
        hungUp("");
    }

    /**
     * Local hang-up: the Call is finished with true, while the remote and error paths pass false;
     * with no call it only logs.
     */
    @DebugLog
    public void hungUp(String reason) {
        Log.d(TAG, "CallCenterEngine.hungUp() " + call);
        if (call != null) {
            try {
                call.finishCall(true);
                finishCall(reason);
            } catch (CallException ex) {
                OnReceivedSendedError();
            } catch (Exception e) {
                Log.d(TAG, "CallCenterEngine.hungUp() OnReceivedError ");
                OnReceivedError();
            }
        } else {
            Log.w(TAG, "Wanted to hungUp, but call was unexisting. Bail out");
        }
    }

    /**
     * Runs once the service is authenticated: starts the 60-second timer, attaches the service and
     * requests a channel, whose reply arrives in OnReceivedChannel. Any exception ends the call as
     * a send error.
     */
    private void callWithCynolinService(final String phone) {
        Log.d(TAG, "CallCenterEngine.callWithCynolinService " + phone);
        try {
            startTimeOutCall();

            call.setService(this.getService());
            call.getChannel();
        } catch (Exception ex) {
            OnReceivedSendedError();
        }
    }

    /**
     * Realiza una llamada a un contacto remoto.
     *
     * @throws CallCenterException
     */
    @DebugLog
    public void call(final String phone) throws CallCenterException {
		// Rejects a new call while one is active; a leftover Call in FINISH state is simply
		// replaced.
		if (call!=null && call.getState() != Call.Call_State.FINISH) {
			throw new CallCenterException(CallCenterException.exOtherCallInit);
		}

		try {


            call = new Call(phone, ctx);
            show();

            // Reset runs after show and before the pre-connecting sound starts, so it clears
            // earlier sounds, vibration and timers without silencing the new one.
            rebootEngine();


			CallNotificationManager.getInstance(ctx).setNotification(call);

			SoundManager.getInstance(ctx).soundPreConnecting();

			SoundManager.getInstance(ctx).pauseMusic();
			SoundManager.getInstance(ctx).setPlayIncommingMessageSound(false);
			// Removes poll messages of any earlier call so a single chain runs for this number;
			// the first check comes after timeGhost ms.
			tryCheckConnection = 0;
			handler.removeCallbacksAndMessages(null);
			Message msg = Message.obtain();
			Bundle data = new Bundle();
			data.putString(callGhost, phone);
			msg.setData(data);
			handler.sendMessageDelayed(msg, timeGhost);

		} catch (Exception ex) {
			Log.e(TAG, "CallCenterEngine.call() OnReceivedError ex " + ex
					.toString());
			OnReceivedError();
		}
	}

    /**
     * True only when a call exists and its sid equals the IQ's sid.
     */
    public boolean isSessionIq(JingleIQ iq) {

        return call != null && iq.sid.compareTo(call.sid) == 0;
    }

    /**
     * Broadcasts the session info text; nothing is sent before initialize sets ctx.
     */
    @DebugLog
    private void receivedInfo(String info) {
        Intent i = new Intent();
        i.setAction(CALL);
        i.putExtra(CALL_TYPE, CALL_INFO);
        i.putExtra(CALL_INFO_MSG, info);
        if (ctx != null)
            ctx.sendBroadcast(i);
    }

    /**
     * Sends statusCall(1) to each non-null listener, the counterpart of statusCall(0) in
     * finishCall; service must be set here.
     */
    private void receivedAceptedCall() {
        Log.d(TAG, "CallCenterEngine.receivedAceptedCall() ");
        SoundManager.getInstance(ctx).setAudioInCallMode();
        for (ServiceListener srvLis : service.listener.values()) {
            Log.d(TAG, " statusCall  srvLis  "+ srvLis);
            if (srvLis != null) {
                srvLis.statusCall(1);
            }
        }

        Intent i = new Intent();
        i.setAction(CALL);
        i.putExtra(CALL_TYPE, CALL_ACEPTED);
        if (ctx != null)
            ctx.sendBroadcast(i);
    }

    /**
     * Broadcasts a finish event with the given reason.
     */
    @DebugLog
    public void receivedFinishCall(String reason) {
        Intent i = new Intent();
        i.setAction(CALL);
        i.putExtra(CALL_TYPE, CALL_FINISH);
        i.putExtra(CALL_FINISH_MOTIVO, reason);
        if (ctx != null)
            ctx.sendBroadcast(i);

    }


    /**
     * Tells receivers that the welcome message ended.
     */
    public void receivedFinishWelcomeCall() {
        Log.d(TAG, "[receivedFinishWelcomeCall] ctx null ? " + (ctx == null));
        Intent i = new Intent();
        i.setAction(CALL);
        i.putExtra(CALL_TYPE, WELCOME_CALL);
        if (ctx != null)
            ctx.sendBroadcast(i);

    }


    /**
     * Plays the hang-up sound with no completion listener, so callers continue at once instead of
     * waiting for it.
     */
    @DebugLog
    private void receivedError(String info) {

        SoundManager.getInstance(ctx).soundHangUp(null);

        Log.d(TAG, "CallCenterEngine.receivedError " + info);
        Intent i = new Intent();
        i.setAction(CALL);
        i.putExtra(CALL_TYPE, CALL_ERROR);
        i.putExtra(CALL_ERROR_MSG, info);
        if (ctx != null)
            ctx.sendBroadcast(i);
    }

    /**
     * Broadcasts that the call was redirected.
     */
    private void receivedRedirect() {
        Log.d(TAG, "CallCenterEngine.receivedRedirect() ");

        Intent i = new Intent();
        i.setAction(CALL);
        i.putExtra(CALL_TYPE, CALL_REDIRECT);
        if (ctx != null)
            ctx.sendBroadcast(i);
    }

    /**
     * Broadcasts that the current call was replaced by a new session from the same peer.
     */
    @DebugLog
    private void receivedCallCrash() {

        Intent i = new Intent();
        i.setAction(CALL);
        i.putExtra(CALL_TYPE, CALL_CALLCRASH);
        if (ctx != null)
            ctx.sendBroadcast(i);
    }


    /**
     * Returns true when there is no call, when either name is missing, or when the name parts
     * match ignoring case. For example, an empty call.to leaves num1 null, so any sender matches.
     */
    private boolean isCallCrash(JingleIQ iq) {

        Log.d(TAG, "CallCenterEngine.isCallCrash ");
        if (call != null) {
            String num1 = null;
            if (!TextUtils.isEmpty(call.to)) {
                num1 = SmackStringUtils.parseName(call.to);
            }
            String num2 = null;
            if (!TextUtils.isEmpty(iq.getFrom())) {
                num2 = SmackStringUtils.parseName(iq.getFrom());
            }

            Log.d(TAG, "CallCenterEngine.isCallCrash comparing: " + num1 + " and " + num2);

            return ((num1 != null && num2 != null && num1.equalsIgnoreCase(num2)) || num1 == null || num2 == null);
        } else
            return true;
    }

    /**
     * Inicialización del engine, para reiniciarlo.
     * <ul>
     * <li>{@link CallNotificationManager#init()}</li>
     * <li>{@link SoundManager#init()}</li>
     * <li>{@link VibrateManager#init()}</li>
     * <li>{@link #finalizeTimeOut()}</li>
     * </ul>
     */
    @DebugLog
    public void rebootEngine() {
        // Resets the managers before cancelling the timer; called by finishCall, call() and
        // hangUpWelcomeCall.
        CallNotificationManager.getInstance(ctx).init();
        SoundManager.getInstance(ctx).init();
        VibrateManager.getInstance(ctx).init();
        finalizeTimeOut();
    }

    /**
     * Safe to call repeatedly; with no timer it does nothing.
     */
    public void finalizeTimeOut() {
        Log.d(TAG, "CallCenterEngine.finalizeTimeOut()");
        if (this.timeOutCall != null) {
            timeOutCall.cancel();
            timeOutCall = null;
        }
    }

    /**
     * Timer to finalize no answered call.
     * <ul>
     * <li>finalizeTimeOut()</li>
     * <li>new Timer()</li>
     * <li>timeOutCall.schedule()</li>
     * </ul>
     * <p>
     * {@code OnReceivedTimeOutCall()}
     */
    private void startTimeOutCall() {
        // Cancels any earlier timer first, so one timeout is pending at a time; 60 * 1000 = 60000
        // ms.
        finalizeTimeOut();
        timeOutCall = new Timer();
        timeOutCall.schedule(new TimerTask() {

            @Override
            public void run() {
                OnReceivedTimeOutCall();
            }
        }, 60 * 1000);
    }


	/**
	 * Launches the call screen only when a call exists. NEW_TASK lets it start from a non-Activity
	 * context, and SINGLE_TOP with CLEAR_TOP reuse an existing CallActivity.
	 */
	public void show(){
		Log.d(TAG,"[show] call: " + call);
		if (call!=null){
			wakeLock.acquire(2000);
			Intent i = new Intent(ctx, CallActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ctx.startActivity(i);
		}
	}


    /**
     * Like show but without the call check, and marks the intent with WELCOME_CALL so the activity
     * knows which flow it serves.
     */
    public void showWelcomeCall() {
        Log.d(TAG, "[showWelcomeCall]");
        wakeLock.acquire(2000);
        Intent i = new Intent(ctx, CallActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra(WELCOME_CALL, true);
        ctx.startActivity(i);
    }

    /**
     * Obtiene la llamada actual.
     *
     * @return Call
     */
    public Call getCall() {
        // Null when no call is active.
        return this.call;
    }

    /**
     * Obtiene el teléfono la persona a la q se esta llamando o el q llama.
     */
    public String getPhone() {
        // Returns null when idle.
        return call != null ? call.getPhone() : null;
    }

    /**
     * SoundManager is always updated and the Call only when present, so a setting made between
     * calls reaches the sound manager alone.
     */
    public void setSpeakerMode(boolean estate) {
        Log.d(TAG, "CallCenterEngine.setSpeakerMode " + estate);
        SoundManager.getInstance(ctx).setSpeaker(estate);
        if (call != null)
            call.setSpeaker(estate);
    }

    /**
     * Same pattern as setSpeakerMode: SoundManager always, the Call only when present.
     */
    public void setMuteMode(boolean estate) {
        Log.d(TAG, "CallCenterEngine.setMuteMode " + estate);
        SoundManager.getInstance(ctx).setMute(estate);

        if (call != null)
            call.setMute(estate);
    }


	/**
	 * Must run before any method that uses ctx or wakeLock. It creates the non-reference-counted
	 * wake lock and builds the three managers with this context.
	 */
	public void initialize(ContextWrapper contex){
		ctx = contex;
		PowerManager pm = (PowerManager)ctx.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, TAG);
		wakeLock.setReferenceCounted(false);

		CallNotificationManager.getInstance(ctx);
		VibrateManager.getInstance(ctx);
		SoundManager.getInstance(ctx);


	}

}
