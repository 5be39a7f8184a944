/*
 * Resolves a phone number, username or JID to a local Contact and, by default, opens its
 * conversation. openConversationAsync normalizes the input and can show a progress dialog.
 * selectContactAsync then does the lookup on a new thread: it asks the user service through
 * checkWithUserservice, creates or loads the contact in the database and requests the SMS seconds
 * left for each phone network. It posts the outcome back through a Handler created on the calling
 * thread. With no listener, success continues to checkUserMessageNetwork, which asks the server
 * whether each network can be messaged and starts ConversationActivity on the main thread.
 */
package com.cynolin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.newmessage.NewConversationActivity;
import com.cynolin.service.XMPPService;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.service.xmpplisteners.IQPacketListener;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;
import com.cynolin.smackx.stanza.iq.SyncIQExt;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.PhoneUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.List;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.exceptions.Exceptions;
import rx.schedulers.Schedulers;

public class SelectContactHelper {

    private static final String TAG = "SelectContactHelper";

    /**
     * Result codes of checkWithUserservice, which also reach OnDBAccessFinished.onError; codes of
     * 1 or more mean the user was found on the service, and selectContactAsync treats those as
     * success.
     */
    public static final int FAILED = -1;
    public static final int NOT_UPPTALK = 0;
    public static final int PHONE_AND_UPPTALK = 1;
    public static final int USERNAME_AND_UPPTALK = 2;
    public static final int NOT_CONNECTED = -2;
    public static final int SERVICE_NULL = -3;

	/**
	 * Default path: no listener, no XMPPService and a progress dialog; a found contact goes on to
	 * the conversation screen, which needs activity to be a UppTalkBaseActivity.
	 */
	public static void openConversationAsync ( final Activity activity, final String phoneOrName, final boolean finishActivity ) {
        openConversationAsync(activity, phoneOrName, finishActivity, null, null, true);
    }

    /**
     * Lookup only: the listener receives the contact and no conversation is opened; a progress
     * dialog shows meanwhile.
     */
    public static void getUserAsync(final Activity activity, final String phoneOrName, final XMPPService xmppService, final OnDBAccessFinished listener) {
        openConversationAsync(activity, phoneOrName, false, xmppService, listener, true);
    }

    /**
     * Same as getUserAsync but without the progress dialog.
     */
    public static void getUserAsyncNoProgress(final Activity activity, final String phoneOrName, final XMPPService xmppService, final OnDBAccessFinished listener) {
        openConversationAsync(activity, phoneOrName, false, xmppService, listener, false);
    }

	/**
	 * Does nothing when the activity is already finishing, so no dialog or lookup is started for
	 * it.
	 */
	public static void openConversationAsync ( final Activity activity, final String phoneOrName, final boolean finishActivity, final XMPPService xmppService, final OnDBAccessFinished listener, final Boolean showLoadingDialog) {
		if (!activity.isFinishing()) {

            final ProgressDialog dialog;
            if(showLoadingDialog) {
                dialog = new ProgressDialog(activity);
                dialog.setMessage(activity.getString(R.string.loading));
                dialog.show();
            } else {
                dialog = null;
            }

            // Use the node part if a JID was given
            String phoneOrNameAux = phoneOrName;
            // When parseName yields an empty value, the original input is used unchanged.
            String auxParseName = SmackStringUtils.parseName(phoneOrName);
            if(!TextUtils.isEmpty(auxParseName)) {
                phoneOrNameAux = auxParseName;
            }

            // To lowercase
            phoneOrNameAux = phoneOrNameAux.toLowerCase();

            // Search DataBase
            selectContactAsync(activity, phoneOrNameAux, new OnDBAccessFinished() {
                @Override
                public void onSuccess(Contact contact) {
                    // The dismissal is wrapped so an exception from the dialog cannot stop the
                    // result from being delivered.
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if(listener != null) {
                        listener.onSuccess(contact);
                    } else {
                        // Without a listener the activity is cast to UppTalkBaseActivity, so
                        // callers that pass no listener must supply one of those.
                        checkUserMessageNetwork((UppTalkBaseActivity)activity, contact, finishActivity);
                    }
                }

                @Override
                public void onError(int resultCode) {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The listener is told first, but the toast below is still shown whether or
                    // not a listener exists.
                    if(listener != null) {
                        listener.onError(resultCode);
                    }

                    // SERVICE_NULL and any other code fall to the generic error toast; e.g. a
                    // non-dialable name looked up with no XMPPService yields -3 and shows the
                    // plain error message.
                    switch(resultCode) {
                        case NOT_CONNECTED:
                            Toast.makeText(activity, activity.getString(R.string.call_error_no_connected_server), Toast.LENGTH_LONG).show();
                            break;
                        case FAILED:
                            Toast.makeText(activity, activity.getString(R.string.unexpected_error), Toast.LENGTH_LONG).show();
                            break;
                        case NOT_UPPTALK:
                            Toast.makeText(activity, activity.getString(R.string.signup2_user_does_not_exist), Toast.LENGTH_LONG).show();
                            break;
                        default:
                            Toast.makeText(activity, activity.getString(R.string.error), Toast.LENGTH_LONG).show();
                    }
                }
            }, xmppService);
			
		}
	}

