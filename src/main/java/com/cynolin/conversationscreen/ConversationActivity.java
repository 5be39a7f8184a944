/*
 * Shows one conversation, either one-to-one with a contact over a single network or a group chat,
 * and hosts a messages fragment and an input fragment that report user actions back through
 * listener callbacks. Startup reads four ids from the intent or saved state. It resolves them
 * against the database into contact, conversation, groupChat and network, then configures the
 * toolbar, input state, credits and subtitle on a later main-thread turn. Every outgoing text,
 * gif, sticker, location or file becomes a SendMessageHelper and goes through one sendMessage
 * pipeline, which sends the paused chat state, refreshes credits, plays the sent sound and updates
 * message counters. Rx feeds and XMPP service callbacks update the avatar, subtitle, typing
 * indicator and the input hint. The saved ids are the state that survives recreation, and they are
 * fed back into loadData whenever the default network or the group changes.
 */
package com.cynolin.conversationscreen;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.feeligo.library.api.model.Sticker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.okhttp.Response;
import com.trello.rxlifecycle.ActivityEvent;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.account.AccountActivity;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.analytics.localytics.LocalyticsHelper;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.contactscreen.VCardActivity;
import com.cynolin.conversationscreen.input.InputCustomFragment;
import com.cynolin.conversationscreen.multimedia.LocationHelper;
import com.cynolin.conversationscreen.multimedia.MediaPlayerHelper;
import com.cynolin.conversationscreen.selection.MessagesSelectionFragment;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.emojis_v2.Emoji;
import com.cynolin.emojis_v2.EmojiLoaderNotification;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.RxContactFeed;
import com.cynolin.eventbus.RxConversationFeed;
import com.cynolin.eventbus.RxLastActivityFeed;
import com.cynolin.eventbus.RxMessagesFeed;
import com.cynolin.eventbus.events.ConversationEvent;
import com.cynolin.eventbus.events.MessageSelectionEvent;
import com.cynolin.groupchat.GroupInfoActivity;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.service.XMPPService;
import com.cynolin.service.messaging.SendMessageHelper;
import com.cynolin.service.utils.LastActivityUtils;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.settings.SettingsManager;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;
import com.cynolin.threads.ReadMessage;
import com.cynolin.utils.AppSettingsJson;
import com.cynolin.utils.AvatarSync;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.ConnectionUtils;
import com.cynolin.utils.CreditsManagementUtils;
import com.cynolin.utils.Gif;
import com.cynolin.utils.InviteAndShareUtils;
import com.cynolin.utils.MultimediaHelper;
import com.cynolin.utils.OK;
import com.cynolin.utils.PermissionsUtils;
import com.cynolin.utils.PhoneUtils;
import com.cynolin.utils.blur.BlurUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.notification.NotificationManager;
import com.cynolin.utils.prefs.DefaultNetworkUtils;
import com.cynolin.voip.CallSelectionHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import hugo.weaving.DebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;

import javax.inject.Inject;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.chatstates.ChatState;
import org.json.JSONArray;
import org.json.JSONObject;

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
 * PermissionsDispatcher generates ConversationActivityPermissionsDispatcher from this annotation;
 * calls to callContact go through its callContactWithCheck so RECORD_AUDIO is granted first, and
 * onRequestPermissionsResult must forward results to it.
 */
