package com.cynolin.homescreen;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.facebook.CallbackManager;
import com.cynolin.R;
import com.cynolin.account.ExitUppTalkUtils;
import com.cynolin.analytics.AnalyticsConstants;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.contactlist.ContactGroupChatWrapper;
import com.cynolin.contactlist.ContactsListFragment;
import com.cynolin.contactscreen.VCardActivity;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.custom.ViewPagerAdapter;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Network;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.eventbus.RxBus;
import com.cynolin.gcm.RegisterPushService;
import com.cynolin.eventbus.events.ConversationSelectionEvent;
import com.cynolin.eventbus.events.MaxCallSMSEvent;
import com.cynolin.eventbus.events.OnBackPressedEvent;
import com.cynolin.eventbus.events.PageSelectedEvent;
import com.cynolin.eventbus.events.ResetSearchViewEvent;
import com.cynolin.homescreen.conversations.ConversationsFragment;
import com.cynolin.registering.SessionManager;
import com.cynolin.registering.welcome.WelcomeActivity;
import com.cynolin.retrofit.services.UserService;
import com.cynolin.settings.SettingsManager;
import com.cynolin.talktime.TalkTimeFragment;
import com.cynolin.utils.PermissionsUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.prefs.DefaultNetworkUtils;
import com.cynolin.voip.CallSelectionHelper;

import hugo.weaving.DebugLog;

import java.util.List;

import javax.inject.Inject;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

/**
 * Main screen. Three tabs in a ViewPager: conversations, contacts (agenda) and talk time. It hosts
 * the conversations' delete selection as an action mode, places the calls its lists ask for and
 * forwards the call and SMS limits the service reports to the conversations list.
 */