    @DebugLog
    private static boolean checkUserMessageNetwork(final UppTalkBaseActivity baseActivity, final Contact contact, final boolean finishActivity) {
        // Each network of the contact emits one boolean, and each true value starts a
        // ConversationActivity.
        List<Network> networkList = contact.getNetworkList();
                Observable.from(networkList)
                        .map((Network network) -> {
                            Boolean result = false;
                            // A contact already flagged as on the service counts as reachable on
                            // every network, with no server query.
                            if(contact.isUppTalk()) {
                                result = true;
                            } else {
                                String jid = network.getName();
                                // Bare names get the fixed domain suffix, so the service IQ
                                // targets a full JID.
                                if (!jid.contains("@")) {
                                    jid += "@ym.ms";
                                }
                                if (baseActivity != null && baseActivity.xmppService != null && baseActivity.xmppService.mXMPPConnection != null) {
                                    try {
                                        final EnergyVoiceServiceIQ serviceIQ = new EnergyVoiceServiceIQ(baseActivity.xmppService.mXMPPConnection.getUser(), jid);
                                        // Blocks the io-scheduler thread until the reply arrives,
                                        // or throws on timeout, an error reply or a lost
                                        // connection.
                                        final EnergyVoiceServiceIQ reply = baseActivity.xmppService.mXMPPConnection.createPacketCollectorAndSend(serviceIQ).<EnergyVoiceServiceIQ>nextResultOrThrow();
                                        if (reply != null && reply.getType() != IQ.Type.error) {
                                            // The network is reachable unless the reply's SMS
                                            // status is exactly "forbidden".
                                            if (!reply.getStatusSMS().equals("forbidden")) {
                                                result = true;
                                            }
                                        } else {
                                            result = false;
                                        }
                                    } catch (XMPPException | SmackException.NotConnectedException | SmackException.NoResponseException e) {
                                        Log.e(TAG, "[CheckuserMessageNetwork] Error with service : " + e.getLocalizedMessage());
                                        // Exceptions are rethrown unchecked, so they end the
                                        // stream and reach the error callback, which shows a
                                        // toast.
                                        throw Exceptions.propagate(e);
                                    }
                                } else {
                                    // A missing activity, service or connection is treated as an
                                    // error rather than as "unreachable".
                                    throw Exceptions.propagate(new Exception("Connection error"));
                                }
                            }
                            return result;
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(baseActivity.bindToLifecycle())
                        .subscribe(result -> {
                            // Runs on the main thread; a false result gives feedback only when the
                            // caller is a NewConversationActivity.
                            if(result) {
                                Intent intent = new Intent(baseActivity, ConversationActivity.class);
                                // ConversationActivity receives the contact id under this extra
                                // key.
                                intent.putExtra("com.cynolin.conversationscreen.ConversationActivity.Contact", contact.getId());
                                baseActivity.startActivity(intent);
                                if (finishActivity) baseActivity.finish();
                            } else if(baseActivity instanceof NewConversationActivity) {
                                ((NewConversationActivity) baseActivity).showNotReachableUserDialog();
                            }
                        }, throwable -> {
                            Log.e(TAG, "Error checking contact : " + throwable.getLocalizedMessage());
                            Toast.makeText(baseActivity, R.string.error, Toast.LENGTH_LONG).show();
                        });
        // The check runs asynchronously, so the method returns false before any result is known.
        return false;
    }

    /**
     * Callback for contact lookups; selectContactAsync invokes it through the Handler created on
     * the calling thread.
     */
    public interface OnDBAccessFinished {
        void onSuccess(Contact contact);
        void onError(int resultCode);
    }

    /**
     * Does nothing for an empty input. Otherwise it creates a Handler on the calling thread, which
     * therefore needs a Looper, and runs the lookup on a new plain thread; the listener is always
     * called on that Handler's thread, never on the worker.
     */
    @DebugLog
    public static void selectContactAsync(final Context context, final String phonePlusName, final OnDBAccessFinished listener, final XMPPService xmppService) {
        if (!TextUtils.isEmpty(phonePlusName)) {

            final Handler handler = new Handler();

            new Thread(() -> {

                int userServiceResult;
                final Contact contact;
                boolean isDialable;

                // Whitespace, hyphens and parentheses are stripped before formatting; e.g. "555
                // (123) 45-67" becomes "5551234567".
                String phonePlusNameAux = phonePlusName.replaceAll("[\\s\\-()]", "");
                phonePlusNameAux = PhoneUtils.getFormattedPhone(phonePlusNameAux);

                // A blocking network round trip on the worker thread.
                userServiceResult = checkWithUserservice(phonePlusNameAux, xmppService);

                isDialable = CommonUtils.isDialable(phonePlusNameAux);
                // A dialable number succeeds even when the service does not know it or could not
                // be reached, while other input needs a positive service result; e.g. a username
                // with result 2 passes, and with 0 it fails.
                if (isDialable || userServiceResult >= 1) {

                    DataBase dB = DataBase.getInstance(context);

                    // Only a non-dialable username confirmed as an XMPP account is stored under
                    // the service network with the domain suffix; everything else becomes a
                    // telephony contact.
                    if (!isDialable && userServiceResult == USERNAME_AND_UPPTALK) {
                        contact = dB.getContactWithConversationOrCreate(phonePlusNameAux + "@ym.ms", Network.CYNOLIN, null);
                    } else {
                        contact = dB.getContactWithConversationOrCreate(phonePlusNameAux, Network.TELEPHONY, null);
                    }

                    List<Network> networkList = contact.getNetworkList();

                    if (networkList != null) {
                        // For each phone network, request the SMS seconds left
                        for (Network n : networkList) {
                            // SMS seconds are requested only for phone networks, and only when a
                            // service is available.
                            if (n != null && n.isPhoneOrPlusNumber() && xmppService != null) {
                                xmppService.getSmsSecondsLeft(n);
                            }
                        }
                    }

                    // Posting to the Handler makes the listener run on the thread that called
                    // selectContactAsync.
                    handler.post(() -> {
                        if(listener != null) {
                            listener.onSuccess(contact);
                        }
                    });
                } else {
                    // The raw service result is passed on; e.g. NOT_UPPTALK for an unknown,
                    // non-dialable name.
                    handler.post(() -> {
                        if(listener != null) {
                            listener.onError(userServiceResult);
                        }
                    });

                }
            }).start();
        }
    }

    /**
     * Looks for an user on the service
     *
     * @param phone The phone to look for
     * @param service The XMPPService to make the request
     * @return NOT_UPPTALK           if user isn't on uppTalk
     *         PHONE_AND_UPPTALK     if phone number is on uppTalk
     *         USERNAME_AND_UPPTALK  if username is on uppTalk
     *         FAILED                if any other error happened
     *         NOT_CONNECTED         if service is not authenticated on the server
     *         SERVICE_NULL          if service is null
     */
    @DebugLog
    public static int checkWithUserservice ( final String phone, XMPPService service ) {
        int result = NOT_UPPTALK;
        if ( service != null ) {
            if ( service.isAuthenticated( false ) ) {
                // The request carries the same value twice, once as a phone item and once as an
                // XMPP item with the domain suffix, so a single round trip checks both forms.
                final SyncIQExt syncIqBody = new SyncIQExt();
                final SyncIQExt.Item requestPhoneItem = new SyncIQExt.Item();
                requestPhoneItem.setValue( phone );
                final SyncIQExt.Item requestXmppItem = new SyncIQExt.Item();
                requestXmppItem.setValue( phone + "@ym.ms" );
                syncIqBody.addItem( requestPhoneItem, SyncIQExt.ITEM_TYPE.PHONE );
                syncIqBody.addItem( requestXmppItem, SyncIQExt.ITEM_TYPE.XMPP );
                // The collector is created before sending, so a fast reply with this stanza id
                // cannot be missed; it is cancelled on both the failure and the reply path.
                PacketCollector collector = service.mXMPPConnection.createPacketCollector( new StanzaIdFilter( syncIqBody.getStanzaId() ) );
                try {
					// A send failure is logged and the result becomes FAILED at once.
					service.mXMPPConnection.sendStanza( syncIqBody );
				} catch (SmackException.NotConnectedException e) {
					e.printStackTrace();
					collector.cancel();
					return FAILED;
				}

                IQ resp = null;

                // Waits at most Smack's default reply timeout; a timeout gives null and therefore
                // FAILED.
                resp = (IQ)collector.nextResult( SmackConfiguration.getDefaultPacketReplyTimeout() );
                collector.cancel();

                if (resp == null || resp.getError() != null) {
                    result = FAILED;
                } else {

                    // If the reply is some other IQ type, body stays null and the lookups below
                    // throw a NullPointerException, which is caught, so the result stays
                    // NOT_UPPTALK.
                    SyncIQExt body = null;
                    try {
                        body = (SyncIQExt) resp;
                    } catch (java.lang.ClassCastException e ) {
                        e.printStackTrace();
                    }

                    List<SyncIQExt.Item> phoneItems = null;
                    SyncIQExt.Item itemPhone = null;
                    try {
                        phoneItems = body.getItems(SyncIQExt.ITEM_TYPE.PHONE);
                        // Only the first phone item is examined; an empty or missing list leaves
                        // itemPhone null.
                        itemPhone = phoneItems.get(0);
                    }
                    catch ( NullPointerException | IndexOutOfBoundsException e ) {
                        e.printStackTrace();
                    }

                    List<SyncIQExt.Item> xmppItems = null;
                    SyncIQExt.Item itemXMPP = null;
                    try {
                        xmppItems = body.getItems(SyncIQExt.ITEM_TYPE.XMPP );
                        itemXMPP = xmppItems.get(0);
                    }
                    catch ( NullPointerException | IndexOutOfBoundsException e ) {
                        e.printStackTrace();
                    }

                    // A non-empty JID means the phone is registered: a telephony contact is
                    // ensured and synced with that JID.
                    if ( itemPhone != null && !TextUtils.isEmpty( itemPhone.getJID() ) ) {
                        DataBase dB = DataBase.getInstance(service);
                        dB.getContactWithNetworkOrCreate( itemPhone.getValue(), Network.TELEPHONY );
                        IQPacketListener.searchAndSync(service, itemPhone.getValue(), itemPhone.getJID());
                        result = PHONE_AND_UPPTALK;
                    }
                    // Checked after the phone item, so when both items carry JIDs the result ends
                    // as USERNAME_AND_UPPTALK; only the phone one gives PHONE_AND_UPPTALK.
                    if ( itemXMPP != null && !TextUtils.isEmpty( itemXMPP.getJID() ) ) {
                        IQPacketListener.searchAndSync( service, itemXMPP.getValue(), itemXMPP.getJID() );
                        result = USERNAME_AND_UPPTALK;
                    }
                }
            } else {
                // Not authenticated, so no request is sent.
                result = NOT_CONNECTED;
            }
        } else {
            result = SERVICE_NULL;
        }
        return result;
    }
}