@RuntimePermissions
public class ConversationActivity extends UppTalkBaseActivity implements InputCustomFragment.OnInputFragmentListener,
                                                                         MessagesFragment.MessagesFragmentListener {

    /**
     * Bundle keys for the four ids. getDataFromArgs reads them with the current entity's id, or 0,
     * as the default, and getConversationData treats 0 as "not given".
     */
    public static final String CONVERSATION_ID = "com.cynolin.conversationscreen.ConversationActivity.Conversation";
    public static final String CONTACT_ID = "com.cynolin.conversationscreen.ConversationActivity.Contact";
    public static final String GROUPCHAT_ID = "com.cynolin.conversationscreen.ConversationActivity.Groupchat";
    public static final String NETWORK_ID = "com.cynolin.conversationscreen.ConversationActivity.Network";
    /**
     * Value stored in presenceType while a typing notification from the contact is being shown; -1
     * means no such state.
     */
    private static final int PRESENCE_ONLINE = 1;
    /**
     * Request code for the contact card screen; on RESULT_OK, processResult checks whether the
     * contact's default network changed and reloads if so.
     */
    public static final int VCARD_RESULT = 1453;
    private static final String FRAGMENT_INPUT_TAG = "fragment_input";
    private static final String FRAGMENT_SELECTION_TAG = "fragment_selection";
    /**
     * Static, so it outlives this activity instance: the first shareViaCynolin call in the process
     * sets it and any later call returns immediately unless other code clears it.
     */
    public static boolean alreadyShared = false;


    private static final String TAG = "ConversationActivity";
    public static final String EXTRA_SHARE_CYNOLIN = "fromShareCynolin";
    public static final String EXTRA_TYPE_SHARE_CYNOLIN = "typeShareCynolin";
    /**
     * Boolean extra put on the address-book insert or pick intent built in
     * addParticipantToAddressBook.
     */
    public static final String INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED = "finishActivityOnSaveCompleted";

    /**
     * Request code for the address-book intent; the returned URI's last path segment is parsed as
     * the native contact id.
     */
    public static final int ADD_CONTACT = 106;
    @Bind(R.id.my_toolbar)
    Toolbar toolbar;

    @Inject
    DataBase db;

    @Bind(R.id.community_mark)
    ImageView communityMark;
    @Bind(R.id.conversation_name)
    TextView conversationName;
    @Bind(R.id.conversation_subtitle)
    TextView conversationSubtitle;
    @Bind(R.id.toolbar_background)
    ImageView toolbarBackground;
    @Bind(R.id.conversation_avatar)
    CircleImageView conversationAvatar;
    @Bind(R.id.gif_preview)
    ImageView gifPreview;
    @Bind(R.id.input_layout)
    FrameLayout inputLayout;

    /**
     * Refreshed on every resume by validateSMSAllowed. When true, an off-net send without a caller
     * id shows the number-needed dialog instead of sending.
     */
    private boolean safetySmsEnabled = false;

    /**
     * Result held back by processResult when the network id is still empty; onResume replays it
     * with the stored request code until it can be delivered to the input fragment.
     */
    public Intent onActivityResultIntentWithoutUserTo = null;
    public int onActivityResultRequestcodeWithoutUserTo;

    /**
     * Logged in stateChanged; set to PRESENCE_ONLINE when a composing state arrives and back to -1
     * by the stop-animation task.
     */
    int presenceType = -1;

    public long uuid = -1;

    /**
     * Last chat state actually delivered by sendChatState. onTypingActivity compares against it so
     * composing is sent once per burst of typing rather than on every keystroke.
     */
    private ChatState lastChatState = ChatState.active;

    /**
     * Remaining SMS count: -1 means unknown or not allowed. It is seeded from network.getSmsLeft()
     * in processData and overwritten by the energy IQ reply. setCallAndSMSInfo turns it into the
     * input hint and into the SMS-allowed flag, which needs a value above 0.
     */
    private int SMSLeft = -1;

    /**
     * Ids restored from the intent or saved state and written back in onSaveInstanceState; 0 means
     * the id was not supplied.
     */
    private long conversationId;
    private long contactId;
    private long groupchatId;
    private long networkId;

    /**
     * Whole start bundle kept so shareViaCynolin can read the shared text or stream once the XMPP
     * service is bound.
     */
    private Bundle extrasShare;

    /**
     * Filled from the energy IQ reply. callContact checks statusCall before an off-net call, and
     * secondsRemaining is only reported to analytics.
     */
    private String statusCall = "";
    private String secondsRemaining = "";

    public boolean fromShareCynolin = false;
    public String mimeTypeShareCynolin = null;
    @Inject
    PhoneProfile phoneProfile;
    /**
     * User setting read in onCreate; when false, sendChatState sends nothing, so no typing or
     * paused states leave the device.
     */
    private boolean sendIsWritting = true;

    /**
     * After a successful getConversationData, network is non-null and at least one of contact and
     * groupChat is non-null; most methods below dereference network without checking.
     */
    protected Contact contact = null;
    private Contact contactAdded;
    protected Conversation conversation = null;
    protected GroupChat groupChat = null;
    private Network network = null;

    private MessagesFragment messagesFragment;
    private InputCustomFragment inputFragment;

    /**
     * Both tasks run on the single timer, which onDestroy cancels. Each is replaced by a fresh
     * instance before scheduling because a TimerTask cannot be scheduled twice.
     */
    private TimerTask isTypingTask = null;
    private TimerTask stopAnimationTask = null;
    private Timer timer = new Timer();

    /**
     * Null when the sound setting is off or the data source could not be set. mediaPlayerPrepared
     * becomes true only in the OnPreparedListener and false on stop or a failed start.
     */
    private MediaPlayer mediaPlayer = null;
    private boolean mediaPlayerPrepared;

    /**
     * Set when processData needs a credits check before the XMPP service is bound;
     * onBoundToService runs the check and clears it.
     */
    private boolean askForMinutes = false;
    private MenuItem muteOption;
    private MenuItem callOption;
    private MenuItem infoGroupChat;


    /**
     * Shared by both avatar views: the default avatar shows while loading and for an empty URI,
     * and results are cached in memory and on disk.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .showImageForEmptyUri(R.drawable.default_avatar)
        .showImageOnLoading(R.drawable.default_avatar)
        .build();


    /**
     * Guards checkInvite so the invite check runs at most once per activity instance, even though
     * connection callbacks call it repeatedly.
     */
    private boolean inviteDone = false;
    /**
     * True while the selection fragment occupies the input slot; onBackPressed then posts
     * SELECTION_END instead of leaving.
     */
    boolean selection = false;
    /**
     * Comma-separated participant nicknames built by loadGroupChatParticipants and shown by
     * setSubtitle for group chats.
     */
    private String groupChatSubtitle = "";

    /**
     * Order matters: injection provides db and phoneProfile, binding provides the views, and
     * loadData must fill network and groupChat before the input fragment's on-net flag is
     * computed.
     */
    @Override
    @DebugLog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DaggerInjector.getInjector().getApplicationComponent().inject(this);
        setContentView(R.layout.activity_conversation);
        ButterKnife.bind(this);
        NAME = "Conversation";
        askCredits = true;
        setSupportActionBar(toolbar);
        // The title is drawn by the bound conversationName view, so the action bar's own title is
        // turned off.
        if(getSupportActionBar()!=null) getSupportActionBar().setDisplayShowTitleEnabled(false);
        sendIsWritting = SettingsManager.getWriting(this);
        // Prepares the sent-sound player here so onStart can call prepareAsync on it.
        mediaPlayerSetup();

        // Saved state wins over the intent, so a recreated activity reopens the same ids it wrote
        // in onSaveInstanceState.
        getDataFromArgs(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);

        // The database lookup runs synchronously here; the UI setup in processData is deferred to
        // a later main-thread turn.
        loadData(conversationId,contactId,groupchatId,networkId);
        //add messages fragment
        messagesFragment = (MessagesFragment) getSupportFragmentManager().findFragmentByTag("messages_" + conversationId);
        // The tag includes the conversation id, so a fragment restored for the same conversation
        // is reused and a different conversation gets a new instance.
        if (messagesFragment == null)
            messagesFragment = MessagesFragment.newInstance(conversationId,contactId,groupchatId);
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.message_fragment, messagesFragment, "messages_" + conversationId)
            .commit();

        //add input fragment
        inputFragment = (InputCustomFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_INPUT_TAG);
        // The input fragment starts in on-net mode for UppTalk networks and for group chats;
        // processData later applies the same flag through changeOnAndOffNet.
        if (inputFragment == null)
            inputFragment = InputCustomFragment.newInstance((network != null && network.isUppTalk()) || groupChat != null);
        getSupportFragmentManager()
            .beginTransaction()
            .replace(R.id.input_layout, inputFragment, FRAGMENT_INPUT_TAG)
            .commit();

        CreditsManagementUtils.registerForCreditsUsedSnackbar(ConversationActivity.this);

    }

    /**
     * Each start prepares the sent sound asynchronously; onStop stops the player, which puts it
     * back in a state where prepareAsync is allowed again.
     */
    @Override
    @DebugLog
    protected void onStart() {
        super.onStart();
        NotificationManager.removeNotifications();
        //prepare the media player for the sending sound
        if (mediaPlayer != null) {
            try {
                // On an IllegalStateException the flag stays false, so doSendingSound skips
                // playback until a later prepare succeeds.
                mediaPlayer.prepareAsync();
            } catch (final IllegalStateException ex) {
                Log.e(TAG, ex.getMessage());
                mediaPlayerPrepared = false;
            }
        }
    }

    /**
     * Runs on every return to the screen: refreshes the SMS safety flag, replays a deferred
     * activity result, and re-registers the three feeds bound through bindToLifecycle.
     */
    @Override
    @DebugLog
    protected void onResume() {
        validateSMSAllowed();
        if (onActivityResultIntentWithoutUserTo!=null) {
            processResult(onActivityResultRequestcodeWithoutUserTo, onActivityResultIntentWithoutUserTo);
        }
        registerToContactFeed();
        registerToMessageFeed();
        registerToLastActivityFeed();
        // When the service is not bound yet, onBoundToService starts last-activity polling
        // instead.
        if (xmppService!=null) {
            launchLastActivityObservable();
        }
        super.onResume();
    }

    /**
     * Stops any voice-note playback, detaches the emoji listener and tells the peer that typing
     * has paused.
     */
    @Override
    @DebugLog
    protected void onPause() {
        MediaPlayerHelper.getInstance(this).finishMediaPlayer();
        EmojiLoaderNotification.getInstance().setEmojisLoadedListener(null);
        sendChatState(ChatState.paused);
        super.onPause();
    }

    @Override
    @DebugLog
    protected void onStop() {
        // Clears the app-wide active conversation id that processData set to the contact or group
        // id.
        CynolinApplication.getInstance().activeConversation = -1L;
        if(mediaPlayer!=null){
            mediaPlayerPrepared = false;
            try {
                mediaPlayer.stop();
            } catch (final IllegalStateException ex) {
                Log.e(TAG, ex.getMessage());
            }
        }
        // Dropping the reference lets launchLastActivityObservable start a fresh poll on the next
        // resume or service bind.
        lastActivitySubs = null;
        super.onStop();
    }

    @Override
    @DebugLog
    protected void onDestroy() {
        sendChatState(ChatState.paused);
        // A cancelled Timer rejects further schedules with IllegalStateException, so the typing
        // and animation tasks must not be scheduled after this point.
        timer.cancel();
        if(mediaPlayer!=null){
            mediaPlayer.release();
        }
        // Persists the profile, including the sent-message counter incremented in sendMessage.
        phoneProfile.storePref(ConversationActivity.this);
        super.onDestroy();
    }

    // ====================================
    // ======== Subscriptions =============
    // ====================================

    public void registerToContactFeed(){
        // Only events whose Contact is the very same object held in contact (reference comparison)
        // trigger a refresh.
        RxContactFeed.getInstance()
            .getContactFeed()
            .filter(contactEvent -> contactEvent.getContact() == contact)
            .compose(bindToLifecycle())
            .subscribe( contactEvent -> refreshContact(),
                            t -> Log.e(TAG, "Error getting contact event : " + t.getLocalizedMessage()) );
    }

    /**
     * Reads the avatar URL and applies it on the main thread; a null contact leaves the avatar
     * unchanged.
     */
    @DebugLog
    public void refreshContact(){
        if(contact!=null) {
            Observable.just(contact.getAvatar())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe( this::setupAvatar,
                            t -> Log.e(TAG, "Fail to refrsh contacts : " + t.getLocalizedMessage()));
        }
    }

    /**
     * Forwards new-message events for this conversation to the messages fragment; events for other
     * conversations are filtered out with equals.
     */
    public void registerToMessageFeed(){
        RxMessagesFeed.getInstance()
            .getMessageFeed()
            .compose( bindToLifecycle())
            .filter( event -> event.getMessage().getConversation().equals(conversation))
            .subscribe( event -> messagesFragment.newMessageEvent(event),
                        t -> Log.e(TAG, "Can't subscribe to message feed : " + t.getLocalizedMessage()));
    }

    // ====================================
    // ======== static methods ============
    // ====================================

    private static Intent getStartIntent(@NonNull Context c) {
        // Base intent carrying no ids; the public overloads add exactly one of contact,
        // conversation or group id.
        return new Intent(c, ConversationActivity.class);
    }

    public static Intent getStartIntent(@NonNull Context c, @NonNull Conversation conversation){
        Intent i = getStartIntent(c);
        i.putExtra(CONVERSATION_ID,conversation.getId());
        return i;
    }

    /**
     * setFlags replaces any existing flags with CLEAR_TOP, so an existing instance above this one
     * on the stack is reused.
     */
    public static Intent getStartIntent(@NonNull Context c, @NonNull Contact contact, @NonNull Network network){
        Intent i = getStartIntent(c);
        i.putExtra(CONTACT_ID,contact.getId());
        i.putExtra(NETWORK_ID,network.getId());
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    /**
     * With a default network the result carries contact and network ids plus CLEAR_TOP. Without
     * one it carries only the contact id, and getConversationData picks the network from the
     * contact's type.
     */
    public static Intent getStartIntent(@NonNull Context c, @NonNull Contact contact){
        Network network = DefaultNetworkUtils.getDefaultNetwork(c, contact);

        Intent i;
        if(network!=null){
            i = getStartIntent(c, contact, network);
        } else {
            i = new Intent(c, ConversationActivity.class);
            i.putExtra(CONTACT_ID, contact.getId());
        }

        return i;
    }

    /**
     * Both branches end with CLEAR_TOP: the network branch gets it from the contact-and-network
     * overload, the other adds it here.
     */
    public static Intent getStartIntentClearTop(@NonNull Context c, @NonNull Contact contact){
        Network network = DefaultNetworkUtils.getDefaultNetwork(c, contact);

        Intent i;
        if(network!=null){
            i = getStartIntent(c, contact, network);
        } else {
            i = new Intent(c, ConversationActivity.class);
            i.putExtra(CONTACT_ID, contact.getId());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        return i;
    }

    /**
     * setFlags overwrites the CLEAR_TOP that the contact-and-network overload may have set,
     * leaving only NEW_TASK; e.g. a contact with a default network ends with flags = NEW_TASK.
     */
    public static Intent getStartIntentNewTask(Context context, @NonNull Contact contact){
        Intent i = getStartIntent(context,contact);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    public static Intent getStartIntent(@NonNull Context c, @NonNull GroupChat groupChat){
        Intent i = new Intent(c, ConversationActivity.class);
        i.putExtra(GROUPCHAT_ID, groupChat.getId());
        return i;
    }

    /**
     * addFlags keeps any earlier flags and adds CLEAR_TOP.
     */
    public static Intent getStartIntentClearTop(@NonNull Context c, @NonNull GroupChat groupChat) {
        Intent i = getStartIntent(c, groupChat);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return i;
    }

    // ====================================
    // ======== Get data ==================
    // ====================================

    public void getDataFromArgs(Bundle data){
        // Missing keys fall back to the current entity's id, so a group-info result bundle without
        // CONTACT_ID keeps the loaded contact's id (or 0 if none). The bundle itself must be
        // non-null.
        conversationId = data.getLong(CONVERSATION_ID, conversation!=null ? conversation.getId() :0);
        contactId      = data.getLong(CONTACT_ID,      contact!=null ? contact.getId() : 0);
        groupchatId    = data.getLong(GROUPCHAT_ID,    groupChat!=null ?  groupChat.getId() : 0);
        networkId      = data.getLong(NETWORK_ID,      network!=null ? network.getId() : 0);

        fromShareCynolin     = data.getBoolean(EXTRA_SHARE_CYNOLIN);
        // The whole bundle is kept, not only the share extras, since shareViaCynolin reads its own
        // keys from it later.
        extrasShare         = data;
        mimeTypeShareCynolin = data.getString(EXTRA_TYPE_SHARE_CYNOLIN);
    }

    /**
     * Two phases: a synchronous database lookup whose failure finishes the activity, then
     * processData on the main thread. It is called again after a default-network or group change.
     */
    @DebugLog
    private void loadData(long conversationId, long userId, long groupchatId, long networkId) {

        //get data from DB
        try {
            // Any exception, including the IllegalStateException for a missing network or
            // participant, goes to handleError, which finishes the activity, and processData is
            // skipped.
            getConversationData(conversationId,userId,groupchatId,networkId);
        } catch (Exception e) {
            handleError(e);
            return;
        }

        //then operate
        Observable.empty().
                subscribeOn(Schedulers.newThread()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(
                        aVoid -> {},
                        this::handleError,
                        () -> {
                            // Observable.empty() emits nothing and completes at once; after the
                            // thread hops this completion handler runs processData on a later
                            // main-thread turn, and its exceptions are also routed to handleError.
                            try {
                                processData();
                            } catch (Exception e) {
                                handleError(e);
                            }
                        });
    }

    /**
     * Shared failure path: logs, shows a generic error toast and finishes; a null throwable is
     * accepted, as onError passes one.
     */
    final void handleError(@Nullable Throwable t) {
        Log.e(TAG, "error", t);
        Toast.makeText(ConversationActivity.this, R.string.error, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Saves exactly the state getDataFromArgs reads back: the four ids, the share flag and the
     * share mime type.
     */
    @Override
    public void onSaveInstanceState(Bundle data) {

        data.putLong(CONVERSATION_ID,   conversationId);
        data.putLong(CONTACT_ID,        contactId);
        data.putLong(GROUPCHAT_ID,      groupchatId);
        data.putLong(NETWORK_ID,        networkId);
        data.putBoolean(EXTRA_SHARE_CYNOLIN, fromShareCynolin);
        data.putString(EXTRA_TYPE_SHARE_CYNOLIN, mimeTypeShareCynolin);
        super.onSaveInstanceState(data);
    }

    /**
     * Fills contact, conversation, groupChat and network from the ids, checking contact id first,
     * then conversation id, then group id; e.g. contact id 5 plus conversation id 9 uses only the
     * contact.
     */
    @DebugLog
    private void getConversationData(long conversationId, long userId, long groupchatId, long networkId)
            throws Exception {
        //get the conversation, network and userId depending on which one is!=0
        if(userId!=0){
            // The boolean passed to getConversation differs between the contact path (true) and
            // the group path (false).
            this.contact = db.getContact(userId);
            this.conversation = db.getConversation(contact,true);
        }else if(conversationId!=0){
            Log.d(TAG,"");
            // A conversation id alone can lead to either kind: group conversations resolve their
            // group and a CYNOLIN network for the group jid, others their contact.
            this.conversation = db.getConversation(conversationId);
            if (this.conversation.isGroupChat()) {
                this.groupChat = this.conversation.getGroupChat();
                this.network = db.getNetworkOrCreate(this.groupChat.getJid(), Network.CYNOLIN);
            } else {
                this.contact = this.conversation.getContact();
            }
        }else if(groupchatId!=0){
            // A group id resolves the group, its conversation and a CYNOLIN network for the group
            // jid, created if absent.
            this.groupChat = db.getGroupChat(groupchatId);
            this.conversation = db.getConversation(groupChat,false);
            this.network = db.getNetworkOrCreate(this.groupChat.getJid(), Network.CYNOLIN);
        }
        //now get the network of the contact, unless a network id was given
        if( networkId!=0 ) {
            // An explicit network id overrides whatever the branches above chose, including a
            // group's network.
            this.network = db.getNetwork(networkId);
        } else if( contact != null ) {
            // Without a network id the network follows the contact's kind: system contacts use the
            // ads network, UppTalk contacts the CYNOLIN network, others the first TELEPHONY entry
            // in their list; e.g. [CYNOLIN_PLUS, TELEPHONY A, TELEPHONY B] gives A.
            if( contact.isSystem() ) {
                this.network = contact.getAdsNetwork();
            } else if ( contact.isUppTalk() ){
                this.network = contact.getCynolinNetwork();
            } else {
                // fall back to the first mobile network of the contact
                for (Network net : contact.getNetworkList()) {
                    if (net.getType() == Network.TELEPHONY) {
                        this.network = net;
                        break;
                    }
                }
            }
        }
        // These two checks enforce the invariant the rest of the activity relies on; the exception
        // is caught by loadData.
        if (this.network == null) {
            throw new IllegalStateException("network is null!");
        }
        if (this.contact == null && this.groupChat == null ) {
            throw new IllegalStateException("contact and groupChat are null!");
        }
    }

    /**
     * Input is hidden for system contacts and when canSendMessage says the telephony number cannot
     * take messages.
     */
    private boolean shouldHideInput() {
        return (this.contact != null && this.contact.isSystem()) || (!canSendMessage());
    }

    @DebugLog
    private void processData() {
        //now process data
        // hide the input for ads contacts or when messages can't be sent
        inputLayout.setVisibility(shouldHideInput() ? View.GONE : View.VISIBLE);

        // Toolbar avatar comes from the conversation when present, otherwise from the contact,
        // otherwise from the group; setupAvatar ignores the URL for groups.
        String avatarUrl = null;
        //decide which information we are putting into the toolbar.
        if( this.conversation != null ) {
            // avatar for one-to-one and group conversations
            avatarUrl = this.conversation.getAvatar();
        } else {
            if (this.contact != null) {
                avatarUrl = this.contact.getAvatar();
            } else if( this.groupChat != null) {
                avatarUrl = this.groupChat.getAvatar();
            }
        }
        setupAvatar(avatarUrl);

        // Same on-net rule as the input fragment's creation: UppTalk network or group chat.
        inputFragment.changeOnAndOffNet((network.isUppTalk() || groupChat != null));

        if (contact != null) {
            AvatarSync.getInstance().syncAvatarContact(contact,true);
        }

        // Off-net networks need a credits check for phone numbers, which needs the XMPP service;
        // before binding the check is deferred through askForMinutes.
        if ( network != null && !network.isUppTalk()) {
            if (xmppService != null) {
                String phoneNumber = network.getNetworkId();
                if (PhoneUtils.isMobile(phoneNumber) || PhoneUtils.isLandline(phoneNumber)) {
                    checkCredits(phoneNumber);
                }
            } else {
                askForMinutes = true;
            }
        }

        // Publishes which conversation is open, as the contact id or else the group id; the else
        // branch relies on groupChat being set when contact is null.
        if( contact != null ) {
            CynolinApplication.getInstance().activeConversation = contact.getId();
        } else {
            CynolinApplication.getInstance().activeConversation = groupChat.getId();
        }

        // Only a positive unread count is reset, and the database write and UPDATE event happen on
        // a background thread.
        if (conversation!=null && conversation.getUnreadMessage()>0) {
            conversation.setUnreadMessage(0);
            updateConversationInDB();
        }

        // The title is passed through the emoji replacement so emoji codes render in the toolbar.
        conversationName.setText(Emoji.replaceEmoji(getConversationTitle(), 0));
        // Re-applies the current subtitle text through setSubtitle's rules, e.g. an empty text for
        // a UppTalk contact becomes the formatted network name.
        setSubtitle(conversationSubtitle.getText().toString());

        checkNetworkSelected();

        loadGroupChatParticipants();

        //Set info
        SMSLeft = this.network.getSmsLeft();
        // SMSLeft is seeded from the network just above before the hint and send button are
        // computed.
        setCallAndSMSInfo(ConnectionUtils.checkConnection(this));

        checkInvite();
    }

    /**
     * Asks once per new chat, only when the contact has no default network and the conversation
     * has no messages, whether to choose one.
     */
    private void checkNetworkSelected() {
        if(contact != null && network != null && conversation != null &&
                !DefaultNetworkUtils.hasDefaultNetwork(this, contact) &&
                conversation.getMessageList().isEmpty()) {
            new MaterialCustomDialogBuilder(this)
                    .title(getString(R.string.check_default_network_dialog_title, contact.getName()))
                    .content(getString(R.string.check_default_network_dialog_content, contact.getName(),
                            DefaultNetworkUtils.getNetworkFormattedName(network)))
                    .positiveText(R.string.check_default_network_dialog_positive)
                    .onPositive((d, w) -> {
                        DefaultNetworkUtils.getDefaultNetworkSelectionDialog(this, contact,
                                (selectionDialog, itemView, position, text) -> {
                                    Network defaultNetwork = DefaultNetworkUtils.getDefaultNetwork(ConversationActivity.this, contact);
                                    // Reloads only when the chosen default differs from the
                                    // network in use; networkId is updated first so
                                    // onSaveInstanceState keeps the new choice.
                                    if(defaultNetwork != null && defaultNetwork.getId() != networkId) {
                                        networkId = defaultNetwork.getId();
                                        loadData(conversationId, contactId, groupchatId, defaultNetwork.getId());

                                    }
                                }).build().show();
                    })
                    .negativeText(R.string.check_default_network_dialog_negative)
                    .onNegative((d, w) -> d.dismiss())
                    .show();
        }
    }

    private void checkInvite() {
        // Needs a live connection object and a conversation; after one run inviteDone blocks
        // further checks.
        if(xmppService!=null && xmppService.mXMPPConnection != null && conversation!= null && !inviteDone) {
            InviteAndShareUtils.checkForInvite(this, xmppService, conversation);
            inviteDone = true;
        }
    }

    // ====================================
    // ======== Call and SMS ==============
    // ====================================

    @DebugLog
    private void checkCredits(String phoneNumber) {
        // Queries the per-number call and SMS limits on a new thread and applies the reply on the
        // main thread; the reply sets SMSLeft and the hint, and a snackbar is shown when
        // CreditsManagementUtils returns one.
        xmppService.getMaxCallSMSObs(phoneNumber)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle())
            .subscribe( energyVoiceService -> {
                // Set call and sms info at top (free sms or no credits)
                setCallAndSMSInfo(energyVoiceService);
                Snackbar snackBar = CreditsManagementUtils.checkForSnackBarInfo(ConversationActivity.this, energyVoiceService,network);
                if(snackBar != null) snackBar.show();
            },  t -> Log.e(TAG, "Error asking energy : " + t.getLocalizedMessage()));
    }

    @Override
    @DebugLog
    public void onBoundToService() {
        super.onBoundToService();

        // Work that waited for the service: confirming messages for UppTalk contacts, a pending
        // share, and a deferred credits check. askForMinutes is cleared only when the number is
        // mobile or landline.
        runOnUiThread(() -> {
            if (contact!=null && contact.isUppTalk()) {
                confirmAllMessages();
            }

            if (fromShareCynolin) {
                shareViaCynolin(extrasShare,mimeTypeShareCynolin);
            }

            if (askForMinutes && network != null) {
                String phoneNumber = network.getNetworkId();
                if (PhoneUtils.isMobile(phoneNumber) || PhoneUtils.isLandline(phoneNumber)) {
                    checkCredits(phoneNumber);
                    askForMinutes = false;
                }
            }
        });
        // Runs outside the UI block; it does nothing for group chats or when a poll is already
        // active.
        launchLastActivityObservable();
    }

    // ====================================
    // ======== Overrides =================
    // ====================================

    @Override
    @DebugLog
    public void onBackPressed() {
        //if selection selected, cancel the selection
        if(selection) {
            // While messages are selected, back only ends the selection; the selection fragment is
            // swapped out when the event is handled.
            RxBus.getInstance().post(new MessageSelectionEvent(MessageSelectionEvent.MessageSelectionEventType.SELECTION_END));
        } else if (inputFragment != null && inputFragment.isVisible() && inputFragment.backPressedAction()) {
            // When backPressedAction() returns true the activity leaves: typing is paused, and a
            // shared-content entry goes to the home screen with CLEAR_TOP instead of the normal
            // back behaviour.
            sendChatState(ChatState.paused);

            if (fromShareCynolin) {
                Intent mainIntent = new Intent(ConversationActivity.this, HomeActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainIntent.putExtra("fromWelcome", -1);
                startActivity(mainIntent);
                finish();
            } else {
                super.onBackPressed();
            }
        } else if(messagesFragment==null || !messagesFragment.onBackPressed()) {
            // Reached when the input fragment is hidden or returns false; the messages fragment
            // gets the press first and default back runs only if it declines.
            super.onBackPressed();
        }
    }

    @Override
    @DebugLog
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        getMenuInflater().inflate(R.menu.conversation_group_menu_topbar, menu);

        // Items are kept in fields because setMenuItemsVisibility is called again from
        // setCallAndSMSInfo and does nothing until all three are non-null.
        infoGroupChat = menu.findItem(R.id.info_groupchat_option);
        muteOption = menu.findItem(R.id.mute_option);
        callOption = menu.findItem(R.id.call_option);
        callOption.setIcon(CommonUtils.getDrawableWithColorFilter(this, callOption.getIcon(), R.color.white));
        setMenuItemsVisibility();

        return true;
    }

    @Override
    @DebugLog
    public boolean onPrepareOptionsMenu(Menu menu) {

        // For groups the mute item is removed and re-added at order 1 on each menu preparation, so
        // its title and icon reflect the current mute state.
        if (groupChat != null) {
            if (groupChat.isMuted()) {
                menu.removeItem(R.id.mute_option);
                menu.add(Menu.NONE, R.id.mute_option, 1, R.string.s029_group_chat_info_group_options_unmute_chat).setIcon(R.drawable.ico_no_mute_menu);
            } else {
                menu.removeItem(R.id.mute_option);
                menu.add(Menu.NONE, R.id.mute_option, 1, R.string.s029_group_chat_info_group_options_mute_chat).setIcon(R.drawable.ico_muteoptions_menu);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Reached only through the permission dispatcher after RECORD_AUDIO is granted.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    protected void callContact(Contact contact) {

        // Off-net contacts need an allowed call status from the last energy reply and a caller id;
        // UppTalk contacts skip both checks and are called through CallSelectionHelper on the
        // current network.
        if (!contact.isUppTalk() && !EnergyVoiceServiceIQ.allowedToCallOrText(statusCall)) {
            CommonUtils.showPopupCallNotAllowed(this, contact.getName());
        } else if (!contact.isUppTalk() && !CommonUtils.hasCallerId(this)) {
            CommonUtils.showNumberNeededDialog(this);
            AnalyticsTracker.tagEventCallWithoutNumber(this);
        }else{
            AnalyticsTracker.tagEventLaunchCall(this, "Conversation", network.isUppTalk(), contact.isUppTalk(), secondsRemaining, contact.isSavedInNativeAgenda());
            CallSelectionHelper callSelectionHelper = new CallSelectionHelper(this, xmppService);
            callSelectionHelper.callToNetwork(contact, network);
        }
    }

    @Override
    @DebugLog
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.d(TAG, "home");
                break;
            case R.id.call_option:
                // Goes through the dispatcher so the audio permission is requested before
                // callContact runs.
                ConversationActivityPermissionsDispatcher.callContactWithCheck(this, contact);
                break;
            case R.id.mute_option:
                GroupInfoActivity.showMuteDialog(this, groupChat);
                break;
            case R.id.info_groupchat_option:
                Intent i = new Intent(this, GroupInfoActivity.class);
                i.putExtra("com.cynolin.groupchatscreen.GroupInfoActivity.GROUPCHAT_ID", groupChat.getId());
                // Request code 156 marks the group info screen; processResult reloads the
                // conversation from the extras it returns.
                startActivityForResult(i, 156);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @DebugLog
    private void setMenuItemsVisibility() {
        if (network != null) {
            // The dial check uses the node part parsed from the network id when there is one,
            // otherwise the whole id.
            String node = SmackStringUtils.parseName(network.getNetworkId());
            String phone;
            // phone number
            if (!TextUtils.isEmpty(node)) phone = node;
            else phone = network.getNetworkId();

            if (infoGroupChat != null && muteOption != null && callOption != null) {
                // System networks hide all three items. Groups show info and mute but never call.
                // One-to-one chats show call only when connected and the network is not TELEPHONY
                // or the number is dialable.
                if (network.getType() == Network.SYSTEM) {
                    infoGroupChat.setVisible(false);
                    muteOption.setVisible(false);
                    callOption.setVisible(false);
                } else if (groupChat != null) {
                    infoGroupChat.setVisible(true);
                    muteOption.setVisible(true);
                    callOption.setVisible(false);
                } else {
                    infoGroupChat.setVisible(false);
                    muteOption.setVisible(false);
                    if (ConnectionUtils.checkConnection(this)) {
                        if (network.getType() != Network.TELEPHONY || CommonUtils.isDialable(phone)) {
                            callOption.setVisible(true);
                        } else {
                            callOption.setVisible(false);
                        }
                    } else {
                        callOption.setVisible(false);
                    }
                }
            }
        }
    }

    @Override
    @DebugLog
    public void onTypingActivity() {
        // Only CYNOLIN networks send typing states. Each keystroke replaces the pending paused
        // task with a new 2000 ms one, so typing at 0 s, 1.5 s and 3 s sends composing once and
        // paused at 5 s.
        if ( network != null && network.getType() == Network.CYNOLIN) {
            if (isTypingTask != null) {
                isTypingTask.cancel();
            }
            isTypingTask = getNewTimerTaskPaused();
            timer.schedule(isTypingTask, 2000);
            if (lastChatState != ChatState.composing)
                sendChatState(ChatState.composing);
        }
    }

    @Override
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    public void onAudioPermissionDenied() {
        // Denial, never-ask-again and rationale handling for RECORD_AUDIO are delegated to
        // PermissionsUtils.
        PermissionsUtils.onAudioDenied(this);
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    public void onAudioPermissionNeverAskAgain() {
        PermissionsUtils.onAudioNeverAskAgain(this);
    }

    @Override
    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    public void onAudioRationale(PermissionRequest request) {
        PermissionsUtils.onAudioRationale(this, request);
    }

    // ====================================
    // ======== Interface listeners =======
    // ====================================

    @Override
    @DebugLog
    public void onStartTyping() {
        // Lets the messages fragment react to the start of typing; nothing happens before the
        // fragment exists.
        if (messagesFragment!=null) {
            messagesFragment.onStartTyping();
        }
    }

    @Override
    @DebugLog
    public void onSendMessage(String body) {
        // A gif command is handled first and its search results are sent asynchronously.
        if (sendGif(body)) {
            Log.d(TAG, "send gif");
            inputFragment.clearInput();
            messagesFragment.messageSent();
        } else if (!shareImageUrl(body) || Gif.checkIfMessageIsGif(body)) {
            // Text path: taken when shareImageUrl returns false, or when Gif.checkIfMessageIsGif
            // matches. shareImageUrl already sent the image itself when it returned true.
            SendMessageHelper sendMessageHelper = new SendMessageHelper(this, xmppService, contact, groupChat, conversation, network, Emoji.replaceEmojiV2(body));

            sendMessage(sendMessageHelper);
            messagesFragment.messageSent();
        } else {
            inputFragment.clearInput();
            messagesFragment.messageSent();

        }
    }

    @Override
    @DebugLog
    public void onSendMessageOffNet(String url, int type) {
        String name = phoneProfile.getNickname();
        String sType = "";
        // Off-net networks cannot carry stickers or gifs, so they are sent as a text link. The
        // label is the sticker or gif string, and any other type leaves it empty.
        switch (type) {
            // Any other type leaves the label empty.
            case Message.TYPE_STICKER:
                sType = getString(R.string.sticker);
                break;
            case Message.TYPE_GIF:
                sType = getString(R.string.gif);
                break;
        }
        // The text is built from the user's nickname, the label and the URL, then follows the same
        // path as typed text.
        String message = getString(R.string.offnet_multimedia_message, name, sType, url);
        onSendMessage(message);
    }

    @Override
    @DebugLog
    public void onCallContact(Contact contact) {
        ConversationActivityPermissionsDispatcher.callContactWithCheck(this, contact);
    }

    @Override
    @DebugLog
    public void onCallParticipant(String jid) {
        callToAParticipant(jid);
    }

    @Override
    @DebugLog
    public void onSendMessageToAParticipant(String networkId) {
        sendMessageToAParticipant(networkId);
    }

    @Override
    @DebugLog
    public void onAddParticipantToAddressBook(String networkId, boolean newContact) {
        addParticipantToAddressBook(networkId,newContact);
    }

    @Override
    @DebugLog
    public void onError() {
        // Routes fragment errors through handleError with no throwable, which finishes the
        // activity.
        handleError(null);
    }

    @Override
    @DebugLog
    public void onInvite(Conversation conversation, InviteAndShareUtils.InviteSource inviteSource) {
        InviteAndShareUtils.inviteContact(this, xmppService, conversation, 0, inviteSource);
    }

    @Override
    public void startSelection(boolean canResend, boolean canForward, boolean canCopy) {
        // The selection fragment takes over the input slot, which is shown even if the chat
        // normally hides input.
        MessagesSelectionFragment selectionFragment = (MessagesSelectionFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_SELECTION_TAG);
        if(selectionFragment == null)
            selectionFragment = MessagesSelectionFragment.newInstance(canResend, canForward, canCopy);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.input_layout, selectionFragment)
                .commit();
        inputLayout.setVisibility(View.VISIBLE);
        selection = true;
    }

    @Override
    public void endSelection() {
        // Restores the input fragment into the same slot, reusing a tagged instance when the
        // fragment manager still has one.
        inputFragment = (InputCustomFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_INPUT_TAG);
        if (inputFragment == null)
            inputFragment = InputCustomFragment.newInstance((network != null && network.isUppTalk()) || groupChat != null);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.input_layout, inputFragment)
                .commit();

        // Visibility and the hint or enabled state are applied again because the selection mode
        // forced the slot visible.
        inputLayout.setVisibility(shouldHideInput() ? View.GONE : View.VISIBLE);
        selection = false;
        setCallAndSMSInfo(ConnectionUtils.checkConnection(this));
    }

    @Override
    public void onResendMessage(Message message) {
        // Messages that failed to send are re-sent as a raw stanza on a new thread; other messages
        // are rebuilt and sent through the normal pipeline.
        if (message.getDeliveryStatus() == Message.STATE_SEND_ERROR) {
            Observable.defer(() -> Observable.just(sendMessage(message)))
                .compose( bindToLifecycle() )
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( aBoolean -> Log.d(TAG, "Resending message result : " + aBoolean),
                            t -> Log.e(TAG, "Error resending message : " + t.getLocalizedMessage()));
        } else {
            SendMessageHelper sendMessageHelper = new SendMessageHelper(this, xmppService, message);
            sendMessage(sendMessageHelper);
        }
    }

    /**
     * Returns false only when the connection is not connected; other exceptions, including a null
     * connection, reach the subscriber's error handler.
     */
    private boolean sendMessage( Message message ) {
        boolean sent = true;
        try {
            xmppService.mXMPPConnection.sendStanza(message.toMessage(this));
        } catch (SmackException.NotConnectedException e) {
            sent = false;
            Log.e(TAG, "Can't send " + message + " : " + e.getLocalizedMessage());
        }
        return sent;
    }

    @DebugLog
    public boolean canSendMessage() {
        // Returns false only for TELEPHONY networks whose number is not dialable or is a landline.
        // Other network types always return true. It dereferences network, so it needs loaded
        // data.
        boolean result = true;
        String node = SmackStringUtils.parseName(network.getNetworkId());
        String phone;
        // phone number
        if (!TextUtils.isEmpty(node)) phone = node;
        else phone = network.getNetworkId();

        // check if can send SMS to that network
        if( network.getType() == Network.TELEPHONY
            && (!CommonUtils.isDialable(phone) || PhoneUtils.isLandline(network
                                                                                     .getNetworkId()))){
            result = false;
        }

        return result;
    }

    /**
     * Every outgoing message passes through here. It sends the paused state first, then either
     * blocks an off-net send without a caller id while the SMS safety flag is on, or subscribes to
     * the helper's send.
     */
    @DebugLog
    public void sendMessage(SendMessageHelper sendMessageHelper) {

        sendChatState(ChatState.paused);

        if (!network.isUppTalk() && safetySmsEnabled
            && !CommonUtils.hasCallerId(this)) {
            CommonUtils.showNumberNeededDialog(this);
        }else{
            sendMessageHelper.sendMessage()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( message -> {
                                // Off-net messages with no recorded cost get the credit difference
                                // since the last known balance; e.g. a balance of 10.0 dropping to
                                // 9.0 records 1 and stores 9.0 as the new balance.
                                if (!message.isOnNet() && message.getCreditsUsed()==0) {
                                    xmppService.getCreditsObs()
                                        .subscribe( credits -> {
                                                        message.setCreditsUsed(Math.round(this.credits - credits));
                                                        message.update();
                                                        this.credits = credits;
                                                    },
                                                    t -> Log.e(TAG, "Can't get credits : " + t.getLocalizedMessage()));
                                }
                                // Phone numbers trigger a fresh credits query, which updates
                                // SMSLeft; other networks only recompute the hint from the
                                // connection state.
                                String phoneNumber = network.getNetworkId();

                                if (PhoneUtils.isMobile(phoneNumber) || PhoneUtils.isLandline(phoneNumber)) {
                                    checkCredits(phoneNumber);
                                } else {
                                    setCallAndSMSInfo(ConnectionUtils.checkConnection(this));
                                }
                            },
                            t -> {
                                Log.e(TAG, "Error sending message :" + t.getMessage());
                                t.printStackTrace();
                            },
                            this::doSendingSound);
            // Analytics: group chats count as group IMs; one-to-one chats count as SMS or IM by
            // network type, and other types are not reported.
            if (groupChat != null) {
                LocalyticsHelper.sendEventGroupChatIm(this);
            } else {
                switch (network.getType()) {
                    case Network.TELEPHONY:
                        LocalyticsHelper.sendEventSms(this);
                        break;
                    case Network.CYNOLIN:
                        LocalyticsHelper.sendEventIm(this);
                        break;
                }
            }
            // The counter is persisted in onDestroy. Exactly the third send checks the default SMS
            // app, and exactly the first send offers a nickname change.
            phoneProfile.incrementNumberMessagesSent();

            // if 3rd message sent, check if it is the default sms application
            if (phoneProfile.getNumberMessagesSent() == 3) {
                CommonUtils.checkIsDefaultSmsApplication(ConversationActivity.this);
            }

            //Check if show dialog to change nickname
            if (phoneProfile.getNumberMessagesSent() == 1) {
                showAskNicknameChangeDialog();
            }

            // The input is cleared right away, without waiting for the asynchronous send.
            inputFragment.clearInput();
        }
    }

    @DebugLog
    private void sendSticker(Sticker sticker, String stickerOrigin) {
        SendMessageHelper sendMessageHelper = new SendMessageHelper(this, xmppService, contact, groupChat, conversation, network, sticker, stickerOrigin);
        sendMessage(sendMessageHelper);
    }

    @DebugLog
    private boolean sendGif(String body) {

        // Gif.checkForGifSending fills the list with search terms found in the body; an empty list
        // means the body is not a gif command.
        ArrayList<String> gifs = new ArrayList<>();
        Gif.checkForGifSending(body, gifs);
        boolean handled;
        if (gifs.isEmpty()) {
            handled = false;
        } else {
            Log.d(TAG, "gifs : " + gifs);
            // One search request per term; spaces become '+', so "funny cat" is queried as
            // "funny+cat".
            for (int i = 0; i < gifs.size(); i++) {
                final String term = gifs.get(i);
                String query = "http://api.giphy.com/v1/gifs/search?q=" + gifs.get(i).replaceAll
                        (" ", "+") + "&api_key=YOUR_GIPHY_API_KEY";
                Log.d(TAG, "gif query : " + query);

                // A main-looper handler lets the response parser show a "no gif found" toast from
                // the thread that delivers the HTTP response.
                Handler mHandler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(android.os.Message msg) {
                        Toast.makeText(ConversationActivity.this,
                                       msg.obj.toString(),
                                       Toast.LENGTH_LONG).show();
                    }
                };

                // Parsing runs in map, before observeOn, so only sendGifAsync runs on the main
                // thread; failures are only logged.
                OK.get(query).map(response -> parseGifHttpResponse(response, mHandler, term))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::sendGifAsync,
                               throwable -> {
                                   Log.e(TAG,"Can't send message",throwable);
                               });
            }
            // True as soon as the requests are started, so onSendMessage clears the input even if
            // no gif is found later.
            handled = true;
        }
        return handled;
    }


    @DebugLog
    final void sendGifAsync( String url ) {
        // error results of the gif search are not sent
        if (url != null && !url.startsWith("error : ")) {
            // Only real URLs are sent; the parser's "error : " results and null are dropped.
            SendMessageHelper sendMessageHelper = new SendMessageHelper(this,xmppService,contact,groupChat,conversation,network,url, Message.TYPE_GIF);
            sendMessage(sendMessageHelper);
        }
    }

    private void sendLocationMessage() {
        // The progress dialog is shown before fetching, and both location callbacks dismiss it
        // through hideLoading.
        final ProgressDialog progressDialog = new ProgressDialog(this);
        LocationHelper locationHelper = new LocationHelper();
        locationHelper.setOnLocationReceived(new LocationHelper.OnLocationReceived() {
            @Override
            public void onLocation(Location location, String thumb) {
                hideLoading(progressDialog);
                SendMessageHelper sendMessageHelper = new SendMessageHelper(ConversationActivity.this,xmppService,contact,groupChat,conversation, network, location.getLatitude(), location.getLongitude(), thumb);
                sendMessage(sendMessageHelper);
            }

            @Override
            public void onError() {
                Log.e(TAG, "Fatal error retrieving location.");
                Toast.makeText(ConversationActivity.this,getString(R.string.multimedia_location_error), Toast.LENGTH_LONG).show();
                hideLoading(progressDialog);
            }
        });
        // The message is sent from the onLocation callback with latitude, longitude and the
        // thumbnail passed to it.
        progressDialog.setMessage(getString(R.string.multimedia_location_retrieving));
        progressDialog.show();

        locationHelper.fetchLocation(this);
    }


    /**
     * Tolerates a null or already dismissed dialog, since either callback may run after the dialog
     * is gone.
     */
    private void hideLoading( ProgressDialog dialog ) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @DebugLog
    private void sendMultimediaMessage(Uri data,int type, String mimeType) {
        long size = CommonUtils.getSizeFromUri(this, data);
        // Limit is 20 × 1024 × 1024 = 20,971,520 bytes; a 25 MB file shows the size popup and is
        // not sent. The measured size is passed on to the helper.
        if ( size > 20 * 1024 * 1024 ) {
            CommonUtils.showPopupFileSizeNotAllowed(this);
        } else {
            SendMessageHelper sendMessageHelper = new SendMessageHelper(this,
                                                                        xmppService, contact, groupChat, conversation, network, data, type, size, mimeType);
            sendMessage(sendMessageHelper);
        }
    }

    /**
     * Sends an already chosen gif URL directly, without a search; always returns true.
     */
    @DebugLog
    private boolean sendGifClicked(String gifUrl) {
        SendMessageHelper sendMessageHelper = new SendMessageHelper(this, xmppService, contact, groupChat, conversation, network, gifUrl, Message.TYPE_GIF);
        sendMessage(sendMessageHelper);
        return true;
    }

    @Override
    @DebugLog
    public void onStickerSelected(Sticker sticker, String stickerOrigin) {
        sendSticker(sticker, stickerOrigin);
        messagesFragment.messageSent();
    }

    public void sendMessageToAParticipant( String jid ) {
        Log.d( TAG, "[sendMessageToAParticipant] jid " + jid );
        if (jid != null) {
            // Opens a new conversation screen for the participant's jid; the conversation lookup
            // passes false, as the group path does.
            Conversation conversation = db.getConversation(jid, false);
            Intent i = new Intent(this,ConversationActivity.class);
            i.putExtra(CONVERSATION_ID,conversation.getId());
            startActivity(i);
        }
    }

    @Override
    @DebugLog
    public void onMultimediaAttached(Uri data,int type, String mimeType) {
        sendMultimediaMessage(data,type,mimeType);
        messagesFragment.messageSent();
    }

    @Override
    @DebugLog
    public void onSendLocation() {
        sendLocationMessage();
        messagesFragment.messageSent();
    }

    @Override
    public void onInviteToUppTalk() {
        InviteAndShareUtils.shareCynolin(this);
    }

    @Override
    public void onSendGifClicked(String url) {
        sendGifClicked(url);
    }

    @Override
    public void onGifLongClick(String url) {
        showGifPreview(url);
        // A separate Timer is created for each long press; after 3000 ms the preview hides, and
        // hideGifPreview switches to the UI thread itself.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                hideGifPreview();
            }
        }, 3000);

    }


    // =====================================
    // ======== Setup ======================
    // =====================================

    @DebugLog
    final void setupAvatar(String avatarUrl) {
        // Groups use the fixed group drawable; other chats load the URL into both the round avatar
        // and the toolbar background.
        ImageLoader imageLoader = ImageLoader.getInstance();
        if( groupChat != null ) {
            conversationAvatar.setImageResource(R.drawable.avatar_groupchat);
            // Exactly API 16 only dims the background with image alpha 160; newer APIs replace it
            // with a RenderScript blur of radius 5; older ones leave it unchanged.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                toolbarBackground.setImageAlpha(160);
            } else {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    toolbarBackground.setImageBitmap(BlurUtils.blurRenderScript(ConversationActivity.this, R.drawable.avatar_groupchat, 5));
                }
            }
        } else {

            imageLoader.displayImage(avatarUrl, conversationAvatar, displayImageOptions);
            // The blur is applied only after loading completes, since it needs the bitmap; a null
            // bitmap falls back to the default avatar.
            imageLoader.displayImage(avatarUrl, toolbarBackground, displayImageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap b) {
                    if(b==null){ b = BitmapFactory.decodeResource(getResources(), R.drawable.default_avatar); }
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN) {
                        toolbarBackground.setImageAlpha(160);
                    } else {
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                            toolbarBackground.setImageBitmap(BlurUtils.blurRenderScript(ConversationActivity.this, b, 5));
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // Applied in every case, on top of the blur or the image alpha.
        toolbarBackground.setAlpha(0.66f);
        // The mark shows only for conversations that report isUppTalk().
        communityMark.setVisibility(conversation != null && conversation.isUppTalk() ? View.VISIBLE : View.GONE);
    }

    // =====================================
    // ======== XMPP service responses ======================
    // =====================================

    @Override
    @DebugLog
    public void serviceConnectionStatus(final int networkType, int connectionStatus, int oldValue) {
        Log.d( TAG, "serviceConnectionStatus networkType " + networkType + " connectionStatus " + connectionStatus );
        // Status -1 and 0 both reset the subtitle and show the offline hint; 1 shows the online
        // hint and tries the invite check; other values only reach the base class.
        switch (connectionStatus) {
            case -1:
            case 0:
                resetLastActivity();
                runOnUiThread(() -> setCallAndSMSInfo(false));
                break;
            case 1:
                runOnUiThread(() -> setCallAndSMSInfo(true));
                checkInvite();
                break;
            default:
                break;
        }
        super.serviceConnectionStatus(networkType, connectionStatus, oldValue);
    }

    /**
     * Rules: UppTalk contacts show a non-empty status; other contacts, or an empty status, show
     * the formatted network name; groups show the participant list; everything else is blank.
     */
    @DebugLog
    final void setSubtitle( String status) {
        if ( contact != null ) {
            if ( contact.isUppTalk() && !TextUtils.isEmpty(status) ) {
                this.conversationSubtitle.setText(status);
            } else {
                if ( network != null ) {
                    this.conversationSubtitle.setText(DefaultNetworkUtils.getNetworkFormattedName(network));
                } else {
                    this.conversationSubtitle.setText("");
                }
            }
        } else {
            if ( groupChat != null ) {
                this.conversationSubtitle.setText(groupChatSubtitle);
            } else {
                this.conversationSubtitle.setText("");
            }
        }
    }

    /**
     * Clears a presence or typing text; for a contact, setSubtitle then shows the network name.
     * The main-thread hop is needed because connection status arrives off the main thread.
     */
    private void resetLastActivity() {
        // update the subtitle on the main thread, the connection status comes from another thread
        Observable.just("")
                .compose( bindToLifecycle() )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setSubtitle,
                           t -> Log.e(TAG, "Fail to reset last activity : " + t.getLocalizedMessage()));
    }

    // =====================================
    // ======== RX DB updates ===============
    // =====================================


    private void updateConversationInDB() {
        // The update and the UPDATE event run on a new thread so the database write stays off the
        // main thread.
        Observable.just(conversation)
                .observeOn(Schedulers.newThread())
                .subscribe(conversation -> {
                    conversation.update();
                    RxConversationFeed.getInstance().post(new ConversationEvent(ConversationEvent.ConversationEventType.UPDATE, conversation));
                },
                           t -> Log.e(TAG, "Fail to update conversation in DB : " + t.getLocalizedMessage()));
    }

    private void validateSMSAllowed() {
        // Bound until destroy; any error counts as "not enabled", so the caller-id check is
        // skipped.
        AppSettingsJson.getSMSAllowed()
            .compose(bindUntilEvent(ActivityEvent.DESTROY))
            .subscribe(aBoolean -> {
                           safetySmsEnabled = aBoolean;
                       },
                       throwable -> {
                           Log.e(TAG, "Error checking SMS safety feature", throwable);
                           safetySmsEnabled = false;
                       });
    }

    /**
     * Conversation title first, then contact name, then group name; null when none is loaded.
     */
    @DebugLog
    public String getConversationTitle() {
        return conversation!=null ? conversation.getTitle() :
                contact!=null ? contact.getName() :
                groupChat!=null ? groupChat.getName() : null;
    }

    private void loadGroupChatParticipants() {
        if (groupChat != null) {
            // The subtitle is cleared, then each nickname is appended to the text currently shown,
            // so participants Ann and Bob yield "Ann" and then "Ann, Bob".
            groupChatSubtitle = "";
            setSubtitle(groupChatSubtitle);
            Observable.from(groupChat.getParticipantList())
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(participant -> participant.getNickName(false))
                .subscribe(participantName -> {
                               groupChatSubtitle = conversationSubtitle.getText().toString();
                               if (!TextUtils.isEmpty(groupChatSubtitle)) {
                                   groupChatSubtitle += ", ";
                               }
                               groupChatSubtitle += participantName;
                               setSubtitle(groupChatSubtitle);
                           },
                           throwable -> Log.e(TAG, "[loadGroupChatParticipants] error : " + throwable.getLocalizedMessage()));
        }
    }


    /**
     * Recomputes menu visibility, the input hint and whether sending is enabled from the network
     * type, connection state, dialability and SMSLeft.
     */
    @DebugLog
    public void setCallAndSMSInfo(boolean online) {
        setMenuItemsVisibility();
        String node = SmackStringUtils.parseName(network.getNetworkId());
        String phone;
        // phone number
        if (!TextUtils.isEmpty(node)) phone = node;
        else phone = network.getNetworkId();

        String msgInfo;

        // Hint choice: groups and non-TELEPHONY networks show unlimited. For TELEPHONY, offline or
        // undialable shows offline; otherwise SMSLeft < 0 shows unreachable, at least
        // UNLIMITED_SMS_OR_CALL shows unlimited, and e.g. 5 shows "5 " plus the messages-left
        // text.
        if (groupChat != null) {
            msgInfo = getString(R.string.s001_conversation_input_unlimited);
        } else {
            // check if is SMS or IM
            if (network.getType() == Network.TELEPHONY) {
                //check if can call
                if (!online || !CommonUtils.isDialable(phone)) {
                    msgInfo = getString(R.string.keypad_button_call_offline);
                } else {
                    if (SMSLeft < 0) {
                        msgInfo = getString(R.string.vcard_unreachable_network);
                    } else if (SMSLeft >= Network.UNLIMITED_SMS_OR_CALL) {
                        msgInfo = getString(R.string.s001_vcard_unlimited);
                    } else {
                        msgInfo = SMSLeft + " " + getString(R.string.s001_conversation_input_messages_left);
                    }
                }
            } else {
                msgInfo = getString(R.string.s001_conversation_input_unlimited);
            }
        }

        //Update input hint
        final String auxMsgInfo = msgInfo;
        // The hint is set on the UI thread with a leading space.
        runOnUiThread(() -> inputFragment.setHint(" " + auxMsgInfo));

        // Check if SMS can be sent

        boolean smsAllowed = false;
        // SMS needs a dialable, non-landline TELEPHONY number and at least one message left; 0 or
        // -1 disables it.
        if (network.getType() == Network.TELEPHONY && CommonUtils.isDialable(phone) && !PhoneUtils.isLandline(network
                                                                                              .getNetworkId()) && SMSLeft > 0) {
            smsAllowed = true;
        }

        Log.d(TAG, "can send message : " + smsAllowed);
        // Groups and UppTalk networks can always send; SMS networks only when online and SMS is
        // allowed.
        boolean msgEnabled = groupChat != null || network.isUppTalk() || (online && smsAllowed);
        inputFragment.enableSendingMessages(msgEnabled);
    }

    /**
     * Asks the server which service the number or address belongs to. Without a bound service the
     * request is queued in XMPPService.pendingSyncIQ unless an equal request is already there.
     */
    public void getUserService( String phoneNumber ) {
        Log.d( TAG, "getUserService userServiceQuery phoneNumber " + phoneNumber);
        if (xmppService != null) {
            if ( phoneNumber != null && phoneNumber.length()>0 ) {
                xmppService.sendSyncPhoneOrEmailIQ(phoneNumber);
            }
        } else {
            // Only the part before '@' is used for the queued request, so "abc@host" becomes
            // "abc".
            String mail;
            if ( phoneNumber != null && phoneNumber.contains("@") ) {
                mail = phoneNumber.substring(0, phoneNumber.indexOf('@'));
            } else {
                mail = phoneNumber;
            }
            IQ syncIQ = XMPPService.getIQSyncPhoneOrEmail (mail);
            if ( XMPPService.pendingSyncIQ.search(syncIQ) == -1 ) {
                XMPPService.pendingSyncIQ.push(syncIQ);
            }
        }
    }

    @DebugLog
    private void setCallAndSMSInfo(EnergyVoiceServiceIQ energyVoiceService) {

        // Applies an energy reply only when it concerns the current network: the parsed responder
        // must equal the parsed network id, and the reply must carry no error.
        String responder = energyVoiceService.getUserAsk();
        boolean hasError = (energyVoiceService.getError() != null);
        String typeSMS = energyVoiceService.getTypeSMS();
        String statusSMS = energyVoiceService.getStatusSMS();
        int maxAmountSMS = energyVoiceService.getMaxAmountSMS();

        String statusCall = energyVoiceService.getStatusCall();
        int maxSeconds =  energyVoiceService.getMaxSeconds();

        String responderP = null;
        String userCurrent = CommonUtils.parseName(network.getNetworkId());

        if ( responder != null ) responderP = CommonUtils.parseName(responder);

        // Non-"ip" replies set SMSLeft to maxAmountSMS when SMS is allowed or to -1 otherwise,
        // store the call status and seconds, then refresh the hint.
        if (!hasError && typeSMS != null && !typeSMS.equals("ip") &&
                responderP != null && userCurrent != null && responderP.equals(userCurrent)){
            if (!EnergyVoiceServiceIQ.allowedToCallOrText(statusSMS)) {
                SMSLeft = -1;
            } else {
                SMSLeft = maxAmountSMS;
            }
            this.statusCall = statusCall;
            this.secondsRemaining  = String.valueOf(maxSeconds);
            setCallAndSMSInfo(ConnectionUtils.checkConnection(this));
        } else {
            // A mismatch between reply type and network type ("ip" on a TELEPHONY network, "pstn"
            // on a CYNOLIN network) triggers a service lookup instead of updating the counts.
            if (!hasError && typeSMS != null && typeSMS.equals("ip") && network.getType() == Network.TELEPHONY &&
                    responderP != null && userCurrent != null && responderP.equals(userCurrent)) {
                getUserService(network.getNetworkId());
            } else if (!hasError && typeSMS != null && typeSMS.equals("pstn") && network.getType() == Network.CYNOLIN &&
                    responderP != null && userCurrent != null && responderP.equals(userCurrent)) {
                getUserService(network.getNetworkId());
            }
        }
    }

    @DebugLog
    @OnClick(R.id.title)
    protected void onToolbarClick(){
        // Tapping the title does nothing on system networks; groups open group info with request
        // code 156, contacts open their card with VCARD_RESULT.
        if (network!=null && network.getType() != Network.SYSTEM) {
            if( groupChat != null ) {
                Intent i = new Intent(this,GroupInfoActivity.class);
                i.putExtra("com.cynolin.groupchatscreen.GroupInfoActivity.GROUPCHAT_ID",groupChat.getId());
                startActivityForResult(i, 156);
            } else {
                startActivityForResult(VCardActivity.getStartIntentClearTop(this,contact), VCARD_RESULT);

            }
        }
    }

    private void showAskNicknameChangeDialog() {
        CommonUtils.showOkCancelDialog(this,
                                       getString(R.string.ask_nickname_change_popup_title),
                                       String.format(getString(R.string.ask_nickname_change_popup_body),
                                       phoneProfile.getNickname()),
                                       null,
                                       getString(R.string.ask_nickname_change_popup_positive),
                                       getString(R.string.ask_nickname_change_popup_negative),
                                       (dialogInterface, which) -> {
                                           // Accepting opens the account screen and closes the
                                           // conversation; the cancel button has no listener.
                                           Intent intent = new Intent(AccountActivity.getStartIntent(ConversationActivity.this, 0));
                                           startActivity(intent);
                                           ConversationActivity.this.finish();
                                       },
                                       null);
    }

    // =================================================
    // ======== Private helper methods =================
    // =================================================


    final void doSendingSound() {
        // Plays only when the sound setting is on, the ringer is in normal mode and the player has
        // finished preparing; silent and vibrate modes stay quiet.
        if (SettingsManager.getSound(this)) {
            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            switch (audioManager.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    if (mediaPlayer != null && mediaPlayerPrepared){
                        try {
                            mediaPlayer.start();
                        } catch (final IllegalStateException ex){
                            Log.w(TAG,ex.getMessage());
                            mediaPlayerPrepared = false;
                        }
                    }
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    break;
            }
        }
    }

    /**
     * Sends only when typing states are enabled, the service is bound and the network is CYNOLIN;
     * lastChatState changes only after a send that did not throw.
     */
    @DebugLog
    private void sendChatState(ChatState state) {
        if (sendIsWritting && xmppService != null && network != null && network.getType() == Network.CYNOLIN) {
            try {
                xmppService.sendChatState(null,network.getNetworkId(),state);
                lastChatState = state;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void stateChanged(String id, int chatstatus) {
        Log.d( TAG, "ConversationActivity.stateChanged id " + id + " chatstatus " + chatstatus + " presenceType " + presenceType);

        // Chat-state events count only when the id matches one of the contact's CYNOLIN networks;
        // composing is detected by comparing with the Smack enum's ordinal.
        if (contact != null && contact.matchWithAnyCynolinNetwork(id)) {
            if (chatstatus == ChatState.composing.ordinal()) {
                if (stopAnimationTask != null) {
                    stopAnimationTask.cancel();
                }
                // Each composing event restarts a 45000 ms task; if no other state arrives, the
                // typing subtitle is cleared 45 s after the last one.
                stopAnimationTask = getNewTimerTaskStopAnimation();
                timer.schedule(stopAnimationTask, 45000);
                runOnUiThread(() -> {
                    setSubtitle(getResources().getString(R.string.s085_conversation_screen_last_activity_typing));
                    presenceType = PRESENCE_ONLINE;
                });
            } else {
                // Any non-composing state cancels the pending reset and shows the online text
                // instead.
                if (stopAnimationTask != null) {
                    stopAnimationTask.cancel();
                }
                runOnUiThread(() -> {
                    setSubtitle(getResources().getString(R.string.s085_conversation_screen_last_activity_online));
                    Log.d( TAG, "ConversationActivity stateChanged lastActivity online" );
                });
            }
        }
    }

    /**
     * Returns a new task each call because a java.util.TimerTask that was scheduled or cancelled
     * cannot be scheduled again.
     */
    private TimerTask getNewTimerTaskPaused() {
        return new TimerTask() {
            @Override
            public void run() {
                sendChatState(ChatState.paused);
            }
        };
    }

    /**
     * Runs on the timer thread, so the subtitle and presenceType are reset inside runOnUiThread.
     */
    private TimerTask getNewTimerTaskStopAnimation() {
        return new TimerTask() {
            @Override
            public void run() {
                // reset the subtitle on the main thread
                runOnUiThread(() -> {
                    setSubtitle("");
                    presenceType = -1;
                });
            }
        };
    }

    // ====================================
    // ======== Last activity =============
    // ====================================

    Subscription lastActivitySubs;

    @DebugLog
    private void launchLastActivityObservable() {

        // One-to-one chats only, and only when no poll is active. It queries last activity once
        // right away, then every 30 s while the contact is set and the connection is connected.
        if (groupChat == null && (lastActivitySubs == null || lastActivitySubs.isUnsubscribed())) {
            {
                LastActivityUtils.getLastActivity(contact, xmppService);

                lastActivitySubs = Observable.interval(30, TimeUnit.SECONDS)
                        .map(aLong -> contact)
                        .filter(contact -> contact != null && xmppService != null && xmppService.mXMPPConnection != null && xmppService.mXMPPConnection.isConnected())
                        .compose(bindToLifecycle())
                        .observeOn(Schedulers.newThread())
                        .subscribeOn(Schedulers.newThread())
                        .subscribe(currentContact -> LastActivityUtils.getLastActivity(currentContact, xmppService),
                                t -> Log.e(TAG, "Error subscribing to last activity : " + t.getMessage()));
            }
        }
    }

    /**
     * The subtitle is updated only for events about this contact's CYNOLIN networks, and a visible
     * typing indicator is never overwritten.
     */
    @DebugLog
    public void registerToLastActivityFeed() {
        RxLastActivityFeed.getInstance()
                .getLastActivityFeed()
                .compose( bindToLifecycle() )
                .filter( event -> contact != null && contact.matchWithAnyCynolinNetwork(event.getUserId()))
                .subscribe( event -> {
                            if (!conversationSubtitle.getText().toString().equals(getResources().getString(R.string.s085_conversation_screen_last_activity_typing))) {
                                // A last activity of 0 means online; other values are shown as a
                                // formatted time.
                                String text = event.getLastActivity() == 0 ?
                                                getResources().getString(R.string.s085_conversation_screen_last_activity_online) :
                                                CommonUtils.getFormatedTimeString(event.getLastActivity(),getApplicationContext());
                                conversationSubtitle.setText(text);
                            }
                        },
                        t -> Log.e(TAG, "Can't get last activity : " + t.getLocalizedMessage()));
    }

    public void confirmAllMessages() {
        if (xmppService != null) {
            if (xmppService.mMainHandler != null) {
                if (conversation != null) {
                    // Marking messages read is posted to the service's handler, with the user's
                    // read-receipt setting deciding how ReadMessage reports it.
                    xmppService.mMainHandler.post(new ReadMessage(xmppService, conversation.getId(),
                                                                  SettingsManager.getReadReceipt(ConversationActivity.this)));
                }
            }
        }
    }

    /**
     * Returns a gif URL, or a string starting with "error : " that sendGifAsync drops.
     * Non-successful responses close the body and report the HTTP message.
     */
    private String parseGifHttpResponse(Response response, Handler mHandler,String url) {
        String sentUrl = null;
        if ( !response.isSuccessful() ) {
            sentUrl = "error : " + response.message();
            try {
                response.body().close();
            } catch (IOException e) {
                Log.w(TAG, e.getMessage());
            }
        } else {
            try {
                JSONObject jsonResponse = new JSONObject(response.body().string());
                JSONArray gifsJson =  jsonResponse.getJSONArray("data");
                // Picks a uniformly random index in [0, length − 1]; with 25 results it is 0 to
                // 24. With 0 results the index is computed but not used.
                int randomGif = (int) Math.floor(Math.random() * gifsJson.length());
                Log.d(TAG,gifsJson.length() + " gifs availabale, choosing : " + randomGif);
                // An empty result list shows a toast through the main-looper handler.
                if ( gifsJson.length() == 0 ) {
                    String message = "No gif found for " + url + " on Giphy...";
                    android.os.Message msg = mHandler.obtainMessage(1,message);
                    msg.sendToTarget();
                    sentUrl = "error : no gif";
                } else {
                    JSONObject searchedGif = gifsJson.getJSONObject(randomGif);
                    // The URL is read from images.fixed_height_small.url of the chosen entry; any
                    // JSON or IO failure becomes an "error : " result.
                    sentUrl = searchedGif.getJSONObject("images").getJSONObject("fixed_height_small").getString("url");
                }
            } catch (final Exception ex) {
                Log.e(TAG, "Error parsing response or invalid response", ex);
                sentUrl = "error : " + ex.getLocalizedMessage();
            }
        }
        return sentUrl;
    }

    /**
     * Sends the first web URL in the text as an image when its mime type starts with "image/", and
     * returns true only then. It applies to on-net and group chats only.
     */
    @DebugLog
    private boolean shareImageUrl(String body) {

        boolean sendImage = false;
        if ( network.isUppTalk() || groupChat != null) {

            Matcher matcher = Patterns.WEB_URL.matcher(body);
            if (matcher.find()) {
                String imageUrl = matcher.group();
                // Query parameters are cut before the mime type is guessed, so ".../a.png?w=1" is
                // checked as ".../a.png".
                int paramsCharIdx = imageUrl.indexOf('?');
                if (paramsCharIdx != -1) {
                    imageUrl = imageUrl.substring(0, paramsCharIdx);
                }
                Uri imageUri = Uri.parse(imageUrl);

                if (imageUri != null) {
                    String mimeTypeUri = MultimediaHelper.parseMimeType(this, imageUri);

                    if (StringUtils.isNotEmpty(mimeTypeUri) && mimeTypeUri.startsWith("image/")) {
                        int type = CommonUtils.getTypeFromMimeTipe(mimeTypeUri);
                        sendMultimediaMessage(imageUri, type, mimeTypeUri);
                        sendImage = true;
                    }
                }
            }
        }
        return sendImage;
    }

    // ===================================================
    // ======== Share from apps / other apps =============
    // =================================================

    public void shareViaCynolin( final Bundle extras, String mimeType ) {

        // Each process handles at most one share. fromShareCynolin is cleared at the end so
        // onBoundToService does not repeat it in this instance.
        if (alreadyShared) return;
        else alreadyShared = true;

        if( extras != null ) {
            Log.d( TAG, "ConversationActivity.shareViaCynolin  mimeType " + mimeType + " extras " + extras.toString() );
            if( mimeType != null ) {
                // Plain text comes from "extra_text" and is first tried as an image link. Any
                // other mime type sends the "extra_stream" Uri as multimedia of the matching type.
                if ( mimeType.equals( "text/plain" ) ) {
                    if (extras.getString("extra_text") != null) {
                        String textShare = extras.getString("extra_text");
                        if ( !shareImageUrl(textShare) ) {
                            shareTextViaCynolin(textShare);
                        }
                    }
                } else {
                    Uri uri =  (Uri)extras.get("extra_stream");
                    int typeRichMediaShare = CommonUtils.getTypeFromMimeTipe(mimeType);
                    sendMultimediaMessage(uri, typeRichMediaShare, mimeType);
                }
            }
        }
        fromShareCynolin = false;
    }

    private void shareTextViaCynolin(String textShare) {

        // Shared text is sent only on CYNOLIN networks; other networks only start a service lookup
        // for the number.
        if (network.getType() != Network.CYNOLIN) {
            getUserService(network.getNetworkId());
        }

        if (network.getType() == Network.CYNOLIN) {
            SendMessageHelper sendMessageHelper = new SendMessageHelper(this, xmppService, contact, groupChat, conversation, network, Emoji.replaceEmojiV2(textShare));
            sendMessage(sendMessageHelper);
        }

        fromShareCynolin = false;
    }

    // ==============================================
    // ======== Activity results ====================
    // ==============================================

    @DebugLog
    private void processResult( int requestCode, Intent data ) {
        switch (requestCode) {
            case ADD_CONTACT:
                Log.d(TAG, "onActivityREsult ADD_CONTACT data " + data);
                if (data != null
                    && data.getData() != null) {
                    String lastPathSegment = data.getData().getLastPathSegment();
                    long newUuidContact;
                    try {
                        // A non-numeric last segment ends the case silently. A valid id links
                        // contactAdded to the native contact on a background thread.
                        newUuidContact = Long.parseLong(lastPathSegment);
                    } catch (NumberFormatException e) {
                        break;
                    }
                    new Thread(() ->  db.updateContactFromNativeAgenda(contactAdded, newUuidContact)).start();
                }
                break;
            case VCARD_RESULT:
                // Check if the default network has changed
                Network defaultNetwork = DefaultNetworkUtils.getDefaultNetwork(ConversationActivity.this, contact);
                // The contact card may have changed the default network; the conversation is
                // reloaded only when the new default differs from the one in use.
                if(defaultNetwork != null && defaultNetwork.getId() != networkId) {
                    networkId = defaultNetwork.getId();
                    loadData(conversationId, contactId, groupchatId, defaultNetwork.getId());

                }
                break;
            case 156:
                Log.d(TAG, "Group result");
                if( data != null ) {
                    Log.d(TAG, "Group refresh");
                    // The group info screen returns ids in its extras, which replace the current
                    // ones before reloading.
                    getDataFromArgs(data.getExtras());
                    loadData(conversationId, contactId, groupchatId, networkId);
                }
                break;
            default:
                Log.d(TAG, "processResult : network = " + network + ", id = " + networkId);
                // Results for the input fragment are held back while the network has no id and
                // replayed from onResume; otherwise they are delivered with RESULT_OK and the
                // pending copy is cleared.
                if (network!=null && TextUtils.isEmpty(network.getNetworkId())) {
                    onActivityResultIntentWithoutUserTo = data;
                    onActivityResultRequestcodeWithoutUserTo = requestCode;
                } else {
                    inputFragment.onActivityResult(requestCode, RESULT_OK, data);
                    onActivityResultIntentWithoutUserTo = null;
                }
                break;
        }
    }

    @Override @DebugLog protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored entirely.
        if( resultCode == RESULT_OK ) {
            processResult(requestCode,data);
        }
    }

    /**
     * Shows a popup and returns false when there is no internet or the XMPP service is missing or
     * not authenticated; returns true otherwise.
     */
    private boolean canCall(){
        boolean result = false;

        boolean internetConnectionAvailable = ConnectionUtils.checkConnection(this);

        if(!internetConnectionAvailable){
            String title = getString(R.string.cynolin_offline_title);
            String text = getString(R.string.call_error_no_connected_internet);
            CommonUtils.showPopupNoInternetConnection(this, title, text);
            return false;
        }else{
            if (xmppService == null || ! xmppService.isAuthenticated(false)) {
                String title = getString(R.string.cynolin_offline_title);
                String text = getString(R.string.call_error_no_connected_server);
                CommonUtils.showPopupNoConnectedXmpp(this, title, text);
            } else {
                result = true;
            }
        }

        return result;
    }

    public void addParticipantToAddressBook(String jid,boolean newContact) {
        Log.d(TAG, "addParticipantToAddressBook jid " + jid);
        // Fetches or creates a contact for the participant's jid on the CYNOLIN network and
        // remembers it in contactAdded, so the ADD_CONTACT result can link it.
        Contact contact = db.getContactWithConversationOrCreate(jid,Network.CYNOLIN, null);
        Log.d(TAG, "ConversationActivityaddParticipantToAddressBook contact " + contact);
        if (contact != null) {
            contactAdded = contact;
            Intent intent;
            // A new contact opens the insert screen; an existing one opens the picker; both use
            // the contacts content type.
            if (newContact) {
                intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            } else {
                intent = new Intent(Intent.ACTION_PICK);
                intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
            }
            intent.putExtra(INTENT_KEY_FINISH_ACTIVITY_ON_SAVE_COMPLETED,true);

            // Each matching network overwrites the same PHONE and PHONE_TYPE extras, so with two
            // TELEPHONY entries only the last one reaches the address book.
            for (Network network : contact.getNetworkList()) {
                if (network.getType()==Network.TELEPHONY) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, network.getNetworkId());
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                } else if (network.getType()==Network.CYNOLIN_PLUS) {
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, network.getNetworkId());
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, getString(R.string.app_name));
                }
            }
            startActivityForResult(intent, ADD_CONTACT);
        }
    }

    public void callToAParticipant( String jid ) {
        Log.d( TAG, "[callToAParticipant] jid " + jid );
        //check if has internet
        boolean internetConnectionAvailable = ConnectionUtils.checkConnection(this);
        // The internet check runs first, then canCall shows its own popup for a missing or
        // unauthenticated service.
        if( !internetConnectionAvailable ) {
            CommonUtils.showPopupNoInternetConnection(this);
        } else if (jid != null && canCall()) {
            // The jid is rebuilt from its parsed name and the credentials' XMPP domain when
            // credentials exist; e.g. name "123" with domain "d" becomes "123@d".
            String jidToCall = jid;
            String userCallPhoneNumber = CommonUtils.parseName(jidToCall);

            CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(this);
            if (credentials != null) {
                jidToCall = userCallPhoneNumber + "@" + credentials.getXmppDomain();
            }

            CommonUtils.launchCallOnNet(this, jidToCall);
        }
    }

    @Override
    public void statusCall(int statusCall) {
        Log.d( TAG, "statusCall " + statusCall );
    }

    // =================================================
    // ======== private helper methods =================
    // == sound, animations and view handling ==========
    // =================================================

    private void mediaPlayerSetup() {
        // Runs only when the sound setting is on. A data-source failure leaves the player null, so
        // every later sound call is skipped.
        mediaPlayerPrepared = false;
        if(SettingsManager.getSound(this)) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(this, Uri.parse("android.resource://com.cynolin/" + R.raw.sent));
            } catch (IOException | IllegalStateException ex) {
                Log.w(TAG, ex.getMessage());
                mediaPlayer = null;
            }
            if( mediaPlayer != null ) {
                // Only this listener sets the prepared flag; the player plays on the notification
                // stream at 10% volume.
                mediaPlayer.setOnPreparedListener(mp -> {
                    mediaPlayerPrepared = true;
                });
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                mediaPlayer.setVolume(0.1f,0.1f);
            }
        }
    }

    /**
     * Fades the preview in and loads the gif into it; onGifLongClick schedules the hide.
     */
    private void showGifPreview( String url ) {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
        gifPreview.setVisibility(View.VISIBLE);
        gifPreview.startAnimation(animation);

        Gif.loadGifFromUrl(this, url, gifPreview);
    }

    /**
     * Called from a timer thread, so the view work is posted to the UI thread, and a hidden
     * preview is left alone.
     */
    private void hideGifPreview() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.fade_out);
        runOnUiThread(() -> {
            if (gifPreview.getVisibility() == View.VISIBLE) {
                gifPreview.startAnimation(animation);
                gifPreview.invalidate();
                gifPreview.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarding here lets the generated dispatcher run callContact or the denial handlers
        // after the user answers.
        ConversationActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
