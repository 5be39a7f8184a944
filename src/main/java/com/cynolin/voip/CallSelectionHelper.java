/*
 * Decides how a call to a contact is placed and starts it from the held activity. call picks the
 * contact's UppTalk or linked networks, falling back to phone numbers, and either calls the single
 * candidate through callToNetwork or shows a picker whose listener calls back into callToNetwork.
 * callToNetwork needs mustCall to pass, then resolves telephony numbers to users asynchronously.
 * It ends in an on-net call through callOnNetCheckingTime, or in an out call guarded by
 * hasEnoughCredits. networksInDialog and contactInDialog are shared state, set just before each
 * picker opens and read by both selection listeners.
 */
package com.cynolin.voip;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.R;
import com.cynolin.SelectContactHelper;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.products.credits.CreditsActivity;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.ConnectionUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.XMPPConnection;

public class CallSelectionHelper {

    private static final String TAG = "CallSelectionHelper";
    /**
     * Checked by mustCall for authentication before any call; may be null, in which case every
     * call is refused with the not-connected popup.
     */
    private XMPPService mBoundService;
    /**
     * Used for dialogs, string lookups and launching every call from this helper.
     */
    private Activity mActivity;

    public CallSelectionHelper (Activity activity, XMPPService boundService){
        this.mBoundService = boundService;
        this.mActivity = activity;
    }


    /**
     * Networks shown in the latest picker, indexed by the row the user selects; each
     * launchSeveralNumber call overwrites it.
     */
    private List<Network> networksInDialog;
    /**
     * Contact belonging to the latest picker, passed back into callToNetwork when a row is chosen.
     */
    private Contact contactInDialog;
    /**
     * Credit threshold in seconds; hasEnoughCredits refuses a call at or below this value.
     */
    private static final int MIN_SECONDS_FOR_CALL = 60;


    @DebugLog
    public void call(final Contact contact) {
        Log.d(TAG, "[call] start calling " + ((contact == null) ? "null" : contact.getName()));

        if (contact != null) {
            List<Network> mList = contact.getNetworkList();
            final ArrayList<Network> nids = new ArrayList<>();
            final ArrayList<Network> allNids = new ArrayList<>();

            // UppTalk networks are kept as they are, linked networks are replaced by the network
            // they link to, and phone networks go only to the fallback list; any other type is
            // dropped.
            for (Network network : mList) {
                Network nid = null;
                if (network.isUppTalk()) {
                    nid = network;
                    nids.add(nid);
                } else if (network.isLinkedToCynolin()) {
                    nid = network.getNetwork();
                    nids.add(nid);
                } else if (network.isPhone()) {
                    nid = network;
                }
                // Only the fallback list is checked for duplicates before adding.
                if (nid != null && !allNids.contains(nid)) {
                    allNids.add(nid);
                }
            }

            ArrayList<Network> networkList;
            // Phone numbers are used only when the contact has no UppTalk or linked network; e.g.
            // a contact with one UppTalk network and two numbers is called straight on that
            // network with no picker.
            if (nids.isEmpty()){
                networkList = allNids;
            } else {
                networkList = nids;
            }
            Log.d(TAG, "selectContactToCall nids " + networkList.size());
            // Two or more candidates open a picker; an empty list means nothing happens and no
            // message is shown.
            if (networkList.size() > 1) {
                launchSeveralNumber(contact, networkList, selectChannelListener);
            } else if (!networkList.isEmpty()) {
                callToNetwork(contact, networkList.get(0));
            }


        }
    }

