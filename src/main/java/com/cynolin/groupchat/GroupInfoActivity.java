/*
 * Shows a group chat's details screen: it loads the chat by the id passed in the intent, lists its
 * participants with their last-activity text, lets the user rename the chat, and offers
 * per-participant actions (resend invite, call, message, add to address book, remove) and leaving
 * the chat. Participant contacts come from the shared getParticipants observable, which rebuilds a
 * participant-id-to-Contact map on a new thread at every subscription and delivers it on the main
 * thread. Group operations go through GroupChatManager on a background thread behind a
 * non-cancelable ProgressDialog, and each result code becomes a toast or a navigation on the main
 * thread. groupChat must be loaded in onCreate before anything subscribes to getParticipants or
 * reads the chat. A static helper builds a mute/unmute dialog that stores a mute expiry time on a
 * given chat.
 */
package com.cynolin.groupchat;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.cynolin.R;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.database.entities.Network;
import com.cynolin.database.entities.Participant;
import com.cynolin.databinding.ActivityGroupinfoBinding;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.RxLastActivityFeed;
import com.cynolin.eventbus.events.GroupChatEvent;
import com.cynolin.eventbus.events.LastActivityEvent;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.service.utils.LastActivityUtils;
import com.cynolin.smackx.manager.GroupChatManager;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.PermissionsUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.CallSelectionHelper;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The RuntimePermissions annotation pairs with the GroupInfoActivityPermissionsDispatcher calls
 * below, which route the RECORD_AUDIO check to makeACall or to the denied, never-ask and rationale
 * handlers.
 */
@RuntimePermissions
public class GroupInfoActivity extends UppTalkBaseActivity {
    private static final String TAG = "GroupInfoActivity";

    /**
     * Intent extra key under which callers pass the group chat's long database id; getGroupChat
     * reads it with getLong.
     */
    public static final String EXTRA_GROUPCHAT_ID = "com.cynolin.groupchatscreen.GroupInfoActivity.GROUPCHAT_ID";
    /**
     * Request code for the address-book insert/edit screen started by addParticipantToAddressBook.
     */
    public static final int ADD_CONTACT = 157;
    public static final int GROUP_RESULT = 156;

    @Inject
    GroupInfoViewModel viewModel;

    @Inject
    DataBase database;

    @Inject
    ParticipantsAdapter participantsAdapter;

    private GroupChat groupChat;

    /**
     * Set once in onCreate from groupChat.imOwner; decides which options onContactClicked shows
     * and is passed to the view model.
     */
    private boolean mIsOwner;

