/*
 * Lets the user pick a contact, either to share incoming text or a stream with, or to choose a
 * number to call, depending on the mode read from the launch intent in onCreate. The hosted
 * contacts fragment reports clicks through onContactClicked, which routes them to the share or
 * call path by that mode. Both paths gather the contact's usable networks: several open a chooser
 * dialog whose callback maps the chosen index back through networksInDialog, while a single one
 * proceeds directly. Sharing ends by starting the conversation screen with the content, and
 * calling either starts a network call or returns the chosen number as this activity's result.
 */
package com.cynolin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.contactlist.ContactGroupChatWrapper;
import com.cynolin.contactlist.ContactsListFragment;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.registering.SessionManager;
import com.cynolin.registering.welcome.WelcomeActivity;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.MultimediaHelper;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

public class SelectContactActivity extends UppTalkBaseActivity
        implements ContactsListFragment.ContactsListFragmentListener {

    /**
     * Intent keys: the first marks a launch for picking a call target, the second carries the
     * chosen number back in the result, and the third names the fragment stored in the saved
     * instance state.
     */
    public static final String EXTRA_FROM_CALL = "fromCall";
    public static final String EXTRA_NUMBER_SELECTED = "numberSelected";
    public static final String CONTACT_LIST = "contact_list";

    private static final String TAG = "SelectContactActivity";
    /**
     * Mode values for mAction; the default 0 matches neither, so contact clicks in that mode do
     * nothing.
     */
    private static final int ACTION_SHARE = 1;
    private static final int ACTION_CALL = 2;
    private int mAction = 0;

    /**
     * Resolved in onCreate from the shared stream's URI or, failing that, from the intent type; it
     * is passed on to the conversation screen as typeShareCynolin.
     */
    private String mimeType = null;
    private ContactsListFragment mContactList;
    /**
     * Clone of the launch extras, read when the share is confirmed after onCreate has returned; it
     * stays null when the intent had no extras.
     */
    private Bundle extras;
    /**
     * Networks shown in the latest chooser dialog, in display order, so the dialog callback can
     * turn the selected index back into a network.
     */
    private ArrayList<Network> networksInDialog;
    /**
     * Contact from the last click, kept for the chooser callback, which receives only the selected
     * index.
     */
    private ContactGroupChatWrapper selectedContactGroupChatWrapper;

    @Bind(R.id.my_toolbar) Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame_blank);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);

        // Without a session the activity hands off to the welcome screen and finishes, skipping
        // mode parsing and fragment setup.
        if(!SessionManager.isLoggedIn(this)) {
            Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            Bundle extras = getIntent().getExtras();

            Log.d(TAG, "extras : " + extras);

            if (extras != null) {
                Log.d(TAG,
                        "extras : ShareCynolin? " + extras.getBoolean("fromShareCynolin") +
                                ", text? " + extras.containsKey(Intent.EXTRA_TEXT) +
                                ", stream? " + extras.containsKey(Intent.EXTRA_STREAM) +
                                ", from call? " + extras.getBoolean(EXTRA_FROM_CALL) +
                                ", number? " + extras.getString(EXTRA_NUMBER_SELECTED));

                this.extras = (Bundle) extras.clone();

                String mimeTypeIntent = getIntent().getType();

                // The mode checks run in order and later ones win: the from-call flag is tested
                // last, so extras holding both EXTRA_TEXT and fromCall end in ACTION_CALL.
                if (extras.getBoolean("fromShareCynolin")) {
                    mAction = ACTION_SHARE;
                }

                if (extras.containsKey(Intent.EXTRA_TEXT) || extras.containsKey(Intent.EXTRA_STREAM)) {
                    mAction = ACTION_SHARE;
                    Uri uri = (Uri) this.extras.getParcelable(Intent.EXTRA_STREAM);
                    if (uri != null) {
                        mimeType = MultimediaHelper.parseMimeType(this, uri);
                    }
                    // When the stream yields no type, the intent's declared type is used; if that
                    // is empty too, only a toast is shown and share mode stays set.
                    if (TextUtils.isEmpty(mimeType)) {
                        mimeType = mimeTypeIntent;
                        if (TextUtils.isEmpty(mimeType)) {
                            Toast.makeText(this, getString(R.string.unexpected_error_sharing) + " Reason:[null mimeType]", Toast.LENGTH_LONG).show();
                        }
                    }
                }

                if (extras.getBoolean(EXTRA_FROM_CALL)) {
                    mAction = ACTION_CALL;
                }
            }

            // After recreation the fragment is recovered from the state written in
            // onSaveInstanceState, so the existing instance is reused instead of a new one being
            // created.
            if (savedInstanceState != null) {
                mContactList = (ContactsListFragment) getSupportFragmentManager().getFragment(savedInstanceState, CONTACT_LIST);
            }

            if (mContactList == null) {
                // A new list is typed SHARE only in share mode; call mode and the default mode
                // both use SELECT_CONTACT.
                switchContent(ContactsListFragment.newInstance(mAction == ACTION_SHARE ? ContactsListFragment.ContactListType.SHARE : ContactsListFragment.ContactListType.SELECT_CONTACT, null));
            } else {
                switchContent(mContactList);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mContactList != null) {
            // Stored under CONTACT_LIST before the superclass saves its state, matching the lookup
            // in onCreate.
            getSupportFragmentManager().putFragment(outState, CONTACT_LIST, mContactList);
        }
        super.onSaveInstanceState(outState);
    }

    public void switchContent(Fragment fragment) {
        // The argument must be a ContactsListFragment, since the cast throws for any other
        // fragment; keeping the reference lets onSaveInstanceState store it.
        mContactList = (ContactsListFragment) fragment;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }

    /**
     * Selects a contact to share the received content with.
     */
    public void selectContactToShare(ContactGroupChatWrapper contactGroupChatWrapper) {
        selectedContactGroupChatWrapper = contactGroupChatWrapper;

        // Only cynolin contacts can be shared with. Two or more networks ask the user to pick one,
        // exactly one goes straight to the confirm popup, none does nothing.
        if (contactGroupChatWrapper != null && contactGroupChatWrapper.isCynolin()) {
            Log.d(TAG, "selectContactToShare contact " + contactGroupChatWrapper.getName());

            // For a single contact, each cynolin network is copied into a list so the chooser gets
            // a fixed order; a group chat skips network choice and shares with a null network.
            if (!contactGroupChatWrapper.isGroupChat()) {
                ArrayList<Network> networksIds = new ArrayList<>();
                for (Network network : contactGroupChatWrapper.getCynolinNetworks()) {
                    networksIds.add(network);
                }

                Log.d(TAG, "selectContactToShare numNets " + networksIds.size());

                if (networksIds.size() > 1) {
                    launchSeveralNumber(contactGroupChatWrapper, networksIds, selectChannelListener);
                } else if (networksIds.size() > 0) {
                    showSharePopup(contactGroupChatWrapper, networksIds.get(0));
                }
            } else {
                showSharePopup(contactGroupChatWrapper, null);
            }
        }
    }

    /**
     * The list is recorded before the dialog is shown, so selectChannelListener resolves the index
     * against the same networks the user sees.
     */
    private void launchSeveralNumber(ContactGroupChatWrapper contact, ArrayList<Network> networksIds, MaterialDialog.ListCallback listener) {
        networksInDialog = networksIds;
        CommonUtils.multipleNetworksDialog(this, contact == null ? null : contact.getContact(), networksIds, listener);
    }

    MaterialDialog.ListCallback selectChannelListener = new MaterialDialog.ListCallback() {
        @Override
        public void onSelection(MaterialDialog dialog, View view, int which, CharSequence charSequence) {
            // The dialog index selects from networksInDialog; if no list was recorded, the network
            // stays null and nothing happens.
            Network network = null;
            if (networksInDialog != null) {
                network = networksInDialog.get(which);
            }

            if (network != null) {
                // In the default mode neither case matches and the selection is ignored.
                switch (mAction) {
                    case ACTION_SHARE:
                        shareOK(extras, selectedContactGroupChatWrapper, network, mimeType);
                        break;
                    case ACTION_CALL:
                        // Telephony networks are looked up asynchronously first; if the user turns
                        // out to be an UppTalk user, their cynolin id is returned instead of this
                        // network's id.
                        if (network.getType() == Network.TELEPHONY) {
                            final Network finalNetwork = network;
                            SelectContactHelper.getUserAsync(SelectContactActivity.this,
                                    network.getNetworkId(),
                                    xmppService, new SelectContactHelper.OnDBAccessFinished() {
                                        @Override
                                        public void onSuccess(Contact contact) {
                                            if (contact.isUppTalk()) {
                                                String jid = contact.getCynolinNetwork().getNetworkId();
                                                showKeypadWithNumber(jid);
                                            } else {
                                                showKeypadWithNumber(finalNetwork.getNetworkId());
                                            }
                                        }

                                        @Override
                                        public void onError(int errorCode) {
                                            Log.d(TAG, "callToNumber error " + errorCode);
                                        }
                                    });
                        } else {
                            // Non-telephony networks are called directly by their network id.
                            CommonUtils.launchCallOnNet(SelectContactActivity.this, network.getNetworkId());
                        }
                        break;
                }
            }
        }
    };


    private void showSharePopup(ContactGroupChatWrapper contactGroupChatWrapper, Network network) {
        Log.d(TAG, "showSharePopup contact " + contactGroupChatWrapper.getName());

        // A non-empty name is formatted into the localized template; an empty name falls back to
        // the plain share text.
        String message = contactGroupChatWrapper.getName();
        if (!TextUtils.isEmpty(message)) {
            message = String.format(getString(R.string.s017_cynolin_service_share_with_buddy_via_cynolin), message);
        } else {
            message = getString(R.string.share);
        }

        // Tapping outside cannot dismiss the dialog; only OK goes on to shareOK with the captured
        // network, which is null for group chats.
        new MaterialCustomDialogBuilder(this)
                .cancelable(false)
                .title(getString(R.string.share))
                .content(message)
                .positiveText(getString(android.R.string.ok)).onPositive((dialog, which) -> {
                    shareOK(extras, contactGroupChatWrapper, network, mimeType);
                }).negativeText(getString(android.R.string.cancel))
                .show();
    }

    @DebugLog
    public void shareOK(Bundle extras, ContactGroupChatWrapper contactGroupChatWrapper, Network network, String mimeType) {
        // Builds a conversation intent from either the shared stream or the shared text, and the
        // stream wins when both keys exist; with neither, the method returns without launching or
        // finishing.
        long contactGroupChatWraperId = contactGroupChatWrapper.getId();
        Intent intent = new Intent(getApplicationContext(), ConversationActivity.class);
        if ((extras != null) && (extras.containsKey(Intent.EXTRA_STREAM))) {//intent share images
            Log.d(TAG, "shareOK()  extras EXTRA_STREAM ");
            if (extras.getParcelable(Intent.EXTRA_STREAM) != null) {
                Uri url = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
                // A wrapper id of -1 leaves the stream out, but the conversation screen is still
                // launched.
                if (contactGroupChatWraperId != -1 && url != null) {
                    intent.putExtra("extra_stream", url);
                }
            }
        } else if ((extras != null) && (extras.containsKey(Intent.EXTRA_TEXT))) {
            //intent share text
            String value = null;
            String extra_subject = null;
            if (extras.getString(Intent.EXTRA_TEXT) != null) {
                value = extras.getString(Intent.EXTRA_TEXT);
            }
            if ((extras.containsKey(Intent.EXTRA_SUBJECT)) &&
                    (extras.containsKey(Intent.EXTRA_SUBJECT))) {
                extra_subject = extras.getString(Intent.EXTRA_SUBJECT);
                Log.d(TAG, "shareOK()  extras " + extras.getString(Intent.EXTRA_SUBJECT));
            }

            // Subject and text are joined with a dash, so subject Hi with text link gives Hi -
            // link; either one alone is used as is, and with both missing the value is null.
            String finalValue = null;
            if (extra_subject != null) {
                finalValue = extra_subject;
            }
            if (value != null && extra_subject != null) {
                finalValue = extra_subject + " - " + value;
            } else if (value != null) {
                finalValue = value;
            }
            // A value longer than 1000 characters keeps its first 1000 and gets [...] appended, so
            // a 1200-character text becomes 1005 characters; a value of exactly 1000 is left
            // untouched.
            int limitSize = 999;
            if (finalValue != null && finalValue.length() > limitSize + 1) {
                finalValue = finalValue.substring(0, limitSize + 1) + "[...]";
            }

            intent.putExtra("extra_text", finalValue);
        } else {
            Log.d(TAG, "shareOK()  else");
            return;
        }

        ConversationActivity.alreadyShared = false;
        // A group chat is addressed by its id alone; a contact also needs the chosen network, so
        // network must be non-null on that path.
        if (contactGroupChatWrapper.isGroupChat()) {
            intent.putExtra("com.cynolin.conversationscreen.ConversationActivity.Groupchat", contactGroupChatWrapper.getId());
        } else {
            intent.putExtra("com.cynolin.conversationscreen.ConversationActivity.Contact", contactGroupChatWrapper.getId());
            intent.putExtra("com.cynolin.conversationscreen.ConversationActivity.Network", network.getId());
        }

        intent.putExtra("fromShareCynolin", true);
        intent.putExtra("typeShareCynolin", mimeType);
        // CLEAR_TOP clears any activities above an existing conversation screen in the task, and
        // finish removes this picker.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    public void selectContactToCall(ContactGroupChatWrapper contactGroupChatWrapper) {
        selectedContactGroupChatWrapper = contactGroupChatWrapper;

        if (contactGroupChatWrapper != null) {
            // networksIds and networksJids grow together, one entry for each distinct candidate
            // network.
            ArrayList<Network> networksIds = new ArrayList<>();
            ArrayList<String> networksJids = new ArrayList<>();

            // Phone networks count only for contacts that are not cynolin users; cynolin contacts
            // are reached through their UppTalk or linked networks.
            boolean havePhone = !contactGroupChatWrapper.isCynolin();
            String idTo = null;
            Network networkSelected = null;
            // Each network adds at most one candidate: an UppTalk network itself, the target a
            // linked network points to, or, for non-cynolin contacts only, a phone network. A
            // target already listed is not added again, and idTo keeps the first candidate's id.
            for (Network network : contactGroupChatWrapper.getNetworkList()) {
                if (network.isUppTalk()) {
                    networkSelected = network;
                } else if (network.isLinkedToCynolin()) {
                    networkSelected = network.getNetwork();
                } else if (havePhone && network.isPhone()) {
                    networkSelected = network;
                }

                if (networkSelected != null && !networksIds.contains(networkSelected)) {
                    networksIds.add(networkSelected);
                    networksJids.add(networkSelected.getNetworkId());
                    if (idTo == null) idTo = networkSelected.getNetworkId();
                }

                // Reset on each pass so that a network matching no branch adds nothing.
                networkSelected = null;
            }

            Log.d(TAG, "selectContactToCall jids " + networksJids.size() + " nids " + networksIds.size());

            // More than one candidate opens the chooser, exactly one is used directly, and none
            // does nothing.
            if (networksJids.size() > 1) {
                launchSeveralNumber(contactGroupChatWrapper, networksIds, selectChannelListener);
            } else if (idTo != null) {
                // A cynolin contact's single candidate is called straight away; otherwise the
                // phone number goes through the asynchronous lookup below.
                if (!havePhone) {
                    CommonUtils.launchCallOnNet(this, idTo);
                } else {
                    final String finalIdTo = idTo;
                    // The contact is looked up first, so an UppTalk user is returned by their
                    // cynolin id rather than the phone number.
                    SelectContactHelper.getUserAsync(this, idTo, xmppService, new SelectContactHelper.OnDBAccessFinished() {
                        @Override
                        public void onSuccess(Contact contact) {
                            if (contact.isUppTalk()) {
                                String jid = contact.getCynolinNetwork().getNetworkId();
                                showKeypadWithNumber(jid);
                            } else {
                                showKeypadWithNumber(finalIdTo);
                            }
                        }

                        @Override
                        public void onError(int errorCode) {
                            Log.d(TAG, "callToNumber error " + errorCode);
                        }
                    });
                }
            }
        }
    }

    public void showKeypadWithNumber(String number) {
        // The number is added to the launching intent, which is returned as the RESULT_OK data, so
        // the caller reads it under EXTRA_NUMBER_SELECTED.
        Intent data = getIntent();
        data.putExtra(EXTRA_NUMBER_SELECTED, number);
        setResult(RESULT_OK, data);
        finish();
    }

    /** CALLBACKs for ContactsListFragment **/

    @Override
    public void onClickOk() {
    }

    @Override
    public void setAdsVisibility(boolean visible) {
        // Do nothing
    }

    @Override
    public void onContactsRefreshed() {
        // A list refresh starts the inherited sync, whereas a newly created contact forces a sync
        // in onContactCreated.
        startSyncThread();
    }

    @Override
    public void onContactCreated() {
        forceSyncThread();
    }

    @Override
    public void onContactClicked(ContactGroupChatWrapper contactGroupChatWrapper, int posClicked) {
        // Clicks are routed by the mode set in onCreate; null wrappers and the default mode are
        // ignored.
        if (contactGroupChatWrapper != null) {
            switch (mAction) {
                case ACTION_SHARE:
                    selectContactToShare(contactGroupChatWrapper);
                    break;
                case ACTION_CALL:
                    selectContactToCall(contactGroupChatWrapper);
                    break;
            }
        }
    }

}