    @DebugLog
    public void callToNetwork(final Contact contact, Network network) {
        // check for proper network id.
        if (network == null) {
            Log.e(TAG, "Trying to call to a null network!");
            return;
        }
        Log.d(TAG, "[callNetwork] start calling netowrk " + network.getName());
        // check if is connected
        if (mustCall()) {
            // Network.TELEPHONY networks are first resolved to a user. A UppTalk user is called on net;
            // otherwise, or if the lookup fails, an out call is placed only when credits allow.
            if (network.getType() == Network.TELEPHONY) {
                final Network finalNetwork = network;
                // The lookup is asynchronous, so this method returns before any call starts and
                // the outcome is decided in the callbacks below.
                SelectContactHelper.getUserAsync(mActivity, network.getNetworkId(), mBoundService
                        , new SelectContactHelper.OnDBAccessFinished() {
                            @Override
                            public void onSuccess(Contact user) {
                                if (user.isUppTalk()) {
                                    // The on-net call targets the user's cynolin network id, not
                                    // the number that was looked up.
                                    String nId = user.getCynolinNetwork().getNetworkId();
                                    callOnNetCheckingTime(mActivity, user, nId);
                                } else {
                                    if (hasEnoughCredits(mActivity, network)) {
                                        CommonUtils.launchCallOut(mActivity, finalNetwork.getNetworkId());
                                    }
                                }
                            }

                            @Override
                            public void onError(int errorCode) {
                                // A failed lookup still falls back to an out call on the dialled
                                // number, subject to the same credits check.
                                Log.d(TAG, "Error retrieving user for number" + finalNetwork.getNetworkId() + " errorCode:" + errorCode + " placing out call instead");
                                if (hasEnoughCredits(mActivity, network)) {
                                    CommonUtils.launchCallOut(mActivity, finalNetwork.getNetworkId());
                                }
                            }
                        }
                );
            } else {
                String nid = network.getNetworkId();
                callOnNetCheckingTime(mActivity, contact, nid);
            }
        }
    }

    @DebugLog
    public void callOnNetCheckingTime(final Activity activity, final Contact contact , final String jid){
        // Only a FragmentActivity can host the last-activity check; any other activity skips it
        // and calls on net directly.
        if (activity instanceof FragmentActivity){
            final ArrayList<Network> phoneNetworks = new ArrayList<>();
            for (Network net : contact.getNetworkList()){
                if (net.isPhone()){
                    phoneNetworks.add(net);
                }
            }
            // The off-net option needs at least one phone number, so a contact without numbers is
            // called on net with no check.
            if(!phoneNetworks.isEmpty()){
                tryToCallOnNet((FragmentActivity) mActivity, contact.getName(), jid, new OnTryToCallOnNetResult() {
                    @Override
                    public void needCallOnNet(int numberOfDaysPassed) {
                        CommonUtils.launchCallOnNet(mActivity, jid);
                    }

                    @Override
                    public void needCallOffNet(int numberOfDaysPassed) {
                        // Several numbers open a picker whose listener calls out directly; a
                        // single number is called out at once.
                        if (phoneNetworks.size() > 1) {
                            launchSeveralNumber(contact, phoneNetworks,selectChannelListenerDirectOut);
                        } else {
                            CommonUtils.launchCallOut(mActivity, phoneNetworks.get(0).getNetworkId());
                        }
                    }
                });
            } else {
                Log.e(TAG ,"This user is UT but doesn't have phone numbers to place a cell call");
                CommonUtils.launchCallOnNet(mActivity, jid);
            }
        } else {
            Log.fatal(TAG, "mActivity isn't instance of FragmentActivity, we cannot ask for last activity.", new Log.FatalException("mActivity isn't instance of FragmentActivity, we cannot ask for last activity."));
            CommonUtils.launchCallOnNet(mActivity, jid);
        }
    }



    @DebugLog
    private boolean mustCall() {
        // Returns true only when the network connection check passes and the service exists and is
        // authenticated; otherwise exactly one popup explains which of the two failed.
        boolean canCall = false;
        if (ConnectionUtils.checkConnection(mActivity)) {
            if (mBoundService != null && mBoundService.isAuthenticated(false)) {
                canCall = true;
            } else {
                String title = mActivity.getString(R.string.cynolin_offline_title);
                String text = mActivity.getString(R.string.call_error_no_connected_server);
                CommonUtils.showPopupNoConnectedXmpp(mActivity, title, text);
            }
        } else {
            String title = mActivity.getString(R.string.cynolin_offline_title);
            String text = mActivity.getString(R.string.call_error_no_connected_internet);
            CommonUtils.showPopupNoInternetConnection(mActivity, title, text);
        }
        return canCall;
    }