    // data binding
    private ActivityGroupinfoBinding binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before the binding is set up, because viewModel, database and
        // participantsAdapter are used right after.
        DaggerInjector.getInjector().getApplicationComponent().inject(this);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_groupinfo);

        binding.setViewModel(viewModel);

        NAME = "GroupChatInfo";
        setSupportActionBar(binding.myToolbar);

        // getGroupChat fills the groupChat field; every later step here and every subscription to
        // getParticipants depends on it being non-null, so the activity finishes on failure.
        if (!this.getGroupChat(getIntent())) {
            // if we don't have valid data we cannot continue loading this activity
            Toast.makeText(this, getString(R.string.groupchat_loading_error), Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Disables the participant list's own vertical scrolling.
            binding.listParticipants.setLayoutManager(new android.support.v7.widget.LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            });
            binding.listParticipants.setAdapter(participantsAdapter);

            mIsOwner = groupChat.imOwner(this);

            setTitle(getString(R.string.group_chat_add_settings));

            // mutate() gives this view its own copy of the background drawable, so the color
            // filter does not tint other views that share the same drawable state.
            binding.groupchatName.getBackground().mutate().setColorFilter(
                    ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);

            binding.newSearchContact.getBackground().mutate().setColorFilter(
                    ContextCompat.getColor(this, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);

            viewModel.setData(mIsOwner, groupChat);

            // Loads participants now, and registerToGroupChatFeed then reloads them or asks to
            // exit whenever a GroupChatEvent arrives.
            loadParticipants();
            registerToGroupChatFeed();
        }
    }

    /**
     * defer reads the groupChat field at subscription time rather than when this field is
     * initialised, which happens before onCreate has loaded the chat. Each subscription runs the
     * database lookups again on a new thread and emits one map keyed by participant id, on the
     * main thread.
     */
    Observable<HashMap<Long, Contact>> getParticipants = Observable.defer(() -> Observable.just(groupChat))
            .map(groupChat -> {
                HashMap<Long, Contact> participantToContacts = new HashMap<>();
                for (Participant participant : groupChat.getParticipantList()) {
                    // Looks up a Contact by the participant's network id on the CYNOLIN network;
                    // the result is stored under the participant's id, not the contact's id.
                    Contact contact = DataBase.getInstance(this).
                            getContactWithConversationOrCreate(participant.getNetwork().getNetworkId(), Network.CYNOLIN, null);
                    participantToContacts.put(participant.getId(), contact);
                }
                return participantToContacts;
            }).compose(this.<HashMap<Long, Contact>>bindToLifecycle())
            .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.newThread());

    /**
     * Last-activity texts keyed by contact id, replayed into the adapter each time participants
     * are reloaded in handleParticipantsLoaded.
     */
    private HashMap<Long, String> lastActivityMap = new HashMap<>();

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the feed subscription is set up again each time the activity
        // comes back to the foreground.
        registerToLastActivityFeed();
    }

    public void registerToGroupChatFeed() {
        RxBus.getInstance().register(this, GroupChatEvent.class, event -> handleGroupChatEvent(event));
    }

    @DebugLog
    final void handleGroupChatEvent(GroupChatEvent groupChatEvent) {
        // Only an EXIT event asks the user to leave; every other event type just rebuilds the
        // participant list from the database.
        if (groupChatEvent.getType() == GroupChatEvent.GroupChatEventType.EXIT) {
            showExitDialog();
        } else {
            loadParticipants();
        }
    }

    @Override
    protected void onBoundToService() {
        // get online status for contacts
        this.getContacts()
                .subscribe(
                        contact -> {
                            Log.d(TAG, "bound to service, contact : " + contact);
                            LastActivityUtils.getLastActivity(contact, xmppService);
                        }
                );
    }

    /**
     * Returns true only when the intent carries EXTRA_GROUPCHAT_ID and the database holds a chat
     * with that id; every failure path logs a fatal error and returns false, and the caller then
     * finishes the activity.
     */
    private boolean getGroupChat(final Intent intent) {
        if (intent != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // get the groupChat id from intent
                if (extras.containsKey(EXTRA_GROUPCHAT_ID)) {
                    // query groupChat data by its id
                    long groupchatId = extras.getLong(EXTRA_GROUPCHAT_ID);
                    groupChat = database.getGroupChat(groupchatId);
                    if (groupChat != null) {
                        return true;
                    } else {
                        Log.fatal(TAG, "[getGroupChat] doesn't exist a groupchat with provided id, we cannot load groupchat!", new Log.FatalException("[getGroupChat] doesn't exist a groupchat with provided id, we cannot load groupchat!"));
                    }
                }
            }
            // we don't have the groupChat id, we cannot find groupChat data
            Log.fatal(TAG, "[getGroupChat] extras are null or extras doesn't contains groupchat id, we cannot load groupchat!", new Log.FatalException("[getGroupChat] extras are null or extras doesn't contains groupchat id, we cannot load groupchat!"));
        }
        Log.fatal(TAG, "[getGroupChat] intent is null, we cannot load groupchat!", new Log.FatalException("[getGroupChat] intent is null, we cannot load groupchat!"));
        return false;
    }

    @DebugLog
    final Void onContactClicked(Contact contact) {
        // Two copies of the same option array: items are removed from actions by value, while
        // actions_aux keeps the original positions, so indices 0, 3, 4 and last still refer to the
        // original entries after earlier removals.
        List<String> actions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.group_chat_info_options_dialog)));
        List<String> actions_aux = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.group_chat_info_options_dialog)));

        // Non-owners lose the first and last options, which onOptionSelected maps to resending the
        // invitation and to removing the participant.
        if (!mIsOwner) {
            actions.remove(actions_aux.get(0));
            actions.remove(actions_aux.get(actions_aux.size() - 1));
        }

        // Entries 3 and 4 are the two add-to-address-book actions; they are hidden when the
        // contact is already saved in the native agenda. A non-owner tapping a saved contact
        // therefore sees only entries 1 and 2, the call and message actions.
        if (contact.isSavedInNativeAgenda()) {
            actions.remove(actions_aux.get(3));
            actions.remove(actions_aux.get(4));
        }

        new MaterialCustomDialogBuilder(this)
                .title(getString(R.string.s029_group_chat_info_actions_titulo))
                .items(actions)
                .itemsCallback((dialog, itemView, which, text) -> onOptionSelected(contact, text.toString()))
                .show();

        return null;
    }

    public void loadParticipants() {
        getParticipants.subscribe(this::handleParticipantsLoaded);
    }

    @DebugLog
    final void handleParticipantsLoaded(HashMap<Long, Contact> contacts) {
        // Replaces the adapter's data with the new map; clicks on a row call onContactClicked with
        // that row's Contact.
        participantsAdapter.setData(groupChat, contacts, o -> onContactClicked(o));

        // Copies any cached last-activity texts into the freshly loaded adapter before the single
        // notifyDataSetChanged below.
        if (lastActivityMap != null && !lastActivityMap.isEmpty()) {
            Iterator<Long> contactIdIterator = lastActivityMap.keySet().iterator();
            while (contactIdIterator.hasNext()) {
                Long contactID = contactIdIterator.next();
                participantsAdapter.addLastActivity(contactID, lastActivityMap.get(contactID));
            }
        }

        participantsAdapter.notifyDataSetChanged();
    }

    @DebugLog
    private Observable<Contact> getContacts() {
        // Flattens the participant map into one Contact emission per participant, reusing
        // getParticipants and its threading.
        return getParticipants.flatMap(longContactHashMap -> Observable.from(longContactHashMap.values()));
    }

    @DebugLog
    public void registerToLastActivityFeed() {
        // For each last-activity event, reloads all participant contacts and updates every contact
        // whose CYNOLIN network matches the event's user id. The outer subscription is bound to
        // the activity lifecycle.
        RxLastActivityFeed.getInstance().getLastActivityFeed()
                .compose(this.bindToLifecycle())
                .subscribe(
                        (LastActivityEvent event) -> getContacts().subscribe(
                                (Contact c) -> {
                                    if (c != null) {
                                        if (c.matchWithAnyCynolinNetwork(event.getUserId())) {
                                            String lastActivityText;
                                            // A last-activity value of 0 means the user is online;
                                            // any other value is formatted as a time string by
                                            // CommonUtils.
                                            if (event.getLastActivity() == 0) {
                                                lastActivityText = getResources().getString(R.string.s085_conversation_screen_last_activity_online);
                                            } else {
                                                lastActivityText = CommonUtils.getFormatedTimeString(event.getLastActivity(), getApplicationContext());
                                            }

                                            // The text goes straight to the adapter when one
                                            // exists; otherwise it is kept in lastActivityMap
                                            // until handleParticipantsLoaded replays it.
                                            if (participantsAdapter != null) {
                                                participantsAdapter.addLastActivity(c.getId(), lastActivityText);
                                            } else {
                                                lastActivityMap.put(c.getId(), lastActivityText);
                                            }
                                        }
                                    }
                                }
                        ), t -> Log.e(TAG, "Can't get last activity : " + t.getLocalizedMessage())
                );
    }


    public void onOptionSelected(final Contact contact, String text) {
        // Matches the selected text against the full, unfiltered option array, so positions 0 to 4
        // are stable whatever was hidden. Any text matching none of them falls through to
        // removeFriend.
        List<String> actions = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.group_chat_info_options_dialog)));

        if (text.equals(actions.get(0))) {
            resendInvitation(contact);
        } else if (text.equals(actions.get(1))) {
            // Goes through the permissions dispatcher, so makeACall runs only once RECORD_AUDIO is
            // granted.
            GroupInfoActivityPermissionsDispatcher.makeACallWithCheck(this, contact);
        } else if (text.equals(actions.get(2))) {
            sendMessage(contact);
        } else if (text.equals(actions.get(3))) {
            this.addParticipantToAddressBook(contact, true);
        } else if (text.equals(actions.get(4))) {
            this.addParticipantToAddressBook(contact, false);
        } else {
            removeFriend(contact);
        }
    }

    public void resendInvitation(final Contact contact) {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.groupchat_sending_invite));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // defer makes inviteUser run on the new thread at subscription, not here on the main
        // thread. The dialog is dismissed on either completion or error; a non-ok result code is
        // reported by checkInviteUserCodeResult.
        Observable.defer(() -> Observable.just(inviteUser(contact)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::checkInviteUserCodeResult,
                        throwable -> {
                            throwable.printStackTrace();
                            hideLoading(progressDialog);
                        },
                        () -> hideLoading(progressDialog));
    }

    private GroupChatManager.RESULT_CODE inviteUser(final Contact contact) {
        // A null connection is passed when the service is not bound; how GroupChatManager handles
        // that decides the returned result code.
        return GroupChatManager.getInstance(this).inviteUser(xmppService != null ? xmppService.mXMPPConnection : null, groupChat, contact);
    }

    final void checkInviteUserCodeResult(GroupChatManager.RESULT_CODE result_code) {
        if (result_code == GroupChatManager.RESULT_CODE.ok) {
            // Toasts are skipped when the activity is already finishing, since the result can
            // arrive after the user has left.
            if (!isFinishing()) {
                Toast.makeText(GroupInfoActivity.this, R.string.groupchat_invitation_sent, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!isFinishing()) {
                Toast.makeText(GroupInfoActivity.this, R.string.groupchat_sending_invite_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void sendMessage(final Contact contact) {
        final Intent i = new Intent(GroupInfoActivity.this, ConversationActivity.class);
        // The conversation screen is keyed by the contact's database id; this activity closes
        // after starting it.
        i.putExtra("com.cynolin.conversationscreen.ConversationActivity.Contact", contact.getId());
        startActivity(i);
        finish();
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    public void makeACall(final Contact contact) {
        // Records a call-launch analytics event for this screen before the call is placed.
        AnalyticsTracker.tagEventLaunchCall(this, "GroupChatInfo", true, true, "999999", contact.isSavedInNativeAgenda());
        CallSelectionHelper callSelectionHelper = new CallSelectionHelper(this, xmppService);
        callSelectionHelper.call(contact);
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    public void onAudioPermissionDenied() {
        PermissionsUtils.onAudioDenied(this);
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void onAudioPermissionNeverAskAgain() {
        // Called when the user has denied RECORD_AUDIO and chosen not to be asked again.
        PermissionsUtils.onAudioNeverAskAgain(this);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void onAudioRationale(PermissionRequest request) {
        // Called before the permission prompt; the request lets the shown rationale go on to, or
        // cancel, the prompt.
        PermissionsUtils.onAudioRationale(this, request);
    }

    public void removeFriend(final Contact contactToKick) {
        final ProgressDialog pg = new ProgressDialog(this);
        pg.setMessage(getString(R.string.groupchat_kicking_contact));
        pg.setCancelable(false);
        pg.show();
        // Same background pattern as resendInvitation: kickParticipant runs on a new thread, and
        // the dialog closes on completion or error.
        Observable.defer(() -> Observable.just(removeFriendFromGroupChat(contactToKick)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::checkRemoveFriendResultCode,
                        throwable -> {
                            throwable.printStackTrace();
                            hideLoading(pg);
                        },
                        () -> hideLoading(pg));
    }

    final void checkRemoveFriendResultCode(GroupChatManager.RESULT_CODE result_code) {
        // Only failure gives feedback here; on success the list is not reloaded by this method.
        if (result_code != GroupChatManager.RESULT_CODE.ok) {
            if (!isFinishing()) {
                Toast.makeText(GroupInfoActivity.this, R.string.groupchat_kicking_contact_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private GroupChatManager.RESULT_CODE removeFriendFromGroupChat(Contact contact) {
        return GroupChatManager.getInstance(this).kickParticipant(xmppService != null ? xmppService.mXMPPConnection : null, groupChat, contact);
    }

    public void addParticipantToAddressBook(Contact contact, boolean isNew) {
        if (contact != null) {
            Log.d(TAG, "[addParticipantToAddressBook] contact " + contact.getName());

            Intent intent;
            // A new contact uses ACTION_INSERT with the contacts directory type; an existing one
            // uses ACTION_INSERT_OR_EDIT with the single-item type, which lets the user choose a
            // contact to add the data to.
            if (isNew) {
                intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            } else {
                intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
                intent.setType(ContactsContract.Contacts.CONTENT_ITEM_TYPE);
            }

            // Extra read by the contacts app so that it closes after saving and returns to this
            // screen.
            intent.putExtra("finishActivityOnSaveCompleted", true);

            // Every telephony or CYNOLIN_PLUS network writes the same PHONE extra, so when a
            // contact has several, the last one in the list is the one prefilled.
            for (Network network : contact.getNetworkList()) {
                if (network.getType() == Network.TELEPHONY) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, network.getNetworkId());
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                } else if (network.getType() == Network.CYNOLIN_PLUS) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, network.getNetworkId());
                    // CYNOLIN_PLUS numbers get a custom label, the app name, instead of a standard
                    // phone type constant.
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, getString(R.string.app_name));
                }
            }
            startActivityForResult(intent, ADD_CONTACT);
        } else {
            Log.e(TAG, "[addParticipantToAddressBook] we cannot add contact because it's null!");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.groupinfo_activity_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_ok_on: {
                // The confirm action in the toolbar saves the edited chat name; super is still
                // called for every item.
                updateSubject();
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    private void hideLoading(final ProgressDialog pg) {
        // Guards against a null dialog or one that is already dismissed.
        if (pg != null && pg.isShowing()) {
            pg.dismiss();
        }
    }

    private void updateSubject() {
        // The name is trimmed before both checks, so only whitespace counts as empty, and
        // surrounding spaces do not count as a change.
        final String textNameInField = binding.groupchatName.getText().toString().trim();
        final ProgressDialog pg = new ProgressDialog(this);
        pg.setMessage(getString(R.string.groupchat_updating_subject));
        pg.setCancelable(false);
        pg.show();
        // The progress dialog is shown first and hidden right away in the empty and unchanged
        // cases; only a real change keeps it up for the background call.
        if (TextUtils.isEmpty(textNameInField)) {
            // show an error for an empty name
            hideLoading(pg);
            if (!isFinishing()) {
                Toast.makeText(GroupInfoActivity.this, R.string.groupchat_updating_subject_empty_error, Toast.LENGTH_SHORT).show();
            }
        } else if (textNameInField.compareTo(groupChat.getName()) != 0) {
            changeGroupChatSubject()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::checkChangeGroupChatSubjectResultCode,
                            throwable -> hideLoading(pg),
                            () -> hideLoading(pg));
        } else {
            finish();
        }
    }

    final void checkChangeGroupChatSubjectResultCode(GroupChatManager.RESULT_CODE result_code) {
        if (result_code == GroupChatManager.RESULT_CODE.ok) {
            // On success, reopens the chat's conversation screen with clear-top flags and closes
            // this one; on failure, stays here so the user can retry.
            startActivity(ConversationActivity.getStartIntentClearTop(GroupInfoActivity.this, groupChat));
            finish();
        } else {
            if (!isFinishing()) {
                Toast.makeText(GroupInfoActivity.this, R.string.groupchat_updating_subject_error, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Observable<GroupChatManager.RESULT_CODE> changeGroupChatSubject() {
        // The subject is read and trimmed on the calling thread, before the deferred call runs on
        // the background thread.
        final String subject = binding.groupchatName.getText().toString().trim();
        // defer makes changeSubject run only when subscribed, so it runs on the scheduler chosen
        // by updateSubject.
        return Observable.defer(() ->
                Observable.just(GroupChatManager.getInstance(GroupInfoActivity.this)
                        .changeSubject(
                                xmppService != null ? xmppService.mXMPPConnection : null,
                                groupChat,
                                subject)
                )
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the permission result so the dispatcher can call makeACall or the matching
        // denied or never-ask handler.
        GroupInfoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    private void showExitDialog() {
        new MaterialCustomDialogBuilder(GroupInfoActivity.this)
                .title(getString(R.string.group_chat_info_exit_titulo))
                .content(getString(R.string.group_chat_info_exit_question))
                .positiveText(getString(android.R.string.ok))
                .onPositive((dialog, which) -> exitGroupChat())
                .negativeText(getString(android.R.string.cancel))
                .show();
    }

    private void exitGroupChat() {
        final ProgressDialog pg = new ProgressDialog(this);
        pg.setMessage(getString(R.string.groupchat_leaving));
        pg.setCancelable(false);
        pg.show();
        // Unlike the other background calls, this one is bound to the activity lifecycle.
        Observable.defer(() -> Observable.just(leaveGroupChat()))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<GroupChatManager.RESULT_CODE>bindToLifecycle())
                .subscribe(
                        this::checkLeaveGroupChatResultCode,
                        throwable -> {
                            throwable.printStackTrace();
                            hideLoading(pg);
                        },
                        () -> hideLoading(pg));
    }

    final void checkLeaveGroupChatResultCode(GroupChatManager.RESULT_CODE result_code) {
        if (result_code == GroupChatManager.RESULT_CODE.ok) {
            // On success, opens the home screen with its task cleared, so this activity and the
            // chat screens behind it are dropped.
            startActivity(HomeActivity.getStartIntentAndClearTask(GroupInfoActivity.this));
            // Go to homescreen
        } else {
            if (!isFinishing()) {
                Toast.makeText(GroupInfoActivity.this, getString(R.string.groupchat_leaving_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private GroupChatManager.RESULT_CODE leaveGroupChat() {
        // Sends the leave request for the loaded chat, passing a null connection when the service
        // is not bound.
        return GroupChatManager.getInstance(this).leaveGroupChat(xmppService != null ? xmppService.mXMPPConnection : null, groupChat);
    }

    /**
     * Static, so other screens can show it with any FragmentActivity. Its choices depend on the
     * chat's current mute state, and the chosen mute expiry is saved on the GroupChat entity
     * directly.
     */
    public static void showMuteDialog(FragmentActivity context, GroupChat groupChat) {
        CharSequence[] muteOptions = {
                context.getString(R.string.s029_group_chat_info_group_options_mute_8hours),
                context.getString(R.string.s029_group_chat_info_group_options_mute_7days)
        };

        CharSequence[] unmuteOptions = {
                context.getString(R.string.s029_group_chat_info_group_options_unmute_chat),
        };

        boolean isMuted = groupChat.isMuted();

        new MaterialCustomDialogBuilder(context)
                .title(context.getString(R.string.group_chat_info_group_options))
                .items(!isMuted ? muteOptions : unmuteOptions)
                .itemsCallback((dialog, itemView, which, text) -> {
                    switch (which) {
                        case 0:
                            if (isMuted) {
                                // A mute value of 0 clears the mute.
                                groupChat.setChatMute(0);
                                groupChat.update();
                            } else {
                                // 28800000 ms is 8 × 60 × 60 × 1000, eight hours from now.
                                long timeMuteEightHours = System.currentTimeMillis() + 28800000;
                                groupChat.setChatMute(timeMuteEightHours);
                                groupChat.update();
                            }
                            break;
                        case 1:
                            // 604800000 ms is 7 × 24 × 60 × 60 × 1000, seven days from now.
                            long timeMuteSevenDays = System.currentTimeMillis() + 604800000;
                            groupChat.setChatMute(timeMuteSevenDays);
                            groupChat.update();
                            break;
                    }
                })
                .show();
    }
}
