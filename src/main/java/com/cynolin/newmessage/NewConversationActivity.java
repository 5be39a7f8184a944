/*
 * Lets the user pick one or more recipients, contacts or group chats, and send them a first
 * message of text, media, location, sticker or GIF. Candidates load from an observable into
 * contactsGCLoaded and move to selectedContactsGC when chosen, then back again when unselected, so
 * an entry is shown by only one of the two adapters. The view model handles filtering and
 * new-number search and calls back through its listener. Non-Cynolin contacts join the selection
 * only after the XMPP service reports SMS reachability and credits, matched back through
 * contactsMap by network id. Each input callback stores a factory in createSendMessageHelper and
 * then calls sendMessage, which builds one helper per selected entry and sends through it.
 */
package com.cynolin.newmessage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.feeligo.library.api.model.Sticker;
import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.contactlist.ContactGroupChatWrapper;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.conversationscreen.input.InputCustomFragment;
import com.cynolin.conversationscreen.multimedia.LocationHelper;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.databinding.NewConversationActivityLayoutBinding;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.emojis_v2.Emoji;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.CreateGroupChatEvent;
import com.cynolin.eventbus.events.EnableSendingMessagesEvent;
import com.cynolin.eventbus.events.ProgressEvent;
import com.cynolin.eventbus.events.SwitchChannelEvent;
import com.cynolin.newmessage.adapter.ContactAdapter;
import com.cynolin.newmessage.adapter.SelectedContactAdapter;
import com.cynolin.newmessage.viewmodel.ContactItemViewModel;
import com.cynolin.newmessage.viewmodel.NewConversationViewModel;
import com.cynolin.service.messaging.SendMessageHelper;
import com.cynolin.smackx.manager.GroupChatManager;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.prefs.DefaultNetworkUtils;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import permissions.dispatcher.PermissionRequest;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NewConversationActivity extends UppTalkBaseActivity implements InputCustomFragment.OnInputFragmentListener,
        ContactItemViewModel.ContactSelectionListener, NewConversationViewModel.NewConversationViewModelListener,
        SearchView.OnQueryTextListener, SearchView.OnCloseListener {

    /**
     * Tag used to find the existing input fragment after recreation, so a second instance is not
     * added.
     */
    private static final String INPUT_RAGMENT_TAG = "input_fragment";
    /**
     * Bundle key under which onSaveInstanceState stores the ids of the selected entries as a long
     * array.
     */
    private static final String EXTRA_CONTACTS_SELECTED = "contacts_selected";
    private static final String EXTRA_MESSAGE = "message";
    /**
     * In the shown code this flag only changes the toolbar title to the forward title.
     */
    private static final String EXTRA_FORWARD = "forward";
    static String TAG = NewConversationActivity.class.getSimpleName();

    private ProgressDialog mProgressDialog = null;
    /**
     * Entries still offered for selection. An entry is removed from here when it is selected and
     * may be added back when it is unselected; filter results from the view model replace the
     * whole list.
     */
    private List<ContactGroupChatWrapper> contactsGCLoaded = new ArrayList<>();
    /**
     * Chosen recipients, re-sorted by name ignoring case after each change; sendMessage iterates
     * this list.
     */
    private List<ContactGroupChatWrapper> selectedContactsGC = new ArrayList<>();
    /**
     * Maps the network id sent to the server check to the entry being checked, so
     * handleEnergyVoiceServiceIQ can find that entry from the reply. A later check for the same
     * network id overwrites the earlier entry.
     */
    private Map<String, ContactGroupChatWrapper> contactsMap = new HashMap<>();

    private MenuItem okItem;
    private MenuItem searchMenuItem;
    private SearchView searchView;

    @Inject
    PhoneProfile phoneProfile;
    @Inject
    DataBase dataBase;

    @Inject
    NewConversationViewModel viewModel;

    /**
     * onCreate passes the message extra to InputCustomFragment.newInstance as the initial text of
     * a new input fragment.
     */
    public static Intent getStartIntent(Context context, String message) {
        Intent intent = new Intent(context, NewConversationActivity.class);
        intent.putExtra(EXTRA_MESSAGE, message);
        return intent;
    }

    /**
     * Same intent plus the forward flag, which onCreate reads only to pick the toolbar title.
     */
    public static Intent getStartIntentForForward(Context context, String message) {
        Intent intent = getStartIntent(context, message);
        intent.putExtra(EXTRA_FORWARD, true);
        return intent;
    }

    private InputCustomFragment inputCustomFragment;
    private ContactAdapter contactsAdapter;
    private SelectedContactAdapter selectedContactAdapter;
    /**
     * Last message emitted by a send; it is written inside the flatMap in sendMessage so the
     * subscriber can record its credit use.
     */
    private Message message;


    @Override
    @DebugLog
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Injection fills phoneProfile, dataBase and viewModel, which the following lines use at
        // once, so it must stay before the binding setup.
        DaggerInjector.getInjector().getApplicationComponent().inject(this);
        NewConversationActivityLayoutBinding binding = DataBindingUtil.setContentView(this, R.layout.new_conversation_activity_layout);
        binding.setViewModel(viewModel);
        viewModel.setListener(this);
        NAME = "NewMessage";
        ButterKnife.bind(this);
        Bundle extras = getIntent().getExtras();
        String message = "";
        if(extras!=null) {
            message = extras.getString(EXTRA_MESSAGE);
        }
        setSupportActionBar(binding.myToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle((extras != null && extras.getBoolean(EXTRA_FORWARD)) ? R.string.forward_message : R.string.topbar_new_chat);
        }

        // RxBus registrations are keyed on this activity. This handler lets checkContact,
        // handleEnergyVoiceServiceIQ and other posters show or hide the shared progress dialog.
        RxBus.getInstance().register(this, ProgressEvent.class, progressEvent -> {
            if (progressEvent.isProgress())
                showProgress();
            else
                hideProgress();
        });

        binding.contacts.setLayoutManager(new LinearLayoutManager(this));
        contactsAdapter = new ContactAdapter(this, this);
        binding.contacts.setAdapter(contactsAdapter);
        binding.selectedContacts.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedContactAdapter = new SelectedContactAdapter(this, this);
        binding.selectedContacts.setAdapter(selectedContactAdapter);
        // The service is handed to the view model again in onBoundToService, once binding
        // completes.
        viewModel.setXMPPService(xmppService);
        // Restores the selection saved in onSaveInstanceState. Each id is tried as a contact first
        // and, when no contact has it, wrapped as a group chat. This runs before contacts load, so
        // handleContactsLoaded can drop the restored entries from the candidate list.
        if (icicle != null && icicle.containsKey(EXTRA_CONTACTS_SELECTED)) {
            long[] contactsArray = icicle.getLongArray(EXTRA_CONTACTS_SELECTED);
            if (contactsArray != null) {
                for (long id : contactsArray) {
                    Contact c = dataBase.getContact(id);
                    if (c == null)
                        selectedContactsGC.add(new ContactGroupChatWrapper(dataBase.getGroupChat(id)));
                    else
                        selectedContactsGC.add(new ContactGroupChatWrapper(c));
                }
            }
        }

        selectedContactAdapter.setContactsGC(selectedContactsGC);
        // Contacts load asynchronously; a failure is only logged and the candidate adapter gets no
        // data.
        getContactsAsObservable(ContactListType.ALL).subscribe(this::handleContactsLoaded,
                throwable -> Log.e(TAG, "Can't load contacts : " + throwable.getLocalizedMessage()));
        // After recreation the fragment manager already holds the input fragment under this tag,
        // and reusing it keeps its state. The initial message is only applied when a new instance
        // is created.
        inputCustomFragment = (InputCustomFragment) getSupportFragmentManager().findFragmentByTag(INPUT_RAGMENT_TAG);
        if (inputCustomFragment == null) {
            inputCustomFragment = InputCustomFragment.newInstance(true, message);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, inputCustomFragment, INPUT_RAGMENT_TAG).commit();
        // Channel switches, sending enable state and group creation requests arrive as bus events
        // and go to the input fragment or to the group chat dialog.
        RxBus.getInstance().register(this, SwitchChannelEvent.class, switchChannelEvent -> inputCustomFragment.changeOnAndOffNet(switchChannelEvent.isOnnet()));
        RxBus.getInstance().register(this, EnableSendingMessagesEvent.class, enableSendingMessagesEvent -> inputCustomFragment.enableSendingMessages(enableSendingMessagesEvent.isMessageSendingEnabled()));
        RxBus.getInstance().register(this, CreateGroupChatEvent.class, createGroupChatEvent -> createNewGroupChat(createGroupChatEvent.getContactList()));
    }

    @DebugLog
    final void handleContactsLoaded(List<ContactGroupChatWrapper> loadedContacts) {
        viewModel.setContactsGC(loadedContacts);
        contactsGCLoaded = loadedContacts;
        List<ContactGroupChatWrapper> clone = new ArrayList<>();
        for ( ContactGroupChatWrapper c: selectedContactsGC) {
            if ( contactIsInList(c, contactsGCLoaded) ) {
                clone.add(c);
            }
        }
        for ( ContactGroupChatWrapper c: clone) {
            removeFromList(c, contactsGCLoaded);
        }
        contactsAdapter.setContactsGC(contactsGCLoaded);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.new_message_menu, menu);
        // okItem is shown only while search is expanded, as set by the expand listener below.
        okItem = menu.findItem(R.id.menu_ok_on);
        searchMenuItem = menu.findItem(R.id.menu_search);
        searchView = (SearchView) searchMenuItem.getActionView();
        // Expanding search switches the view model into search mode and shows the ok item;
        // collapsing reverses both. Returning true lets the expand or collapse go ahead.
        MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                viewModel.setSearchMode(false);
                okItem.setVisible(false);
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                viewModel.setSearchMode(true);
                okItem.setVisible(true);
                return true;
            }
        });
        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.menu_ok_on:
                // The ok item submits the current query as a new contact search, the same path as
                // a keyboard submit in onQueryTextSubmit.
                viewModel.onNewContactSearch(searchView.getQuery().toString());
                closeSearch();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    public void showNotReachableUserDialog() {
        // Informational dialog with only an ok button and no handlers.
        new MaterialCustomDialogBuilder(this)
                .title(R.string.not_reachable_contact_title)
                .content(R.string.not_reachable_contact_content)
                .positiveText(android.R.string.ok)
                .show();
    }

    @DebugLog
    private void selectContact(ContactGroupChatWrapper contactGC) {
        if (contactIsInList(contactGC, selectedContactsGC)) {
            Toast.makeText(this, R.string.contact_already_selected, Toast.LENGTH_LONG).show();
        } else {
            if (contactIsInList(contactGC, contactsGCLoaded)) {
                removeFromList(contactGC, contactsGCLoaded);
                contactsAdapter.setContactsGC(contactsGCLoaded);
            }
            selectedContactsGC.add(contactGC);
            sortContacts(selectedContactsGC);
            selectedContactAdapter.setContactsGC(selectedContactsGC);
            viewModel.contactGCSelected(selectedContactsGC);
            closeSearch();
        }
    }

    @DebugLog
    private boolean contactIsInList(ContactGroupChatWrapper contactGC, List<ContactGroupChatWrapper> list) {
        boolean found = false;
        for (ContactGroupChatWrapper cell : list) {
            if (contactGC.getId().equals(cell.getId())) {
                found = true;
                break;
            }
        }
        return found;
    }

    @DebugLog
    private boolean removeFromList(ContactGroupChatWrapper contactGC, List<ContactGroupChatWrapper> list) {
        boolean found = false;
        int currentPosition = -1;
        for (ContactGroupChatWrapper cell : list) {
            currentPosition++;
            if (cell.getId().equals(contactGC.getId())) {
                found = true;
                break;
            }
        }
        if (found) {
            list.remove(currentPosition);
        }
        return found;
    }

    @Override
    @DebugLog
    public void onContactSelected(ContactGroupChatWrapper contactGroupChat) {
        checkContact(contactGroupChat);
    }

    @Override
    @DebugLog
    public void onContactUnselected(ContactGroupChatWrapper contactGroupChat) {
        // Removal is by id. The entry returns to the candidate list only when it is a group chat
        // (no contact) or a contact saved in the native agenda; other contacts are not offered
        // again.
        removeFromList(contactGroupChat, selectedContactsGC);
        sortContacts(selectedContactsGC);
        selectedContactAdapter.setContactsGC(selectedContactsGC);
        if ( contactGroupChat.getContact()==null || contactGroupChat.getContact().isSavedInNativeAgenda()) {
            contactsGCLoaded.add(contactGroupChat);
            sortContacts(contactsGCLoaded);
            contactsAdapter.setContactsGC(contactsGCLoaded);
        }
        viewModel.contactUnselected(selectedContactsGC);
    }


    @DebugLog
    private void sortContacts(List<ContactGroupChatWrapper> list) {
        Collections.sort(list, (lhs, rhs) -> {
            Log.d(TAG, "comparing " + lhs + " and " + rhs);
            return lhs.getName().compareToIgnoreCase(rhs.getName());
        });
    }

    @Override
    @DebugLog
    public void onContactsFiltered(List<ContactGroupChatWrapper> contactsGC) {
        // Filter results from the view model replace the candidate list reference and are shown as
        // given.
        contactsGCLoaded = contactsGC;
        contactsAdapter.setContactsGC(contactsGCLoaded);
    }

    @Override
    @DebugLog
    public void onNewContactAdded(ContactGroupChatWrapper contactGroupChat) {
        // A contact found by search gets the same check as a tapped one, after the search view
        // collapses.
        closeSearch();
        checkContact(contactGroupChat);
    }

    @DebugLog
    private void closeSearch() {
        // Needs onCreateOptionsMenu to have run, since searchMenuItem is set there. Collapsing
        // fires the collapse listener, which leaves search mode and hides the ok item; the filter
        // is then reset with an empty query.
        searchMenuItem.collapseActionView();
        viewModel.filter("");
    }

    @DebugLog
    private void checkContact(ContactGroupChatWrapper contactGC) {
        // Cynolin contacts are selected at once. All others first need a server check of SMS
        // reachability and credits.
        if ( contactGC.isCynolin() ) {
            selectContact(contactGC);
            RxBus.getInstance().post(new ProgressEvent(false));
        } else {
            // When no default network is stored for the contact, the loop picks the first network
            // that is a phone or plus number, and otherwise ends on the last entry. Example:
            // [email, phone, plus] gives phone; [email, other] gives other. The list must not be
            // empty here.
            List<Network> networks = contactGC.getNetworkList();
            Network checked = DefaultNetworkUtils.getDefaultNetwork(this, contactGC.getContact());
            if (checked == null) {
                checked = networks.get(0);
                for (int i = 0; i < networks.size(); i++) {
                    checked = networks.get(i);
                    if (checked.isPhoneOrPlusNumber()) {
                        break;
                    }
                }
            }

            // Recorded before the request so the reply can be mapped back. The request runs on a
            // new thread, results are delivered on the main thread, and bindToLifecycle ties the
            // subscription to the activity lifecycle. A failure shows a retry message through the
            // view model.
            contactsMap.put(checked.getNetworkId(), contactGC);
            xmppService.getMaxCallSMSObs(checked.getNetworkId())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindToLifecycle())
                    .subscribe(this::handleEnergyVoiceServiceIQ, throwable -> {
                        Log.e(TAG, "Can't check max call sms : " + throwable.getLocalizedMessage());
                        viewModel.handleNewContactFailure(getString(R.string.problem_try_again));
                    });
        }
    }

    @DebugLog
    final void handleEnergyVoiceServiceIQ(EnergyVoiceServiceIQ iq) {
        if(iq.getStatusSMS().equals("forbidden")) {
            viewModel.handleNewContactFailure(getString(R.string.vcard_unreachable_network));
        } else {
            if(iq.getMaxAmountSMS()<1) {
                viewModel.handleNewContactFailure(getString(R.string.no_credits_dialog, iq.getUserAsk()));
            } else {
                RxBus.getInstance().post(new ProgressEvent(false));
                ContactGroupChatWrapper gc = contactsMap.get(iq.getUserAsk().replace("@ym.ms", ""));
                if (gc != null) {
                    selectContact(gc);
                } else {
                    viewModel.handleNewContactFailure(getString(R.string.problem_try_again));
                }
            }
        }
    }

    @DebugLog
    private void createNewGroupChat(List<Contact> contacts) {
        // autoDismiss(false) keeps the dialog open, so createGroupChat can show a validation error
        // on an empty name; the cancel button therefore dismisses the dialog itself.
        View view = View.inflate(this, R.layout.create_group_chat_dialog_layout, null);
        new MaterialCustomDialogBuilder(this)
                .title(getString(R.string.topbar_new_group))
                .customView(view, true)
                .positiveText(getString(R.string.create))
                .autoDismiss(false)
                .onPositive((materialDialog, dialogAction) -> createGroupChat(materialDialog, contacts))
                .negativeText(getString(R.string.cancel))
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    private void createGroupChat(MaterialDialog materialDialog, List<Contact> contacts) {
        // Reads the name field from the dialog's custom view. An empty name sets an error on the
        // input layout and keeps the dialog open. Otherwise the dialog closes, progress shows, and
        // the group is created with the current XMPP connection, or with null when no service is
        // bound.
        if (materialDialog.getCustomView() != null) {
            EditText text = (EditText) materialDialog.getCustomView().findViewById(R.id.group_chat_name);
            TextInputLayout layout = (TextInputLayout) materialDialog.getCustomView().findViewById(R.id.text_input_group_chat_name);
            String name = text.getText().toString();
            if (TextUtils.isEmpty(name)) {
                layout.setError(getString(R.string.groupchat_no_name_error));
            } else {
                layout.setError("");
                materialDialog.dismiss();
                showProgress();
                // defer makes the create call run at subscription on the new thread, not on the
                // main thread when the chain is built. An ok result with a group chat opens its
                // conversation and finishes this screen; any other result or an error shows a
                // toast and leaves the screen open.
                Observable.defer(() -> Observable.just(GroupChatManager.getInstance(this).createGroupChat(xmppService != null ? xmppService.mXMPPConnection : null, name, contacts)))
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(bindToLifecycle())
                        .subscribe((groupChatCreateResult) -> {
                                    GroupChat groupChat = groupChatCreateResult.getGroupChat();
                                    hideProgress();
                                    if (groupChatCreateResult.getResultCode() == GroupChatManager.RESULT_CODE.ok && groupChat != null) {
                                        Toast.makeText(this, R.string.groupchat_created, Toast.LENGTH_LONG).show();
                                        startActivity(ConversationActivity.getStartIntent(this, groupChat));
                                        finish();
                                    } else {
                                        Log.e(TAG, "Couldn't create group chat : " + groupChatCreateResult.getResultCode());
                                        Toast.makeText(this, R.string.groupchat_creating_error, Toast.LENGTH_LONG).show();
                                    }
                                }
                                , throwable -> {
                                    Log.e(TAG, "Can't error group chat : " + throwable.getLocalizedMessage());
                                    Toast.makeText(this, R.string.groupchat_creating_error, Toast.LENGTH_LONG).show();
                                    hideProgress();
                                }
                        );
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only the ids of the selected entries, in their sorted order; onCreate maps them
        // back to contacts or group chats from the database.
        long[] mSelectedIds = new long[selectedContactsGC.size()];
        for ( int i=0; i<selectedContactsGC.size(); i++) {
            mSelectedIds[i] = selectedContactsGC.get(i).getId();
        }
        outState.putLongArray(EXTRA_CONTACTS_SELECTED, mSelectedIds);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onBoundToService() {
        // Hands the newly bound service to the view model, since onCreate may run before binding
        // completes.
        super.onBoundToService();
        viewModel.setXMPPService(xmppService);
    }

    @Override public void onStartTyping() {}

    private void showProgress() {
        // The dialog is created once and reused for every later show.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.loading));
        }
        mProgressDialog.show();
    }

    final void hideProgress() {
        // Does nothing when no dialog was created or it is already hidden, so repeated hides have
        // no effect.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @DebugLog
    public void sendMessage() {
        // Needs createSendMessageHelper to be set by one of the input callbacks first. Does
        // nothing with no selection. If any selected entry is a non-UppTalk contact and the device
        // has no caller id, shows the number-needed dialog and sends nothing.
        if (!selectedContactsGC.isEmpty()) {
            for (ContactGroupChatWrapper c : selectedContactsGC) {
                if (c.getContact() != null && c.getContact().isUppTalk() == false && CommonUtils.hasCallerId(this) == false) {
                    CommonUtils.showNumberNeededDialog(this);
                    return;
                }
            }

            showProgress();
            // Each selected entry becomes a SendMessageHelper and one send. For an off-net message
            // that reports zero credits used, the balance is fetched again; otherwise the current
            // balance is emitted again, so the charge works out to zero.
            Observable.defer(() -> Observable.from(selectedContactsGC))
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(this.bindToLifecycle())
                    .map(createSendMessageHelper)
                    .flatMap(SendMessageHelper::sendMessage)
                    .flatMap((Func1<Message, Observable<Float>>) messageSent -> {
                        message = messageSent;
                        return (!messageSent.isOnNet() && messageSent.getCreditsUsed().intValue() == 0) ? xmppService.getCreditsObs() : Observable.just(credits);
                    })
                    .subscribe(credits -> {
                                // The charge is the old balance minus the new one, rounded: 10.0
                                // then 8.6 gives round(1.4) = 1. The new balance is kept for the
                                // next message in the loop.
                                message.setCreditsUsed(Math.round(this.credits - credits));
                                message.update();
                                this.credits = credits;
                            }
                            , throwable -> {
                                // A send error hides progress and shows a retry toast; the screen
                                // stays open with the selection intact.
                                Log.e(TAG, "Can't send message : " + throwable.getLocalizedMessage());
                                hideProgress();
                                Toast.makeText(this, R.string.problem_try_again, Toast.LENGTH_LONG).show();
                            }, () -> {
                                // With exactly one recipient, its conversation opens; with more,
                                // none opens. Both cases show the sent toast and close this
                                // screen.
                                hideProgress();
                                if (selectedContactsGC.size() == 1) {
                                    ContactGroupChatWrapper cgc = selectedContactsGC.get(0);
                                    if (cgc.getContact() != null) {
                                        startActivity(ConversationActivity.getStartIntent(this, cgc.getContact()));
                                    } else {
                                        startActivity(ConversationActivity.getStartIntent(this, cgc.getGroupChat()));
                                    }
                                }
                                Toast.makeText(this, R.string.s006_native_sms_popup_screen_sended_title, Toast.LENGTH_LONG).show();
                                finish();
                            }
                    );
        }
    }

    /**
     * Factory from a selected entry to its send helper. Each input callback replaces it just
     * before calling sendMessage.
     */
    Func1<ContactGroupChatWrapper, SendMessageHelper> createSendMessageHelper;

    @Override
    public void onSendMessage(String message) {
        createSendMessageHelper = contactGC -> {
            Conversation conversation = dataBase.getConversation(contactGC, true);
            Contact contact = contactGC.getContact();
            GroupChat groupChat = contactGC.getGroupChat();
            // A group chat uses the network found or created from its jid. An UppTalk contact uses
            // its cynolin network. Any other contact uses the first entry of its network list,
            // which must not be empty.
            Network network = (groupChat != null) ? dataBase.getNetworkOrCreate(groupChat.getJid(), Network.CYNOLIN) : contact.isUppTalk() ? contact.getCynolinNetwork() : contact.getNetworkList().get(0);
            // The text goes through Emoji.replaceEmojiV2 before it is handed to the helper.
            return new SendMessageHelper(this, xmppService, contact, groupChat, conversation, network, Emoji.replaceEmojiV2(message));
        };
        sendMessage();
    }

    @Override public void onInviteToUppTalk() {

    }

    @DebugLog
    @Override
    public void onMultimediaAttached(Uri uri, int mediaType, String extra) {
        long sizeInBytes = CommonUtils.getSizeFromUri(this, uri);
        // Files above 20971520 bytes show the size popup and nothing is sent.
        if ( sizeInBytes > 20971520L ) {
            CommonUtils.showPopupFileSizeNotAllowed(this);
        } else {
            // Same network choice as onSendMessage; the uri, media type, size and extra go to the
            // helper.
            createSendMessageHelper = contactGC -> {
                Conversation conversation = dataBase.getConversation(contactGC, true);
                Contact contact = contactGC.getContact();
                GroupChat groupChat = contactGC.getGroupChat();
                Network network = (groupChat != null) ? dataBase.getNetworkOrCreate(groupChat.getJid(), Network.CYNOLIN) : contact.isUppTalk() ? contact.getCynolinNetwork() : contact.getNetworkList().get(0);
                return new SendMessageHelper(this, xmppService, contact, groupChat, conversation, network, uri, mediaType, sizeInBytes, extra);
            };
            sendMessage();
        }
    }

    @Override
    public void onSendLocation() {
        // Progress shows while the location is fetched. The callback hides it and either sends the
        // location with its snapshot to every selected entry or shows an error toast. The listener
        // is set before fetchLocation is called.
        LocationHelper locationHelper = new LocationHelper();
        locationHelper.setOnLocationReceived(new LocationHelper.OnLocationReceived() {
            @Override
            public void onLocation(Location location, String snapshot) {
                hideProgress();
                createSendMessageHelper = contactGC -> {
                    Conversation conversation = dataBase.getConversation(contactGC, true);
                    Contact contact = contactGC.getContact();
                    GroupChat groupChat = contactGC.getGroupChat();
                    Network network = (groupChat != null) ? dataBase.getNetworkOrCreate(groupChat.getJid(), Network.CYNOLIN) : contact.isUppTalk() ? contact.getCynolinNetwork() : contact.getNetworkList().get(0);
                    return new SendMessageHelper(NewConversationActivity.this, xmppService, contact, groupChat, conversation, network, location.getLatitude(), location.getLongitude(), snapshot);
                };
                sendMessage();
            }
            @Override
            public void onError() {
                Log.e(TAG, "Fatal error retrieving location.");
                Toast.makeText(NewConversationActivity.this, getString(R.string.multimedia_location_error), Toast.LENGTH_LONG).show();
                hideProgress();
            }
        });
        showProgress();
        locationHelper.fetchLocation(this);
    }

    @Override
    public void onStickerSelected(Sticker sticker, String metadata) {
        // Same network choice as onSendMessage; the sticker and its metadata go to the helper.
        createSendMessageHelper = contactGC -> {
            Conversation conversation = dataBase.getConversation(contactGC, true);
            Contact contact = contactGC.getContact();
            GroupChat groupChat = contactGC.getGroupChat();
            Network network = (groupChat != null) ? dataBase.getNetworkOrCreate(groupChat.getJid(), Network.CYNOLIN) : contact.isUppTalk() ? contact.getCynolinNetwork() : contact.getNetworkList().get(0);
            return new SendMessageHelper(this, xmppService, contact, groupChat, conversation, network, sticker, metadata);
        };
        sendMessage();
    }

    @Override
    public void onSendGifClicked(String gif) {
        createSendMessageHelper = contactGC -> {
            Conversation conversation = dataBase.getConversation(contactGC, true);
            Contact contact = contactGC.getContact();
            GroupChat groupChat = contactGC.getGroupChat();
            Network network = (groupChat != null) ? dataBase.getNetworkOrCreate(groupChat.getJid(), Network.CYNOLIN) : contact.isUppTalk() ? contact.getCynolinNetwork() : contact.getNetworkList().get(0);
            // TYPE_GIF is the same media type value that onSendMessageOffNet labels with the gif string.
            return new SendMessageHelper(this, xmppService, contact, groupChat, conversation, network, gif, Message.TYPE_GIF);
        };
        sendMessage();
    }

    @Override
    public void onGifLongClick(String gifUrl) {

    }

    @Override
    public void onSendMessageOffNet(String messageId, int mediaType) {
        // The sender's nickname fills the text sent to off-net recipients.
        String displayName = phoneProfile.getNickname();
        String type = "";
        switch (mediaType) {
            case Message.TYPE_STICKER:
                type = getString(R.string.sticker);
                break;
            case Message.TYPE_GIF:
                type = getString(R.string.gif);
                break;
        }
        // Off-net recipients get a plain text message made from the nickname, a type label and the
        // message id. Media types other than TYPE_STICKER and TYPE_GIF get an empty label.
        String cynolinMessage = getString(R.string.offnet_multimedia_message, displayName, type, messageId);
        // Sent as ordinary text, so it goes through the same recipient loop and credit accounting
        // as typed text.
        onSendMessage(cynolinMessage);
    }

    @Override
    public void onTypingActivity() {
    }

    @Override
    public void onAudioPermissionDenied() {
    }

    @Override
    public void onAudioRationale(PermissionRequest request) {

    }

    @DebugLog
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are passed to the input fragment; other result codes stop after
        // the base class has seen them.
        switch (resultCode) {
            case Activity.RESULT_OK:
                inputCustomFragment.onActivityResult(requestCode, Activity.RESULT_OK, data);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false lets the SearchView run its default submit handling after the search
        // starts and the view collapses.
        viewModel.onNewContactSearch(query);
        closeSearch();
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change in the query text filters the candidates again through the view model.
        viewModel.filter(newText);
        return false;
    }

    @Override
    public boolean onClose() {
        // Closing the search view clears the filter; returning false keeps the default close
        // behaviour.
        viewModel.filter("");
        return false;
    }

}