    /**
     * Maps the chosen row to networksInDialog and restarts callToNetwork, so the connection check
     * runs again; a null list yields a null network, which callToNetwork logs and ignores.
     */
    private MaterialDialog.ListCallback selectChannelListener = new MaterialDialog.ListCallback() {
        @Override
        public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
            Network network = null;
            if (networksInDialog != null) {
                network = networksInDialog.get(i);
            }
            callToNetwork(contactInDialog, network);
        }
    };

    /**
     * Serves the phone-number picker after an off-net call was chosen: the picked number is called
     * out directly, with no connection or credits check.
     */
    private MaterialDialog.ListCallback selectChannelListenerDirectOut = new MaterialDialog.ListCallback() {
        @Override
        public void onSelection(MaterialDialog materialDialog, View view, int i, CharSequence charSequence) {
            if (networksInDialog != null) {
                Network aNetworksInDialog = networksInDialog.get(i);
                CommonUtils.launchCallOut(mActivity, aNetworksInDialog.getNetworkId());
            }
        }
    };

    @DebugLog
    private void launchSeveralNumber(final Contact contact, ArrayList<Network> nids, final MaterialDialog.ListCallback clickChannel) {
        // Both fields must be set before the dialog opens, because the listeners read them when a
        // row is tapped.
        networksInDialog = nids;
        contactInDialog = contact;

        CommonUtils.multipleNetworksDialog(mActivity, contact, nids, clickChannel);
    }

    @DebugLog
    private static void tryToCallOnNet(final FragmentActivity activity, String nameForPopup, final String jid, final OnTryToCallOnNetResult callBack){
        // The connection is taken from the activity's service only when the activity is an
        // UppTalkBaseActivity; otherwise it stays null and the fallback branch below runs.
        XMPPConnection xmppConnection = null;
        if (activity instanceof UppTalkBaseActivity){
            xmppConnection = ((UppTalkBaseActivity) activity).xmppService != null ? ((UppTalkBaseActivity) activity).xmppService.mXMPPConnection : null;
        }
        if(xmppConnection != null) {
            long lastActivity = 0;
            // Converts seconds since last activity to days; e.g. 2,592,000 seconds divided by
            // 86,400 gives 30, which reaches the threshold below.
            int days = Math.round(lastActivity / (24 * 60 * 60));
            // At 30 or more days the user chooses: the positive button calls on net, the negative
            // one asks for an off-net call; both pass the day count on.
            if (days >= 30) {
                Log.d("CallSelectionHelper", "Result is calling OFFnet because days of last are:" + days + " asking to user..");
                String nombre;
                // An empty or null name is shown as "noname" in the popup text.
                if (TextUtils.isEmpty(nameForPopup)){
                    nombre = "noname";
                } else {
                    nombre = nameForPopup;
                }
                new MaterialCustomDialogBuilder(activity)
						.title(activity.getString(R.string.popup_call_too_away_title))
						.content(String.format(activity.getString(R.string.popup_call_too_away_content), nombre))
						.positiveText(activity.getString(R.string.popup_call_too_away_upptalk))
						.onPositive((dialog, which) -> callBack.needCallOnNet(days))
						.negativeText(activity.getString(R.string.popup_call_too_away_offnet))
						.onNegative((dialog, which) -> callBack.needCallOffNet(days))
						.show();
            } else {
                Log.d("CallSelectionHelper", "Result is calling ONnet because days of last are:" + days);
                callBack.needCallOnNet(days);
            }

        } else {
            Log.fatal("CallSelectionHelper", "Cannot ask for last activity because null xmpp connection!", new Log.FatalException("Cannot ask for last activity because null xmpp connection!"));
            /**
             * Without an XMPP connection the last activity can't be checked, so the call is placed on net.
             */
            callBack.needCallOnNet(-1);
        }
    }

    /**
     * UiThread
     */
    @DebugLog
    public static boolean hasEnoughCredits(Activity activity, Network network) {
        boolean enoughCredits = true;

        // Seconds of calling time left on this network.
        int secondsLeft = network.getSecondsLeft();
        Log.d(TAG, "[hasEnoughCredits] seconds left for " + network.getName() + " : " + secondsLeft);

        // Check if any credits are left
        if (secondsLeft <= MIN_SECONDS_FOR_CALL) {
            // With 60 seconds left the check fails and this dialog offers the free-credits page,
            // while 61 seconds passes; the method returns without waiting for the user's answer.
            new MaterialCustomDialogBuilder(activity)
					.content(activity.getString(R.string.not_enough_credits, network.getContact().getName()))
					.positiveText(activity.getString(R.string.go_get_credits))
					.onPositive((dialog, which) -> activity.startActivity(CreditsActivity.getStartIntent(activity, CreditsActivity.PAGE_FREE_CREDITS)))
					.negativeText(activity.getString(R.string.no_thanks))
					.show();
            enoughCredits = false;
        }
        return enoughCredits;
    }


    /**
     * Callback to notify the result of tryToCallOnNet
     */
    interface OnTryToCallOnNetResult{
        /**
         * Both methods receive the day count from tryToCallOnNet, or -1 when the XMPP connection
         * was missing.
         */
        void needCallOffNet(int numberOfDaysPassed);
        void needCallOnNet(int numberOfDaysPassed);
    }
}