@RuntimePermissions
public class HomeActivity extends UppTalkBaseActivity implements ConversationsFragment.ConversationsFragmentListener,
        ContactsListFragment.ContactsListFragmentListener {

    private static final String TAG = "HomeActivity";

    /**
     * Pager positions, in the order setupViewPager adds the pages.
     */
    public static final int PAGE_CONVERSATIONS = 0;
    public static final int PAGE_CONTACTS = 1;
    public static final int PAGE_TALK_TIME = 2;

    /**
     * Key used both for the start Intent extra and for the saved-state Bundle.
     */
    public static final String ARG_PAGE = "page";

    @Bind(R.id.my_toolbar) Toolbar toolbar;
    @Bind(R.id.tabs) TabLayout tabLayout;
    @Bind(R.id.viewpager) ViewPager viewPager;

    @Inject CallbackManager mCallbackManager;
    @Inject UserService userService;
    @Inject PhoneProfile phoneProfile;

    /**
     * The conversations' selection mode; null while no selection runs.
     */
    private ActionMode actionMode;
    private static final int MENU_DELETE = Menu.FIRST;
    private boolean actionDeleteEnabled = true;
    private int currentPage = PAGE_CONVERSATIONS;

    /**
     * Opens the home screen as the only activity of a new task.
     */
    public static Intent getStartIntentAndClearTask(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Brings the home screen back to the top of its task, finishing what is above it, and makes
     * it finish too (the "exit" extra), so the app closes.
     */
    public static Intent getCloseAppIntent(Context context) {
        Intent intent = new Intent(context, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(ExitUppTalkUtils.EXIT, true);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NAME = AnalyticsConstants.SCREEN_HOME;

        if (isExitIntent(getIntent())) {
            finish();
            return;
        }

        // The home screen is for logged-in users only; anybody else starts at the welcome pages.
        if (!SessionManager.isLoggedIn(this)) {
            Intent intent = new Intent(getApplicationContext(), WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }

        DaggerInjector.getInjector().getApplicationComponent().inject(this);

        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.app_name));

        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        // A saved state wins over the intent extra, and either falls back to the conversations.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt(ARG_PAGE, PAGE_CONVERSATIONS);
        } else {
            currentPage = getIntent().getIntExtra(ARG_PAGE, PAGE_CONVERSATIONS);
        }
        viewPager.setCurrentItem(currentPage);

        if (savedInstanceState == null) {
            // A first push token is fetched here; the token refresh service only renews a registered one.
            if (!phoneProfile.isGcmRegistered()) {
                startService(RegisterPushService.getStartRefreshTokenIntent(this));
            }
            // One permission request at a time: the SMS pair when incoming SMS are managed and
            // not granted any more, otherwise the microphone that calls need.
            if (SettingsManager.getManageIncomingSMS(this) && !SettingsManager.getReadSMSPermissionGranted(this)) {
                HomeActivityPermissionsDispatcher.manageIncomingSMSWithCheck(this);
            } else {
                HomeActivityPermissionsDispatcher.checkMicroPermissionWithCheck(this);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (isExitIntent(intent)) {
            finish();
        }
    }

    private static boolean isExitIntent(Intent intent) {
        return intent != null && intent.getBooleanExtra(ExitUppTalkUtils.EXIT, false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the visible tab so onCreate can restore it after a configuration change.
        if (viewPager != null) {
            outState.putInt(ARG_PAGE, viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        // The conversations list ends its selection mode, or else finishes this activity.
        RxBus.getInstance().post(new OnBackPressedEvent());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets the Facebook login or share flows started from this screen complete.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        HomeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @DebugLog
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(ConversationsFragment.newInstance(), getString(R.string.home_tab_one));
        adapter.addFragment(ContactsListFragment.newInstance(ContactsListFragment.ContactListType.AGENDA, null), getString(R.string.home_tab_two));
        adapter.addFragment(TalkTimeFragment.newInstance(), getString(R.string.home_tab_three));
        // All three pages stay alive: the conversations list answers the back key and the talk
        // time page reloads itself on PageSelectedEvent.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Leaving the contacts page drops its search, and leaving the conversations page
                // ends their selection.
                if (currentPage == PAGE_CONTACTS && position != PAGE_CONTACTS) {
                    RxBus.getInstance().post(new ResetSearchViewEvent());
                }
                if (currentPage == PAGE_CONVERSATIONS && position != PAGE_CONVERSATIONS && actionMode != null) {
                    actionMode.finish();
                }
                currentPage = position;
                switch (position) {
                    case PAGE_CONVERSATIONS:
                        LocalyticsTracker.tagScreen(AnalyticsConstants.SCREEN_CONVERSATIONS_LIST);
                        break;
                    case PAGE_CONTACTS:
                        LocalyticsTracker.tagScreen(AnalyticsConstants.SCREEN_CONTACTS);
                        break;
                    case PAGE_TALK_TIME:
                        LocalyticsTracker.tagScreen(AnalyticsConstants.SCREEN_TALK_TIME);
                        RxBus.getInstance().post(new PageSelectedEvent(PageSelectedEvent.Page.TALK_TIME));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // ====================================
    // ======== Service ===================
    // ====================================

    /**
     * The limits reach the conversations list, which keeps them per number for its call buttons.
     */
    @Override
    public void setMaxCallSMS(String responder, boolean hasError, String typeStatusCall, String statusCall, int maxCall, String typeStatusSMS, String statusSMS, int maxSMS) {
        RxBus.getInstance().post(new MaxCallSMSEvent(responder, hasError, typeStatusCall, statusCall, maxCall, typeStatusSMS, statusSMS, maxSMS));
    }

    // ====================================
    // ======== Conversations list ========
    // ====================================

    private final ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.s010_conversation_screen_delete)
                    .setIcon(android.R.drawable.ic_menu_delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            MenuItem delete = menu.findItem(MENU_DELETE);
            if (delete != null) {
                delete.setEnabled(actionDeleteEnabled);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == MENU_DELETE) {
                RxBus.getInstance().post(new ConversationSelectionEvent(ConversationSelectionEvent.ConversationSelectionType.DELETE));
                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Closing the bar (back key or its done button) ends the selection in the list.
            actionMode = null;
            RxBus.getInstance().post(new ConversationSelectionEvent(ConversationSelectionEvent.ConversationSelectionType.END));
        }
    };

    @Override
    public void onSetActionModeTitle(String title) {
        if (actionMode != null) {
            actionMode.setTitle(title);
        }
    }

    @Override
    public void onChangeActionModeActions(boolean enableActionDelete) {
        actionDeleteEnabled = enableActionDelete;
        if (actionMode != null) {
            actionMode.invalidate();
        }
    }

    @Override
    public void onActionModeChanged(boolean selectionMode) {
        if (selectionMode) {
            if (actionMode == null) {
                actionDeleteEnabled = true;
                actionMode = startSupportActionMode(actionModeCallback);
            }
        } else if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Asks the service for the call and SMS limits of every conversation that is not on the app;
     * the answers come back through setMaxCallSMS.
     */
    @Override
    @DebugLog
    public void onAskMinutes(List<Conversation> conversationList) {
        if (xmppService == null || conversationList == null) {
            return;
        }
        for (Conversation conversation : conversationList) {
            Contact contact = conversation.getContact();
            if (conversation.isGroupChat() || contact == null || contact.isUppTalk()
                    || contact.getNetworkList() == null || contact.getNetworkList().isEmpty()) {
                continue;
            }
            Network network = DefaultNetworkUtils.getDefaultNetwork(this, contact);
            if (network == null) {
                network = contact.getNetworkList().get(0);
            }
            if (network.isPhoneOrPlusNumber()) {
                xmppService.getMaximumCallSMS(network.getNetworkId());
            }
        }
    }

    @Override
    public void onLaunchCall(Contact contact) {
        HomeActivityPermissionsDispatcher.callWithCheck(this, contact);
    }

    // ====================================
    // ======== Contacts list =============
    // ====================================

    @Override
    public void onContactsRefreshed() {
        startSyncThread();
    }

    @Override
    public void onContactClicked(ContactGroupChatWrapper contact, int posClicked) {
        if (contact == null) {
            return;
        }
        if (contact.isGroupChat()) {
            startActivity(ConversationActivity.getStartIntent(this, contact.getGroupChat()));
        } else {
            startActivity(VCardActivity.getStartIntent(this, contact.getContact()));
        }
    }

    @Override
    public void setAdsVisibility(boolean visible) {
        // The home screen shows no banner; the conversations list carries its own native ads.
    }

    @Override
    public void onClickOk() {
        // Only the group chat selection shows the OK item.
    }

    @Override
    public void onContactCreated() {
        forceSyncThread();
    }

    // ====================================
    // ======== Permissions ===============
    // ====================================

    @NeedsPermission({Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS})
    void manageIncomingSMS() {
        SettingsManager.setManageIncomingSMS(this, true);
    }

    @OnShowRationale({Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS})
    void onSMSRationale(PermissionRequest request) {
        PermissionsUtils.onSMSRationale(this, request);
    }

    @OnPermissionDenied({Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS})
    void onSMSDenied() {
        // Without the pair the app cannot keep managing incoming SMS.
        SettingsManager.setManageIncomingSMS(this, false);
        PermissionsUtils.onSMSDenied(this);
    }

    @OnNeverAskAgain({Manifest.permission.RECEIVE_SMS, Manifest.permission.READ_SMS})
    void onSMSNeverAskAgain() {
        SettingsManager.setManageIncomingSMS(this, false);
        PermissionsUtils.onSMSNeverAskAgain(this);
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void checkMicroPermission() {
        Log.d(TAG, "microphone permission granted");
    }

    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void call(Contact contact) {
        CallSelectionHelper callSelectionHelper = new CallSelectionHelper(this, xmppService);
        callSelectionHelper.call(contact);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void onAudioRationale(PermissionRequest request) {
        PermissionsUtils.onAudioRationale(this, request);
    }

    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void onAudioPermissionDenied() {
        PermissionsUtils.onAudioDenied(this);
    }

    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void onAudioPermissionNeverAskAgain() {
        PermissionsUtils.onAudioNeverAskAgain(this);
    }
}
