/*
 * Shows the home screen's list of conversations, lets the user open, call, or multi-select and
 * delete them, and can interleave native ad cards. Conversations are read from the database on a
 * background thread, filtered and sorted, then handed to the view model, the adapter and the host
 * on the main thread. Each resume reloads the list and subscribes, unless already subscribed, to
 * contact, conversation, selection, back-press and call-limit events. Those events refresh one
 * row, reload the list, end or delete a selection, leave selection mode, or record per-contact
 * call status. Selection state lives in selectionMode and selectedConversations, and the hosting
 * activity drives the action mode through ConversationsFragmentListener callbacks.
 */
package com.cynolin.homescreen.conversations;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.CallbackManager;
import com.mopub.nativeads.MoPubNativeAdPositioning;
import com.mopub.nativeads.MoPubRecyclerAdapter;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.ViewBinder;
import com.cynolin.R;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.contactscreen.VCardActivity;
import com.cynolin.conversationscreen.ConversationActivity;
import com.cynolin.dagger.DaggerInjector;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Network;
import com.cynolin.databinding.ConversationsFragmentBinding;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.emojis_v2.EmojiLoaderNotification;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.RxContactFeed;
import com.cynolin.eventbus.RxConversationFeed;
import com.cynolin.eventbus.events.ContactEvent;
import com.cynolin.eventbus.events.ConversationEvent;
import com.cynolin.eventbus.events.ConversationSelectionEvent;
import com.cynolin.eventbus.events.MaxCallSMSEvent;
import com.cynolin.eventbus.events.OnBackPressedEvent;
import com.cynolin.groupchat.GroupInfoActivity;
import com.cynolin.newmessage.NewConversationActivity;
import com.cynolin.payments.AdsStatusManager;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.notification.NotificationManager;
import com.cynolin.utils.prefs.DefaultNetworkUtils;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Also acts as the adapter's listener through scrollToTop, and as the emoji loader's listener
 * while resumed.
 */
