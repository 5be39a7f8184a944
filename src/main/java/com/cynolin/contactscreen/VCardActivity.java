/*
 * Shows one contact's card, loaded by the id in the start intent on a background thread and shown
 * through the view model and a RecyclerView of the contact's networks. After loading, each
 * network's remaining call seconds and SMS count are asked over XMPP, with blocking requests off
 * the main thread, and the results are handed back to the adapter on the main thread. Messaging
 * opens a conversation at once, while calling must pass connection, authentication, credit and
 * RECORD_AUDIO checks. The menu appears only once the contact is loaded and hands off to the
 * system contacts app, whose result re-links the contact in the database. Presence and
 * last-activity events feed the view model's presence, and onDestroy queues a final save when its
 * update flags are set.
 */
package com.cynolin.contactscreen;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.cynolin.R;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.databinding.VcardTopbarLayoutBinding;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.RxContactFeed;
import com.cynolin.eventbus.RxLastActivityFeed;
import com.cynolin.eventbus.events.DefaultNetworkChangedEvent;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.registering.AccountHelper;
import com.cynolin.service.utils.LastActivityUtils;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;
import com.cynolin.utils.AvatarSync;
import com.cynolin.utils.ClipboardHelper;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.ConnectionUtils;
import com.cynolin.utils.CreditsManagementUtils;
import com.cynolin.utils.PermissionsUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.prefs.DefaultNetworkUtils;
import com.cynolin.voip.CallSelectionHelper;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.IQ;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Makes PermissionsDispatcher generate VCardActivityPermissionsDispatcher, which wraps call() in a
 * RECORD_AUDIO check and sends the outcome to the annotated denied, never-ask and rationale
 * methods below.
 */
@RuntimePermissions
public class VCardActivity extends UppTalkBaseActivity implements NetworksAdapter.NetworkListener{

    private static final String TAG =  "VCardActivity";
    /**
     * Extra key whose value is the contact's long id, not a Contact object: getStartIntent writes
     * contact.getId() under it and onCreate reads it back with getLong.
     */
    public static final String CONTACT = "com.cynolin.contactscreen.VCardActivity.Contact";
    /**
     * Type codes passed to startConversation; any other value makes it do nothing.
     */
    public static final int MESSAGE_CONVERSATION = 200;
    public static final int CALL_CONVERSATION = 201;

    /**
     * Last presence value seen for this contact, -1 until the first one arrives; presenceChanged
     * compares against it to spot a change into presence 1.
     */
    int presenceType = -1;

    /**
     * Action codes for ParameterHelperTask.typeAction; UPDATE_CONTACT_FROM_AGENDA doubles as the
     * request code for both contacts-app intents.
     */
    private static final int UPDATE_CONTACT = 100;
    private static final int UPDATE_NETWORK = 110;
    private static final int UPDATE_CONTACT_AND_NETWORK = 120;
    private static final int UPDATE_CONTACT_FROM_AGENDA= 130;
    /**
     * Asks the contacts editor to close itself after saving, so control and the result come back
     * to this screen.
     */
    private static final String INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED = "finishActivityOnSaveCompleted";

    private long uuidContactInitial;
    /**
     * Gates menu creation and preparation; it turns true inside contactLoadedFromDataBase, just
     * before the menu is invalidated.
     */
    private boolean contactLoaded;
    private Contact contact;
    private NetworksAdapter adapter;
    private VcardTopbarLayoutBinding binding;
    /**
     * Together with contactUpdated, picks which save onDestroy queues; while both are false
     * nothing is written on exit.
     */
    private boolean phoneNetworksUpdated;
    private boolean contactUpdated;
    private VCardViewModel viewModel;
    /**
     * Kept so onCreate registers for default-network events only when no live subscription exists.
     */
    private Subscription defaultNetworkChangedSub;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.vcard_topbar_layout);
        viewModel = new VCardViewModel(this);
        binding.setViewModel(viewModel);

        NAME = "VCard";
        contactLoaded = false;
        phoneNetworksUpdated = false;
        contactUpdated = false;

        // getLong yields 0 when the extra is absent; the id is only used for the first database
        // load.
        uuidContactInitial = getIntent().getExtras().getLong(CONTACT);

        setSupportActionBar(binding.myToolbar);
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Loads asynchronously, so contact stays null for a while and the presence, feed and event
        // handlers check it for null.
        loadContactFromDataBase();

        CreditsManagementUtils.registerForCreditsUsedSnackbar(this);

        if (defaultNetworkChangedSub == null || defaultNetworkChangedSub.isUnsubscribed())
            defaultNetworkChangedSub = RxBus.getInstance().register(this, DefaultNetworkChangedEvent.class, this::handleDefaultNetworkChangedEvent);
    }

    @DebugLog
    final void handleDefaultNetworkChangedEvent(DefaultNetworkChangedEvent event) {
        // RESULT_OK tells the caller that this contact's default network changed; events for other
        // contact ids are ignored.
        if (contact != null && event.getContactId() == contact.getId())
            setResult(RESULT_OK);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; the compose(bindToLifecycle()) step inside ties each subscription
        // to the activity lifecycle.
        registerToLastActivityFeed();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Picks the save type from the flags: both set gives UPDATE_CONTACT_AND_NETWORK, only
        // contactUpdated gives UPDATE_CONTACT, only phoneNetworksUpdated gives UPDATE_NETWORK. The
        // save runs after the activity is gone, and its success handler acts only on the agenda
        // action, so none of these paths touch the UI.
        if(contactUpdated || phoneNetworksUpdated){
            final ParameterHelperTask parameterHelperTask = new ParameterHelperTask();
            parameterHelperTask.contact = contact;
            if(contactUpdated && phoneNetworksUpdated){
                parameterHelperTask.typeAction = UPDATE_CONTACT_AND_NETWORK;
            }else if(contactUpdated){
                parameterHelperTask.typeAction = UPDATE_CONTACT;
            }else{
                parameterHelperTask.typeAction = UPDATE_NETWORK;
            }
            updateContactOnDatabase(parameterHelperTask);
        }
        super.onDestroy();
    }

    @Override
    public void serviceConnectionStatus(final int networkType, final int connectionStatus, final int oldStatus){

        // Status 1 is treated as connected and triggers a fresh last-activity request for the
        // contact.
        if(connectionStatus == 1){
            launchSynWithServer();
        }
        super.serviceConnectionStatus(networkType, connectionStatus, oldStatus);
    }

    public void presenceChanged(String userName, int presence){

        Log.d(TAG,  "VCardActivity presenceChanged userId " + userName+" presence"+presence);
        // Reacts only to user names that match one of the contact's Cynolin accounts.
        if( contact != null && contact.matchWithAnyCynolinNetwork(userName)) {
                // A change into presence 1 from any other value shows the contact online at once.
                // Any other update, including a repeated 1, asks for the last activity through
                // LastActivityUtils instead.
                if (presenceType != 1 && presence == 1) {
                    runOnUiThread(() -> {
                        // The runnable may run after the activity began finishing, so the view
                        // model is left alone then.
                        if (!isFinishing()) {
                            // a last activity of 0 means the contact is online
                            viewModel.setPresence(0l);
                            Log.d(TAG, "VCardActivity presenceChanged lastActivity online");
                        }
                    });
                } else
                    LastActivityUtils.getLastActivity(contact, xmppService);
                presenceType = presence;

        }
    }

    @DebugLog
    public void registerToLastActivityFeed(){

        // The filter drops events that arrive before the contact has loaded or that belong to
        // other users.
        RxLastActivityFeed.getInstance().getLastActivityFeed()
                .compose(bindToLifecycle())
                .filter(lastActivityEvent -> contact != null && contact.matchWithAnyCynolinNetwork(lastActivityEvent.getUserId()))
                .subscribe(lastActivityEvent -> {

            viewModel.setPresence(lastActivityEvent.getLastActivity());
            // Keeps presenceType in step with the feed so presenceChanged sees the right previous
            // value: last activity 0 gives 1, and e.g. 300 gives 0.
            presenceType = lastActivityEvent.getLastActivity() == 0 ? 1 : 0;
                }, throwable -> {
                    Log.e(TAG, "Can't get last activity : " + throwable.getLocalizedMessage());
                });
    }


    /**
     * Only the id travels in the intent; the activity reloads the full contact from the database.
     */
    public static Intent getStartIntent(Context context, Contact contact){
        Intent intent = new Intent(context, VCardActivity.class);
        intent.putExtra(CONTACT, contact.getId());
        return intent;
    }

    public static Intent getStartIntentClearTop(Context context, Contact contact){
        Intent intent = getStartIntent(context, contact);
        // CLEAR_TOP reuses an instance already in the task and drops the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Pushes the current contact object to the view model and title again; the contact feed calls
     * it.
     */
    public void refreshContact() {
        viewModel.setContact(contact);
        setTitle(contact.getName());

    }

    @DebugLog
    private void startConversation(final Network network, final int type) {

        // Messages open the conversation with no checks. On-net calls need only canCall, while
        // other networks must also have enough credits. An exception thrown during those checks is
        // printed and the call is dropped.
        switch (type) {
            case MESSAGE_CONVERSATION:
                startActivity(ConversationActivity.getStartIntent(this, contact, network));
                break;
            case CALL_CONVERSATION:
                if (network.isUppTalk()) {
                    if (canCall())
                        VCardActivityPermissionsDispatcher.callWithCheck(this, true, network);
                } else {
                    try {
                        // check credits
                        if (canCall() && CallSelectionHelper.hasEnoughCredits(this, network)) {

                            VCardActivityPermissionsDispatcher.callWithCheck(this, false, network);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    protected void call(boolean isUppTalk, Network network){

        // On-net calls always go ahead; off-net calls need a caller id, or the number-needed
        // dialog is shown instead. Seconds left is sent to analytics as text and is -1 when
        // setLeftMinutesAndSMS found calls forbidden.
        if(isUppTalk ||  CommonUtils.hasCallerId(this)) {
            AnalyticsTracker.tagEventLaunchCall(this, "VCard", isUppTalk, contact.isUppTalk(), String.valueOf(network.getSecondsLeft()), contact.isSavedInNativeAgenda());
           if (isUppTalk) {
                CommonUtils.launchCallOnNet(this, network.getNetworkId());
            }else
                CommonUtils.launchCallOut(this, network.getNetworkId());
        }else {
            CommonUtils.showNumberNeededDialog(this);
           AnalyticsTracker.tagEventCallWithoutNumber(this);
        }
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    public void onAudioPermissionDenied(){
        PermissionsUtils.onAudioDenied(this);
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void onAudioPermissionNeverAskAgain(){
        PermissionsUtils.onAudioNeverAskAgain(this);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void onAudioRationale(PermissionRequest permissionRequest){
        PermissionsUtils.onAudioRationale(this, permissionRequest);
    }


    private void loadContactFromDataBase(){

        // defer delays the database read until subscription, so it runs on the new thread rather
        // than on the caller. The completion callback runs on the main thread after onNext; if
        // getContact gave null, the card stays empty.
        Observable.defer(() -> Observable.just(DataBase.getInstance(this).getContact(uuidContactInitial)))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.newThread())
                .subscribe(contact -> {
                    this.contact = contact;
                }, Throwable::printStackTrace, () -> {
                    if (contact != null)
                        contactLoadedFromDataBase();
                });
    }

    public void registerToContactFeed() {

        RxContactFeed.getInstance().getContactFeed()
                .filter(contactEvent -> contactEvent.getContact() == contact)
                .compose(bindToLifecycle())
                .subscribe(contactEvent -> refreshContact(), throwable -> Log.e(TAG, "Error getting contact event : " + throwable.getLocalizedMessage()));
    }

    /**
     * Runs after the first load and again after an agenda re-link. Each run subscribes to the
     * contact feed and builds a fresh adapter.
     */
    private void contactLoadedFromDataBase(){

        registerToContactFeed();

        viewModel.setContact(contact);
        setTitle(contact.getName());
        AvatarSync.getInstance().syncAvatarContact(contact, true);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setAutoMeasureEnabled(true);
        binding.networksRv.setLayoutManager(linearLayoutManager);
        adapter = new NetworksAdapter(this);
        binding.networksRv.setAdapter(adapter);
        // Set before supportInvalidateOptionsMenu so that the rebuilt menu is inflated.
        contactLoaded = true;

        supportInvalidateOptionsMenu();

        // If the service is not bound yet, serviceConnectionStatus starts the sync later, once
        // status 1 arrives.
        if (xmppService != null) {
            launchSynWithServer();
        }
        // Networks are added first with their stored counts; getRealLeftMinutes passes each to
        // addNetwork again once the server has answered.
        List<Network> list = contact.getNetworkList();
        for (Network network : list) {
            adapter.addNetwork(network);
        }

        getRealLeftMinutes(list);

        Network defaultMessageNetwork = DefaultNetworkUtils.getDefaultNetwork(this, contact);

        // The default network is only logged; one that is absent from the current network list
        // counts as none.
        if (defaultMessageNetwork == null || !list.contains(defaultMessageNetwork)) {
            Log.d(TAG, "No default network");
        }
        else {
            Log.d(TAG, "Default network of " + contact + " is " + defaultMessageNetwork);
        }
    }

    @DebugLog
    private void getRealLeftMinutes(List<Network> list){

        // map calls setLeftMinutesAndSMS for each network in order on one new thread, with a
        // blocking XMPP round trip each, and delivers results on the main thread. An error that
        // escapes map ends the stream and skips the networks left.
        Observable.from(list).map(this::setLeftMinutesAndSMS)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(network -> {
                    adapter.addNetwork(network);
                }, e -> {
                    Log.e(TAG, "Can't ask for minutes : " + e.getLocalizedMessage());
                });


    }

    @DebugLog
    final Network setLeftMinutesAndSMS(Network network){

        // With no service yet, the network is returned unchanged and a retry for it alone is
        // scheduled after one second. Each retry runs this method again, so it repeats every
        // second until the service exists or the lifecycle binding ends it.
        if(xmppService == null) {
            Observable.defer(() -> Observable.timer(1, TimeUnit.SECONDS))
                    .compose(bindToLifecycle())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {

                        getRealLeftMinutes(new ArrayList<>(Collections.singleton(network)));
                    }, e -> {Log.e(TAG, "Can't ask minutes : " + e.getMessage());});
        } else {

            // The request goes from the connected user to a JID built from the network name.
            EnergyVoiceServiceIQ iq = new EnergyVoiceServiceIQ(xmppService.mXMPPConnection.getUser(),
                    network.getName()+"@ym.ms");


            try {
                // nextResultOrThrow blocks until the reply arrives or fails with
                // NoResponseException, which is why this runs off the main thread.
                EnergyVoiceServiceIQ result = xmppService.mXMPPConnection.createPacketCollectorAndSend(iq).nextResultOrThrow();
                if (result != null && result.getType() != IQ.Type.error) {

                    // "forbidden" stores -1, and any other status stores the server's maximum; an
                    // error reply or a caught exception leaves both counts as they were.
                    network.setSecondsLeft(result.getStatusCall().equals("forbidden") ? -1 : result.getMaxSeconds());
                    network.setSmsLeft(result.getStatusSMS().equals("forbidden") ? -1 : result.getMaxAmountSMS());
                }
            }catch (XMPPException | SmackException.NotConnectedException | SmackException.NoResponseException e){
                Log.e(TAG, "[setLeftMinutesAndSMS] error setting minutes and sms : " + e.getMessage());
            }
        }

        return network;
    }

    @DebugLog
    private void launchSynWithServer(){

       LastActivityUtils.getLastActivity(contact, xmppService);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if(contactLoaded)
            getMenuInflater().inflate(R.menu.vcard_menu_topbar, menu);

        return contactLoaded;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        super.onPrepareOptionsMenu(menu);

        if (contactLoaded) {

            // Unsaved contacts get the insert item only when reachable; saved ones get the edit
            // item with its icon tinted white.
            if (!contact.isSavedInNativeAgenda()) {

                if (contact.isReachable()) {
                    final MenuItem insertToAgendaMenuItem = menu.findItem(R.id.menu_insert_to_agenda);

                    insertToAgendaMenuItem.setVisible(true).setEnabled(true);

                }
            } else {
                final MenuItem editToAgendaMenuItem = menu.findItem(R.id.menu_edit_to_agenda);

                editToAgendaMenuItem.setVisible(true).setEnabled(true);

                editToAgendaMenuItem.setIcon(CommonUtils.getDrawableWithColorFilter(this, editToAgendaMenuItem.getIcon(), R.color.white));
            }
        }
        return contactLoaded;
    }


    @Override public boolean onOptionsItemSelected(MenuItem item) {

        // Whenever an item is handled, here or by the base class, the menu is invalidated so
        // visibility is checked again.
        boolean eventConsumed = true;
        switch (item.getItemId()) {
            case R.id.menu_insert_to_agenda:
                addContactToNativeAgenda();
                break;
            case R.id.menu_edit_to_agenda:
                editContactInNativeAgenda();
                break;
            default:
                eventConsumed = super.onOptionsItemSelected(item);
                break;
        }
        if (eventConsumed) {
            supportInvalidateOptionsMenu();
        }
        return eventConsumed;
    }

    private void addContactToNativeAgenda(){

        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        intent.putExtra(INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED, true);
        intent.putExtra(ContactsContract.Intents.Insert.NAME, contact.getName());
        // Fills at most three phone slots from TELEPHONY and CYNOLIN_PLUS networks in list order.
        // For example [telephony A, other, plus B] puts A in PHONE and B in SECONDARY_PHONE, and a
        // fourth match would be dropped.
        int position = 0;
        final String[] columnPhones={ContactsContract.Intents.Insert.PHONE, ContactsContract.Intents.Insert.SECONDARY_PHONE, ContactsContract.Intents.Insert.TERTIARY_PHONE};
        final  String[] columnTypes={ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE};

        List<Network> networks = contact.getNetworkList();
        for (Network network : networks){

            if (network.getType() == Network.TELEPHONY || network.getType() == Network.CYNOLIN_PLUS){
                intent.putExtra(columnPhones[position], network.getNetworkId());
                intent.putExtra(columnTypes[position], network.getLabel());
                position++;

                if (position == columnPhones.length)
                    break;
            }

        }

        // Thrown when no app handles the intent, in which case an error is shown instead.
        try {
            startActivityForResult(intent, UPDATE_CONTACT_FROM_AGENDA);
        } catch (ActivityNotFoundException e){
            e.printStackTrace();
            CommonUtils.showError(this, R.string.s024_vcard_screen_option_not_available);
        }

    }

    private void editContactInNativeAgenda(){

        // Appends this contact's own id to the Contacts content URI to name the row to edit.
        Uri editAgendaUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact.getId());

        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setData(editAgendaUri);
        intent.putExtra(INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED, true);
        try {
            startActivityForResult(intent, UPDATE_CONTACT_FROM_AGENDA);
        } catch (ActivityNotFoundException e){
            e.printStackTrace();
            CommonUtils.showError(this, R.string.s024_vcard_screen_option_not_available);
        }
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // On RESULT_OK for the agenda request, the new id comes from the last path segment of the
        // returned URI. A segment that is not a number aborts with no save, while missing data
        // saves with newUuid left at 0. Result code 3 goes home and clears the task.
        if (resultCode == RESULT_OK) {

            switch(requestCode){

                case UPDATE_CONTACT_FROM_AGENDA:
                    final ParameterHelperTask parameterHelperTask = new ParameterHelperTask();
                    parameterHelperTask.typeAction = UPDATE_CONTACT_FROM_AGENDA;
                    parameterHelperTask.contact = contact;

                    if(data != null && data.getData() != null) {
                        long uuidContact;
                        try {
                            uuidContact = Long.parseLong(data.getData().getLastPathSegment());
                        } catch (NumberFormatException e) {
                            Log.d(TAG, e.getMessage());
                            return;
                        }
                        parameterHelperTask.newUuid = uuidContact;
                    }
                    updateContactOnDatabase(parameterHelperTask);
                    break;
            }
        }else if (resultCode == 3) {
            Toast.makeText(this, "Deleting contact...", Toast.LENGTH_LONG).show();
            startActivity(HomeActivity.getStartIntentAndClearTask(this));
        }
    }

    /**
     * The save runs on a new thread and onContactUpdatedSuccess runs on the main thread.
     */
    private void updateContactOnDatabase(final ParameterHelperTask param){

        saveContactDataBaseObservable(param)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(params -> {
                    onContactUpdatedSuccess(params);
                }, Throwable::printStackTrace);
    }

    private Observable<ParameterHelperTask> saveContactDataBaseObservable(final ParameterHelperTask param){

        return Observable.defer(() -> Observable.just(saveContactToDatabase(param)));
    }

    private ParameterHelperTask saveContactToDatabase(final ParameterHelperTask params){

        // Runs on the background thread set up by updateContactOnDatabase, not on the UI thread.
        final long newUuid = params.newUuid;
        final Contact contact = params.contact;
        final int typeAction = params.typeAction;
        DataBase dataBase = DataBase.getInstance(this);

        switch(typeAction){
            case UPDATE_CONTACT_AND_NETWORK:
                dataBase.updateContact(contact);
                List<Network> networks = contact.getNetworkList();
                for( Network network: networks){
                    // Only phone or plus-number networks are written back to the database.
                    if(network.isPhoneOrPlusNumber())
                        dataBase.updateNetwork(network);
                }
                break;
            case UPDATE_CONTACT:
                dataBase.updateContact(contact);
                break;
            case UPDATE_NETWORK:
                List<Network> networks2 = contact.getNetworkList();
                for( Network network: networks2){
                    if(network.isPhoneOrPlusNumber())
                        dataBase.updateNetwork(network);
                }
                break;
            case UPDATE_CONTACT_FROM_AGENDA:
                // Re-links the stored contact to the new native id and puts the new contact into
                // params for the success handler. It then sets the new id as the activity result,
                // starts a SyncThread with the current service and syncs the avatar.
                final Contact newContact = dataBase.updateContactFromNativeAgenda(contact, newUuid);
                params.contact = newContact;

                final Intent intent = new Intent();
                intent.putExtra("com.cynolin.conversationscreen.ConversationActivity.Contact", newUuid);

                setResult(RESULT_OK, intent);
                new AccountHelper.SyncThread(xmppService, true).start();

                AvatarSync.getInstance().syncAvatarContact(params.contact, false);
        }

        return params;
    }

    final void onContactUpdatedSuccess(final ParameterHelperTask params) {

        // Only the agenda re-link changes the screen: it swaps in the new contact and repeats the
        // load steps. A null contact or a finishing activity leaves the screen as it was.
        if (params.typeAction == UPDATE_CONTACT_FROM_AGENDA) {

            if (params.contact != null) {

                if (!isFinishing()) {

                    contact = params.contact;
                    contactLoadedFromDataBase();
                    invalidateOptionsMenu();
                }
            }
        }
    }

    private boolean canCall(){

        // Internet connectivity is checked before XMPP authentication; the first failing check
        // shows its own popup and the result is false.
        boolean isAuthenticated = true;

        if (!ConnectionUtils.checkConnection(this)) {
            isAuthenticated = false;
            String title = getString(R.string.cynolin_offline_title);
            String text = getString(R.string.call_error_no_connected_internet);
            CommonUtils.showPopupNoInternetConnection(this, title, text);

        } else if (xmppService == null || !xmppService.isAuthenticated(false)) {
            isAuthenticated = false;
            String title = getString(R.string.cynolin_offline_title);
            String text = getString(R.string.call_error_no_connected_server);
            CommonUtils.showPopupNoConnectedXmpp(this, title, text);
        }

        return isAuthenticated;
    }

    @Override
    public void onNetworkLongClick(Network n){
        // A long press copies the network's name to the clipboard, with its label text passed
        // along.
        ClipboardHelper.copyTextToClipboard(this, n.getName(), n.getlabelText());
    }

    @Override
    public void onStartConversation(int type){

        // Cynolin networks are preferred and all networks are the fallback. A single network starts
        // at once. Otherwise the dialog's index is read against the same list that was shown.
        List<Network> networks = contact.getCynolinNetworks();
        if (networks == null || networks.size() == 0)
            networks = contact.getNetworkList();

        if (networks != null && networks.size() == 1)
            startConversation(networks.get(0), type);
        else if (networks != null) {

            final List<Network> shownNetworks = networks;
            CommonUtils.multipleNetworksDialog(this, contact, networks, (dialog, view, which, text) -> {

                Network n = shownNetworks.get(which);
                startConversation(n, type);
            });
        }

    }

    @Override
    public void onCallNetwork(Network n){
        startConversation(n, CALL_CONVERSATION);
    }

    @Override
    public void onMessageNetwork(Network n){
        startConversation(n, MESSAGE_CONVERSATION);
    }

    /**
     * Carries one save request through the Rx pipeline: newUuid is read only for the agenda
     * action, and saveContactToDatabase may replace contact with the re-linked one.
     */
    static class ParameterHelperTask {

        Contact contact;
        long newUuid;
        int typeAction;

        private ParameterHelperTask() {}
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the grant results to the generated dispatcher so a granted RECORD_AUDIO request
        // goes on into call().
        VCardActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