public class ConversationsFragment extends Fragment implements EmojiLoaderNotification.EmojisLoadedListener,
        ConversationsAdapter.ConversationsAdapterListener {
    private static final String TAG = "ConversationsFragment";

    // Views
    @Bind(R.id.conversations_list)
    RecyclerView conversationsRecyclerView;

    /**
     * Injected in onCreate and bound into the layout in onCreateView, so injection has to happen
     * first.
     */
    @Inject
    ConversationsViewModel viewModel;

    /**
     * When ads are enabled this adapter is wrapped by the ad adapter, but the fragment still calls
     * its selection and refresh methods directly.
     */
    @Inject
    ConversationsAdapter conversationsAdapter;

    // Selection mode
    private boolean selectionMode = false;
    /**
     * Conversations chosen while selectionMode is true. Its size drives the action mode title and
     * whether delete is enabled, and endSelection clears it.
     */
    private List<Conversation> selectedConversations = new ArrayList<>();

    // Map to keep the status call from energy conversations
    private Map<String, String> statusCallMap = new HashMap<>();
    /**
     * Keyed like statusCallMap by the responder id with everything from '@' removed. Values are
     * the event's max seconds as text, so 90 is stored as "90".
     */
    private Map<String, String> secondsLeftMap = new HashMap<>();

    /**
     * Receives the activity results forwarded from onActivityResult.
     */
    @Inject
    CallbackManager mCallbackManager;

    //DataBase
    @Inject
    DataBase dataBase;

    // Rx
    private Subscription contactFeedSubscription;
    private Subscription conversationFeedSubscription;
    private Subscription conversationSelectionEventSubscription;
    private Subscription onBackPressedSubscription;
    /**
     * registerToRxBus recreates each subscription only when it is null or already unsubscribed, so
     * repeated resumes do not stack duplicate handlers.
     */
    private Subscription maxCallSMSEventSubscription;

    // MoPub native ad adapter
    private MoPubRecyclerAdapter mAdAdapter;

    /**
     * Row click handling. While selectionMode is on, the avatar, call and long-press paths either
     * toggle selection or are ignored.
     */
    private ConversationsAdapterViewModel.OnConversationClickListener conversationClickListener = new ConversationsAdapterViewModel.OnConversationClickListener() {
        @Override
        public void onAvatarClick(Conversation conversation, int position) {
            if (selectionMode)
                onConversationLayoutClick(conversation, position);
            else {
                // Nothing opens for a conversation that has no contact or whose contact is a
                // system contact.
                if (conversation.getContact() != null && !conversation.getContact().isSystem()) {
                    if (conversation.isGroupChat()) {
                        Intent i = new Intent(getContext(), GroupInfoActivity.class);
                        i.putExtra("com.cynolin.groupchatscreen.GroupInfoActivity.GROUPCHAT_ID", conversation.getGroupChat().getId());
                        startActivity(i);
                    } else
                        startActivity(VCardActivity.getStartIntentClearTop(getContext(), conversation.getContact()));
                }
            }
        }

        @Override
        public void onCallClick(Conversation conversation, int position) {
            if (selectionMode)
                onConversationLayoutClick(conversation, position);
            else
                callContact(conversation);
        }

        @Override
        public void onConversationLayoutClick(Conversation conversation, int position) {
            // Outside selection mode a tap opens the chat, using the contact-based intent and
            // falling back to the conversation itself only when there is no contact.
            if (!selectionMode) {

                Log.d("ConversationsFragment", "Conversation selected : " + conversation.getTitle() + ", id : " + conversation.getId());

                Contact contact = conversation.getContact();
                if (contact != null)
                    startActivity(ConversationActivity.getStartIntent(getContext(), contact));
                else
                    startActivity(ConversationActivity.getStartIntent(getContext(), conversation));

            } else {

                // Toggles membership: tapping a selected row removes it both from the list and
                // from the adapter's selected rows.
                if (selectedConversations.contains(conversation)) {
                    selectedConversations.remove(conversation);
                    conversationsAdapter.removeSelection(conversation, position);
                } else {
                    selectedConversations.add(conversation);
                    conversationsAdapter.addSelection(conversation, position);
                }

                // One selection shows the singular title; otherwise the count is formatted in.
                // Selecting three rows gives the plural string with 3, and deselecting everything
                // gives the plural string with 0 while delete is disabled.
                if (selectedConversations.size() == 1)
                    listener.onSetActionModeTitle(getString(R.string.actionmode_delete_one_conversation));
                else
                    listener.onSetActionModeTitle(getString(R.string.actionmode_delete_conversations, selectedConversations.size()));
                listener.onChangeActionModeActions(selectedConversations.size() != 0);
            }
        }

        @Override
        public void onConversationLayoutLongClick(Conversation conversation, int position) {
            // Long presses are ignored once selection mode is active; further rows are added by
            // plain taps.
            if (!selectionMode) {
                startSelection(conversation, position);
                Log.d(TAG, "long click on " + conversation);
            }
        }
    };

    // Listener
    private ConversationsFragmentListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement ConversationsFragmentListener, otherwise this cast
        // throws ClassCastException on attach.
        listener = (ConversationsFragmentListener) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because the adapter it supplies is used on the next line.
        DaggerInjector.getInjector().getApplicationComponent().inject(this);
        conversationsAdapter.setListeners(conversationClickListener, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container no view is created, so onViewCreated is not called.
        if (container == null)
            return null;

        ConversationsFragmentBinding binding = DataBindingUtil.inflate(inflater, R.layout.conversations_fragment, container, false);
        binding.setViewModel(viewModel);

        // Fills conversationsRecyclerView from the inflated root; setRecyclerView in onViewCreated
        // depends on it.
        ButterKnife.bind(this, binding.getRoot());

        setHasOptionsMenu(true);

        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With ads enabled, the list shows a MoPubRecyclerAdapter that wraps conversationsAdapter.
        // Otherwise the plain adapter is attached and mAdAdapter stays null, so onResume and
        // onDestroyView skip the ad calls.
        if (!AdsStatusManager.isAdsDisabled(getActivity())) {
            // Layout binding for the native ad card
            final ViewBinder viewBinder = new ViewBinder
                    .Builder(R.layout.ad_card)
                    .iconImageId(R.id.ad_icon)
                    .titleId(R.id.ad_title)
                    .callToActionId(R.id.cta_text)
                    .textId(R.id.ad_subtitle)
                    .build();

            // Wrap the conversations adapter so ads are placed at server-defined positions
            final MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer = new MoPubStaticNativeAdRenderer(viewBinder);
            final MoPubNativeAdPositioning.MoPubServerPositioning adPositioning = MoPubNativeAdPositioning.serverPositioning();
            mAdAdapter = new MoPubRecyclerAdapter(getActivity(), conversationsAdapter, adPositioning);
            mAdAdapter.registerAdRenderer(moPubStaticNativeAdRenderer);
            setRecyclerView(mAdAdapter);
        } else {
            setRecyclerView(conversationsAdapter);
            mAdAdapter = null;
        }

    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is set only between onResume and onPause, so emoji load notifications reach
        // this fragment only while it is resumed.
        EmojiLoaderNotification.getInstance().setEmojisLoadedListener(this);

        // Request native ads
        if (mAdAdapter != null)
            mAdAdapter.loadAds("YOUR_MOPUB_AD_UNIT_ID");

        // Every resume reloads from the database first, then makes sure the event subscriptions
        // exist.
        reloadConversations();
        registerToRxBus();
    }

    @Override
    public void onPause() {
        EmojiLoaderNotification.getInstance().setEmojisLoadedListener(null);
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The ad adapter is destroyed together with the view and nulled; onViewCreated builds a
        // new one if the view is recreated.
        if (mAdAdapter != null) {
            mAdAdapter.destroy();
            mAdAdapter = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.conversations_menu, menu);

        MenuItem settings = menu.findItem(R.id.menu_new_message);
        // Tints the new-message icon white.
        settings.setIcon(CommonUtils.getDrawableWithColorFilter(getContext(), settings.getIcon(), R.color.white));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.menu_new_message:
                // Opens the new-conversation screen with an empty string argument.
                startActivity(NewConversationActivity.getStartIntent(getContext(), ""));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //region EventBus
    @DebugLog
    public void registerToRxBus() {
        // The subscriptions use this activity's lifecycle binding, so the host must be an
        // UppTalkBaseActivity or the cast fails.
        UppTalkBaseActivity activity = (UppTalkBaseActivity) getActivity();
        if (contactFeedSubscription == null || contactFeedSubscription.isUnsubscribed()) {
            contactFeedSubscription = RxContactFeed.getInstance().getContactFeed()
                    .compose(activity.bindToLifecycle())
                    .subscribe(contactEvent -> {
                                Log.d(TAG, "contact event : " + contactEvent);
                                // Repaints only the matching row instead of reloading the whole
                                // list.
                                refreshContactInConversation(contactEvent.getContact());
                            },
                            throwable -> Log.e(TAG, "Error getting contact event : " + throwable.getLocalizedMessage()));
        }
        if (conversationFeedSubscription == null || conversationFeedSubscription.isUnsubscribed())
            conversationFeedSubscription = RxConversationFeed.getInstance().getConversationFeed()
                    .compose(activity.bindToLifecycle())
                    .subscribe(conversationEvent -> {
                        // Any conversation event triggers a full reload, whatever the event
                        // contains.
                        reloadConversations();
                    }, throwable -> Log.e(TAG, "Can't register to conversation feed : " + throwable.getLocalizedMessage()));
        if (conversationSelectionEventSubscription == null || conversationSelectionEventSubscription.isUnsubscribed())
            conversationSelectionEventSubscription = RxBus.getInstance().register(activity,
                    ConversationSelectionEvent.class, conversationSelectionEvent -> handleConversationSelectedEvent(conversationSelectionEvent));
        if (onBackPressedSubscription == null || onBackPressedSubscription.isUnsubscribed())
            onBackPressedSubscription = RxBus.getInstance().register(activity, OnBackPressedEvent.class, onBackPressedEvent -> handleOnBackPressedEvent(onBackPressedEvent));

        if (maxCallSMSEventSubscription == null || maxCallSMSEventSubscription.isUnsubscribed()) {
            maxCallSMSEventSubscription = RxBus.getInstance().register(activity, MaxCallSMSEvent.class,
                    event -> handleMaxCallSMSEvent(event));
        }
    }

    @DebugLog
    protected void handleConversationSelectedEvent(ConversationSelectionEvent conversationSelectedEvent) {
        // END leaves selection mode and DELETE asks to delete the selected conversations; any
        // other type is ignored.
        if (conversationSelectedEvent.getConversationSelectionType() == ConversationSelectionEvent.ConversationSelectionType.END)
            endSelection();
        else if (conversationSelectedEvent.getConversationSelectionType() == ConversationSelectionEvent.ConversationSelectionType.DELETE)
            deleteConversations();
    }

    @DebugLog
    protected void handleOnBackPressedEvent(OnBackPressedEvent event) {
        // In selection mode a back press only exits selection; otherwise the activity finishes.
        if (this.selectionMode)
            onBackPressed();
        else
            getActivity().finish();
    }

    @DebugLog
    protected void handleMaxCallSMSEvent(MaxCallSMSEvent maxCallSMSEvent) {
        String responderId = maxCallSMSEvent.getResponder();
        // Cuts the id at the first '@' so callContact can look it up by network id, turning
        // "12345@host" into "12345"; an id without '@' is kept whole.
        if (responderId.contains("@"))
            responderId = responderId.substring(0, responderId.indexOf('@'));

        this.setCallInfo(responderId, maxCallSMSEvent.getStatusCall(), maxCallSMSEvent.getMaxSeconds());
    }
    //endregion

    //region Selection mode
    @DebugLog
    private void setCallInfo(String contactNetworkId, String statusCall, int maxSeconds) {
        // A later event for the same id overwrites the earlier status and seconds.
        this.statusCallMap.put(contactNetworkId, statusCall);
        this.secondsLeftMap.put(contactNetworkId, String.valueOf(maxSeconds));
    }

    /**
     * Enters selection mode with the long-pressed conversation as the first selected item and
     * refreshes all rows. It then tells the host to show the action mode with the singular title
     * and delete enabled.
     */
    public void startSelection(Conversation conversation, int position) {
        selectionMode = true;
        selectedConversations.add(conversation);
        conversationsAdapter.notifyDataSetChanged();
        conversationsAdapter.addSelection(conversation, position);
        listener.onActionModeChanged(selectionMode);
        listener.onSetActionModeTitle(getString(R.string.actionmode_delete_one_conversation));
        listener.onChangeActionModeActions(true);
    }

    private void endSelection() {
        // The guard makes repeated END events or back presses do nothing once selection has
        // already ended.
        if (selectionMode) {
            selectionMode = false;
            selectedConversations.clear();
            conversationsAdapter.endSelection();
            listener.onActionModeChanged(selectionMode);
        }
    }
    //endregion

    @DebugLog
    private void refreshContactInConversation(Contact contact) {
        Conversation conversation = dataBase.getConversation(contact, false);

        if (conversation != null && conversationsAdapter != null && conversationsAdapter.getConversations() != null)
            for (int i = 0; i < conversationsAdapter.getConversations().size(); i++) {
                Conversation conver = conversationsAdapter.getConversations().get(i);
                // Rows are matched by reference, so only the same Conversation instance the
                // adapter holds is refreshed; an equal but separate object is not.
                if (conversation == conver)
                    conversationsAdapter.notifyItemChanged(i);
            }
    }

    @DebugLog
    private void reloadConversations() {
        // The view model is told to load first, then the list itself is read off the main thread.
        viewModel.loadConversation();

        // defer postpones getConversations until subscription, so the database read runs on the
        // thread from subscribeOn and the result is delivered on the main thread.
        Observable.defer(() -> Observable.just(getConversations()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(conversations -> {
                    handleConversationsLoaded(conversations);
                }, throwable -> {
                    Log.e(TAG, "[reloadConversations] error loading conversations : " + throwable.getLocalizedMessage());
                    // On failure the view model gets an empty list, while the adapter keeps its
                    // previous contents.
                    viewModel.setConversations(new ArrayList<>());
                });
    }

    @DebugLog
    protected List<Conversation> getConversations() {
        List<Conversation> conversations = dataBase.getAllConversations();

        // A null result from the database becomes an empty list. Otherwise conversations with no
        // message are dropped and the rest are sorted with ConversationTimestampComparator.
        if (conversations == null)
            conversations = new ArrayList<>();
        else {
            // Remove empty conversations (chats without messages)
            List<Conversation> conversationsToRemove = new ArrayList<>();
            // Items are collected first and removed after the loop, since removing inside a
            // for-each over an ArrayList would throw ConcurrentModificationException.
            for (Conversation conv : conversations) {
                if (conv.getMessage() == null)
                    conversationsToRemove.add(conv);
            }
            // Remove them before sorting
            conversations.removeAll(conversationsToRemove);

            //Order list by time
            Collections.sort(conversations, new ConversationTimestampComparator());
        }

        return conversations;
    }

    @DebugLog
    protected void handleConversationsLoaded(List<Conversation> conversationList) {
        // The same list goes to the view model and the adapter, and also to the host through
        // onAskMinutes.
        viewModel.setConversations(conversationList);
        conversationsAdapter.setConversations(conversationList);

        listener.onAskMinutes(conversationList);
    }

    public static ConversationsFragment newInstance() {
        return new ConversationsFragment();
    }

    public RecyclerView getConversationsRecyclerView() {
        return conversationsRecyclerView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Fake state entry, workaround for bug 19917
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
                "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

    private void setRecyclerView(final RecyclerView.Adapter adapter) {
        // A new vertical LinearLayoutManager is set each time, together with whichever adapter was
        // chosen.
        conversationsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        conversationsRecyclerView.setAdapter(adapter);
    }

    @Override
    public void emojisLoaded(int status) {
        // Skipped once the activity is finishing. The invalidate is posted to the UI thread
        // because view calls must run there, and it is dropped if the fragment is no longer
        // resumed by then.
        if (!getActivity().isFinishing())
            getActivity().runOnUiThread(() -> {
                // Only refresh while the fragment is in the foreground
                if (isResumed())
                    getConversationsRecyclerView().invalidate();
            });
    }

    @DebugLog
    private void callContact(Conversation conversation) {
        Contact contact = conversation.getContact();

        // Only contacts with at least one network can be called; otherwise the click does nothing.
        if (contact != null && contact.getNetworkList() != null && !contact.getNetworkList().isEmpty()) {
            // When isUppTalk() is false a caller id is required; without one the number-needed
            // dialog is shown and no call is attempted.
            if (!conversation.isUppTalk() && !CommonUtils.hasCallerId(getContext())) {
                CommonUtils.showNumberNeededDialog(getActivity());
                AnalyticsTracker.tagEventCallWithoutNumber(getContext());
            } else {
                // Seconds left are looked up by the first network's id, which can differ from the
                // network chosen below for the status check.
                AnalyticsTracker.tagEventLaunchCall(getContext(), "Conversation List", contact.isUppTalk(),
                        contact.isUppTalk(), secondsLeftMap.get(contact.getNetworkList().get(0).getNetworkId()),
                        contact.isSavedInNativeAgenda());

                // Uses the default network if one is set, otherwise the first one. The status
                // stored for its id by the last MaxCallSMSEvent decides between the not-allowed
                // popup and asking the host to launch the call; with no event for that id the
                // status passed on is null.
                Network network = DefaultNetworkUtils.getDefaultNetwork(getContext(), contact);
                if (network == null)
                    network = contact.getNetworkList().get(0);
                String statusCall = statusCallMap.get(network.getNetworkId());
                Log.d(TAG, "[callContact] statusCall for " + network + " is " + statusCall);
                if (!EnergyVoiceServiceIQ.allowedToCallOrText(statusCall))
                    CommonUtils.showPopupCallNotAllowed(getActivity(), contact.getName());
                else
                    listener.onLaunchCall(contact);
            }
        }
    }

    private Observable<Boolean> deleteChats(List<Conversation> listConversations) {
        // Deletes each conversation in its own deferred observable, emitting one success flag per
        // conversation and completing after all of them.
        return Observable.defer(() -> Observable.from(listConversations))
                .flatMap(this::deleteChat);
    }

    /**
     * Deferred so the deletion runs only when the observable is subscribed, not when it is built.
     */
    final Observable<Boolean> deleteChat(Conversation conversation) {
        return Observable.defer(() ->
                Observable.just(deleteChatSync(conversation)));
    }

    private boolean deleteChatSync(Conversation conversation) {
        // Clears notifications before each delete; the database result becomes the emitted success
        // flag.
        NotificationManager.removeNotifications();
        return dataBase.deleteConversation(conversation);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Facebook callback manager after the default handling.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public void deleteConversations() {

        // With nothing selected, a toast is shown instead of the confirmation dialog.
        if (selectedConversations.size() == 0 && getActivity() != null) {
            Toast.makeText(getActivity(), R.string.actionmode_delete_nothing_selected, Toast.LENGTH_LONG).show();
            return;
        }

        // The confirmation dialog cannot be cancelled by back or outside taps; only the positive
        // button starts deletion.
        new MaterialCustomDialogBuilder(getActivity())
                .cancelable(false)
                .title(getString(R.string.delete_chats_dialog_title))
                .content(selectedConversations.size() == 1 ? getString(R.string.delete_one_chat_dialog_text) : getString(R.string.delete_chats_dialog_text, selectedConversations.size()))
                .positiveText(getString(R.string.yes))
                .onPositive((MaterialDialog dialog, DialogAction which) -> {
                    // The progress dialog stays up until the deletion stream completes or fails.
                    // Both paths dismiss it and end selection, while a single false result is only
                    // logged.
                    MaterialDialog dialogProgress = showProgressDialog(getString(R.string.conversations_deleting_chat));
                    deleteChats(selectedConversations)
                            .subscribe(
                                    success -> {
                                        if (!success)
                                            Log.d("ConversationsFragment", "Conversation not deleted");
                                    },
                                    throwable -> {
                                        Log.e("ConversationsFragment", "Error deleting conversations ! " + throwable.getLocalizedMessage());
                                        dialogProgress.dismiss();
                                        endSelection();
                                    },
                                    () -> {
                                        dialogProgress.dismiss();
                                        endSelection();
                                    }
                            );
                })
                .negativeText(getString(R.string.no))
                .show();
    }

    private MaterialDialog showProgressDialog(String text) {
        return new MaterialCustomDialogBuilder(getActivity())
                .cancelable(false)
                .content(text)
                .progress(true, 0)
                .show();
    }

    /**
     * Returns true when the back press was used to leave selection mode, and false when the caller
     * should handle it.
     */
    public boolean onBackPressed() {
        if (selectionMode) {
            endSelection();
            return true;
        }

        return false;
    }

    @Override
    public void scrollToTop() {
        // Part of ConversationsAdapterListener; jumps the list back to its first position.
        conversationsRecyclerView.scrollToPosition(0);
    }

    /**
     * Callbacks the host activity implements: setting the action mode title, enabling delete,
     * showing or hiding the action mode, receiving the loaded list through onAskMinutes, and
     * launching a call.
     */
    public interface ConversationsFragmentListener {
        void onSetActionModeTitle(String title);

        void onChangeActionModeActions(boolean enableActionDelete);

        void onActionModeChanged(boolean selectionMode);

        void onAskMinutes(List<Conversation> conversationList);

        void onLaunchCall(Contact contact);
    }
}
