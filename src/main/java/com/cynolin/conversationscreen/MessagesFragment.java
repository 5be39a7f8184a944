/*
 * Shows one conversation's messages in a list anchored at its bottom, and lets the user select
 * single or several messages to copy, forward, resend or delete. The arguments name a contact,
 * conversation or group chat; onCreate resolves them from the database into shared fields.
 * onCreateView then builds the adapter and message loader and starts the first load, whose result
 * reaches the adapter through handleMessagesLoaded. Selection lives in selectionMode and
 * selectedMessages; actions on it arrive as MessageSelectionEvent posts on the bus, and the host
 * activity, which must implement MessagesFragmentListener, is told when selection starts and ends.
 */
package com.cynolin.conversationscreen;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.cynolin.R;
import com.cynolin.account.AccountActivity;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.contactscreen.VCardActivity;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.database.entities.Message;
import com.cynolin.dialogs.MaterialCustomDialogBuilder;
import com.cynolin.dialogs.info.MessageInfoDialog;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.MessageEvent;
import com.cynolin.eventbus.events.MessageSelectionEvent;
import com.cynolin.newmessage.NewConversationActivity;
import com.cynolin.utils.Gif;
import com.cynolin.utils.InviteAndShareUtils;
import com.cynolin.utils.PermissionsUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import org.parceler.Parcels;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import rx.Subscription;

@RuntimePermissions
public class MessagesFragment extends Fragment implements MessagesAdapter.MessagesAdapterListener {
    private static final String TAG = "MessagesFragment";

    /**
     * Bundle.getLong returns 0 for a missing key, and loadData treats 0 as "not given".
     */
    private static final String ARG_CONTACT_ID = "contact_id";
    private static final String ARG_CONVERSATION_ID = "conversation_id";
    private static final String ARG_GROUPCHAT_ID = "groupchat_id";

    /**
     * The five view fields are filled by ButterKnife.bind in onCreateView and are null before
     * that.
     */
    @Bind(R.id.messages_recycler_view)
    RecyclerView messagesRecyclerView;

    @Bind(R.id.layout_load_more)
    LinearLayout loadMoreLayout;

    @Bind(R.id.loading_layout)
    LinearLayout loadingLayout;

    @Bind(R.id.timestamp_header)
    TextView chatHeader;

    @Bind(R.id.invite_user)
    TextView inviteUser;

    /**
     * Created in onCreateView, or in handleMessagesLoaded if it is still null when a load
     * finishes.
     */
    protected MessagesAdapter adapter = null;
    /**
     * Its getLimit decides when the load-more row shows and when loaded results replace the
     * adapter's items.
     */
    private MessageLoader messageLoader;
    private MessagesFragmentListener listener;

    /**
     * Starts true; refreshData sets it false, and nothing in this class sets it back, so later
     * loads run without showing loadingLayout.
     */
    private boolean showLoading = true;

    /**
     * Set by loadData, with setData as a second attempt; a conversation still null after either
     * one triggers listener.onError.
     */
    private Contact contact;
    private Conversation conversation;
    private GroupChat groupChat;

    /**
     * Turned on only by a long click and off only by endSelection, which also empties
     * selectedMessages.
     */
    private boolean selectionMode;
    private List<Message> selectedMessages = new ArrayList<>();
    private Subscription selectionSubscription;

    /**
     * Implemented by the host activity, which onAttach casts to this type.
     */
    public interface MessagesFragmentListener {
        void onError();

        void onSendMessageToAParticipant(String number);

        void onCallParticipant(String number);

        void onAddParticipantToAddressBook(String number, boolean newContact);

        /**
         * The three flags come from canResend, canForward and canCopy at the time selection
         * starts.
         */
        void startSelection(boolean canResend, boolean canForward, boolean canCopy);

        void endSelection();

        void onResendMessage(Message msg);

        void onInvite(Conversation conversation, InviteAndShareUtils.InviteSource source);

        void onCallContact(Contact contact);
    }

    @Override
    @DebugLog
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that does not implement MessagesFragmentListener makes this cast throw
        // ClassCastException. Because onAttach runs before onCreate, loadData can safely call
        // listener.onError.
        listener = (MessagesFragmentListener) getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // With no arguments nothing is loaded, and the conversation stays null until setData runs
        // after the first load.
        if (args != null) {
            long conversationId = args.getLong(ARG_CONVERSATION_ID);
            long contactId = args.getLong(ARG_CONTACT_ID);
            long groupchatId = args.getLong(ARG_GROUPCHAT_ID);
            loadData(conversationId, contactId, groupchatId);
        }
        // Asks for the storage permission each time the fragment is created.
        MessagesFragmentPermissionsDispatcher.askMediaPermissionWithCheck(this);
        // Registers only once per instance. The cast means the host must be an
        // RxAppCompatActivity.
        if (selectionSubscription == null) {
            selectionSubscription = RxBus.getInstance().register((RxAppCompatActivity) getActivity(), MessageSelectionEvent.class, o -> handleMessageSelectionEvent(o));
        }
    }

    @Override
    public void onDestroy() {
        // Ends the bus subscription made in onCreate.
        if (selectionSubscription != null) {
            selectionSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @DebugLog
    final void handleMessageSelectionEvent(MessageSelectionEvent event) {
        // This fragment's own MESSAGE_ADDED and MESSAGE_REMOVED posts also arrive here and match
        // no case.
        switch (event.getType()) {
            case SELECTION_END:
                endSelection();
                break;
            case DELETE:
                deleteMessages();
                break;
            case COPY:
                copyMessage();
                break;
            case RESEND:
                // Resend and forward use only the first selected message; canResend and canForward
                // allow them only when exactly one message is selected.
                listener.onResendMessage(selectedMessages.get(0));
                endSelection();
                break;
            case FORWARD:
                // Opens a new-conversation screen preset with the message body, then finishes the
                // host activity.
                startActivity(NewConversationActivity.getStartIntentForForward(getContext(), selectedMessages.get(0).getBody()));
                getActivity().finish();
                break;
        }
    }

    /*
    * NEW MESSAGE EVENT BUS
    */
    @DebugLog
    public void newMessageEvent(final MessageEvent event) {
        // UPDATE redraws the message's row in place. NEW and DELETE change the adapter's contents,
        // then scroll to the newest item. The adapter must already exist, so this can only work
        // after onCreateView.
        switch (event.getType()) {
            case UPDATE:
                Log.d(TAG, "Update : " + event.getMessage());
                adapter.notifyItemChanged(adapter.getMessagePosition(event.getMessage()));
                break;
            case NEW:
                Log.d(TAG, "New : " + event.getMessage());
                adapter.newMessage(event.getMessage());
                scrollRecyclerViewToBottom();
                break;
            case DELETE:
                Log.d(TAG, "Delete : " + event.getMessage());
                adapter.deleteMessage(event.getMessage());
                scrollRecyclerViewToBottom();
                break;
        }
    }

    @Override
    @DebugLog
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_messages, container, false);
        // Fills the @Bind fields from the inflated view; every later use of those fields depends
        // on this call.
        ButterKnife.bind(this, v);
        List<Message> messages = new ArrayList<>();
        // Restores a list that was saved under "messages" in the state bundle; otherwise the
        // adapter starts empty until loadMessages delivers.
        if (savedInstanceState != null && savedInstanceState.getParcelable("messages") != null) {
            messages = Parcels.unwrap(savedInstanceState.getParcelable("messages"));
        }
        // Uses the conversation resolved in onCreate.
        adapter = new MessagesAdapter(getActivity(), messages, conversation, this);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Items fill from the bottom, so a short chat sits at the bottom of the screen rather than
        // the top.
        layoutManager.setStackFromEnd(true);
        messagesRecyclerView.setLayoutManager(layoutManager);
        messagesRecyclerView.setAdapter(adapter);

        // Hidden until the scroll listener finds the top of a full page.
        loadMoreLayout.setVisibility(View.GONE);
        loadMoreLayout.setOnClickListener(view -> loadMoreMessages());
        // Always replaces any loader made earlier, bound to the current conversation.
        messageLoader = new MessageLoader(getContext(), conversation);
        messagesRecyclerView.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        // The timestamp header shows when the newest item is off screen and the
                        // top item is not fully visible. Example: 50 items with rows 10 to 20
                        // visible gives last 20 ≠ 49, so the header shows the time for row 10.
                        // Scrolling to row 49 hides it.
                        int first = layoutManager.findFirstVisibleItemPosition();
                        int last = layoutManager.findLastVisibleItemPosition();
                        if (last != adapter.getItemCount() - 1 && layoutManager.findFirstCompletelyVisibleItemPosition() != 0
                                && first >= 0 && first < adapter.getItemCount()) {
                            chatHeader.setVisibility(View.VISIBLE);
                            chatHeader.setText(adapter.getNewTimeString(first));
                        } else {
                            chatHeader.setVisibility(View.GONE);
                        }
                        // A page of at least the loader's limit suggests older messages exist.
                        // Example: with a limit of 30, 30 items scrolled to the top shows the
                        // load-more row; 12 items never shows it.
                        if (adapter.getItemCount() >= messageLoader.getLimit() && layoutManager.findFirstVisibleItemPosition() == 0) {
                            loadMoreLayout.setVisibility(View.VISIBLE);
                        } else {
                            loadMoreLayout.setVisibility(View.GONE);
                        }
                    }
                }
        );
        // Runs last, because handleMessagesLoaded uses loadingLayout, the adapter and
        // messageLoader, which are all set above.
        loadMessages();
        return v;
    }


    @Override
    @DebugLog
    public void onDetach() {
        // Later listener calls made after this point would fail with a null reference.
        listener = null;
        super.onDetach();
    }

    @DebugLog
    public static MessagesFragment newInstance(long conversationId, long contactId, long groupchatId) {
        MessagesFragment fragmentMessages = new MessagesFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_CONVERSATION_ID, conversationId);
        args.putLong(ARG_CONTACT_ID, contactId);
        args.putLong(ARG_GROUPCHAT_ID, groupchatId);
        fragmentMessages.setArguments(args);
        return fragmentMessages;
    }

    @DebugLog
    private void loadData(long conversationId, long contactId, long groupchatId) {
        // A contact id wins. A conversation id fills groupChat or contact from the conversation
        // itself. A group chat id loads that chat and its conversation.
        DataBase db = DataBase.getInstance(getContext());
        if (contactId != 0) {
            contact = db.getContact(contactId);
            conversation = db.getConversation(contact, true);
        } else if (conversationId != 0) {
            conversation = db.getConversation(conversationId);
            if (conversation == null) {
                // Handled by the null check below.
            } else if (conversation.isGroupChat()) {
                groupChat = conversation.getGroupChat();
            } else {
                contact = conversation.getContact();
            }
        } else if (groupchatId != 0) {
            groupChat = db.getGroupChat(groupchatId);
            conversation = db.getConversation(groupChat, false);
        }
        // All three paths lead here, including the case where every id is 0.
        if (conversation == null) {
            listener.onError();
        }
    }

    @DebugLog
    public void refreshData() {
        // Reloads without showing the loading row.
        showLoading = false;
        loadMessages();
    }

    @DebugLog
    private void setData() {
        DataBase db = DataBase.getInstance(getContext());
        if (conversation == null) {
            if (contact != null) {
                conversation = db.getConversation(contact, true);
            } else if (groupChat != null) {
                conversation = db.getConversation(groupChat, true);
            }
        }
        if (conversation == null) {
            listener.onError();
        }
    }

    @DebugLog
    public void scrollRecyclerView(final int position) {
        // Skipped when the fragment is not attached. post defers the scroll until the list has
        // processed pending changes, and positions of 0 or below are ignored.
        if (isAdded()) {
            messagesRecyclerView.post(() -> {
                Log.d(TAG, "[scrollRecyclerViewToBottom] scroll to " + position);
                if (position > 0) {
                    messagesRecyclerView.scrollToPosition(position);
                }
            });
        }
    }

    @DebugLog
    public void messageSent() {
        // After sending, the invite prompt is no longer shown.
        scrollRecyclerViewToBottom();
        inviteUser.setVisibility(View.GONE);
    }

    @DebugLog
    public void scrollRecyclerViewToBottom() {
        if (isAdded()) {
            messagesRecyclerView.post(() -> {
                // Read inside the posted task, so it reflects items added just before. Example: 25
                // items scrolls to 24, while 1 item gives 0, so no scroll happens.
                int position = adapter.getItemCount() - 1;
                Log.d(TAG, "[scrollRecyclerViewToBottom] scroll to " + position);
                if (position > 0) {
                    messagesRecyclerView.scrollToPosition(position);
                }
            });
        }
    }

    /*
    LOADERS
     */
    @DebugLog
    private void loadMessages() {
        // The loader is created here if none exists yet. On success the last index is passed, so
        // the list lands on the newest message: 30 messages give position 29. Errors are only
        // logged.
        if (showLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (messageLoader == null) {
            messageLoader = new MessageLoader(getContext(), conversation);
        }
        messageLoader.getMessages()
                .subscribe(messages -> handleMessagesLoaded(messages, messages.size() - 1), throwable -> Log.e(TAG, "error loading messages : " + throwable.getLocalizedMessage()));
    }

    @DebugLog
    private void loadMoreMessages() {
        if (showLoading) {
            loadingLayout.setVisibility(View.VISIBLE);
        }
        if (messageLoader == null) {
            messageLoader = new MessageLoader(getContext(), conversation);
        }
        // On success the list scrolls to the fixed position 200. On completion the loader's
        // current limit is sent to the analytics tracker.
        messageLoader.getMoreMessages()
                .subscribe(
                        messages -> handleMessagesLoaded(messages, 200),
                        throwable -> Log.e(TAG, "error loading messages : " + throwable.getLocalizedMessage()),
                        () -> LocalyticsTracker.tagEventLoadMore(messageLoader.getLimit()));
    }

    @DebugLog
    private void handleMessagesLoaded(List<Message> messages, int position) {
        // A missing conversation gets one more attempt through setData before the adapter is
        // built.
        if (conversation == null) {
            setData();
        }
        Log.d(TAG, "onloadfinished");
        if (adapter == null) {
            adapter = new MessagesAdapter(getActivity(), messages, conversation, this);
        }
        loadingLayout.setVisibility(View.GONE);
        // An empty conversation shows the invite prompt when the conversation qualifies for it.
        if (messages.size() == 0) {
            displayInvite();
        }
        // Items are swapped only when the count changed or the result exactly fills the limit.
        // Example: adapter 12, loaded 12, limit 30 leaves the list and scroll untouched, while
        // adapter 30, loaded 30, limit 30 swaps and scrolls.
        if (adapter.getItemCount() != messages.size() || messages.size() == messageLoader.getLimit()) {
            adapter.swapItems(messages);
            scrollRecyclerView(position);
        }
    }

    @DebugLog
    private void displayInvite() {
        // One tap sends the invite through the listener and hides the prompt.
        if (InviteAndShareUtils.canBeInvited(conversation)) {
            inviteUser.setVisibility(View.VISIBLE);
            inviteUser.setOnClickListener(v -> {
                listener.onInvite(conversation, InviteAndShareUtils.InviteSource.FIRST_MESSAGE);
                inviteUser.setVisibility(View.GONE);
            });
        } else {
            inviteUser.setVisibility(View.GONE);
        }
    }

    /*
    MESSAGE SELECTION
     */

    @Override
    @DebugLog
    public void onItemLongClick(Message msg) {
        // A long click during selection does nothing; adding and removing messages then goes
        // through onItemSelectionClick. The flags are computed after the first message is added,
        // so they describe that message.
        if (!selectionMode) {
            selectionMode = true;
            selectedMessages.add(msg);
            adapter.selectMessage(msg);
            listener.startSelection(canResend(), canForward(), canCopy());
        }
    }

    @DebugLog
    private void endSelection() {
        // Local state is cleared first, then the adapter's highlighting, then the host is told.
        selectionMode = false;
        selectedMessages.clear();
        adapter.endSelection();
        listener.endSelection();
    }

    @Override
    @DebugLog
    public void onItemSelectionClick(Message msg) {
        // Toggles the message in or out of the selection and posts the new flags. With two or more
        // messages selected, all three flags become false.
        if (!selectedMessages.contains(msg)) {
            selectedMessages.add(msg);
            adapter.selectMessage(msg);
            RxBus.getInstance().post(new MessageSelectionEvent(MessageSelectionEvent.MessageSelectionEventType.MESSAGE_ADDED, canResend(), canForward(), canCopy()));
        } else {
            selectedMessages.remove(msg);
            adapter.unselectMessage(msg);
            RxBus.getInstance().post(new MessageSelectionEvent(MessageSelectionEvent.MessageSelectionEventType.MESSAGE_REMOVED, canResend(), canForward(), canCopy()));
        }
    }

    /**
     * True only for exactly one selected message whose type is TYPE_TEXT or TYPE_GIF, or whose
     * body is recognised as a GIF.
     */
    private boolean canCopy() {
        boolean result = false;
        if (selectedMessages.size() == 1) {
            Message message = selectedMessages.get(0);
            final int messageType = message.getType();
            if (messageType == Message.TYPE_TEXT || messageType == Message.TYPE_GIF
                    || Gif.checkIfMessageIsGif(message.getBody())) {
                result = true;
            }
        }
        return result;
    }

    /**
     * True only for exactly one selected message whose type is not one of the call types.
     */
    private boolean canResend() {
        boolean result = false;
        if (selectedMessages.size() == 1) {
            Message message = selectedMessages.get(0);
            final int messageType = message.getType();
            // Example: a missed call gives false, while any non-call type, single selected, gives
            // true.
            result = !(messageType == Message.TYPE_INCOMING_CALL || messageType == Message.TYPE_MISSED_CALL
                    || messageType == Message.TYPE_OUTGOING_CALL);
        }
        return result;
    }

    /**
     * Uses the same test as canCopy: exactly one selected message that is text, a GIF, or has a
     * body recognised as a GIF.
     */
    private boolean canForward() {
        boolean result = false;
        if (selectedMessages.size() == 1) {
            Message message = selectedMessages.get(0);
            final int messageType = message.getType();
            if (messageType == Message.TYPE_TEXT || messageType == Message.TYPE_GIF
                    || Gif.checkIfMessageIsGif(message.getBody())) {
                result = true;
            }
        }
        return result;
    }

    /*
    CLICK EVENTS FROM ADAPTER
     */
    @Override
    @DebugLog
    public void onUserAvatarClick() {
        startActivity(AccountActivity.getStartIntent(getContext(), 0));
    }

    @Override
    @DebugLog
    public void onContactAvatarClick(Contact from) {
        startActivity(VCardActivity.getStartIntent(getContext(), from));
    }

    @Override
    public void onGrantMediaPermission() {
        // Repeats the storage request made in onCreate, for when the adapter needs media access.
        MessagesFragmentPermissionsDispatcher.askMediaPermissionWithCheck(this);
    }

    @Override
    public void onGrantAudioPermission() {
        // Asks for storage and audio recording together.
        MessagesFragmentPermissionsDispatcher.askAudioPermissionWithCheck(this);
    }

    @Override
    public void onCall() {
        // For a conversation reached through a group chat, loadData leaves contact null, so null
        // is passed.
        listener.onCallContact(contact);
    }

    @Override
    public void onShowMessageInfo(Message message) {
        // The dialog is shown on the activity's fragment manager under the tag "message_info".
        MessageInfoDialog dialog = MessageInfoDialog.newInstance(getContext(), message);
        dialog.show(getActivity().getFragmentManager(), "message_info");
    }

    /**
     * Runs only once the permission is held, so making the request is its whole effect.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE})
    public void askMediaPermission() {
        //leave blank
    }

    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    public void askAudioPermission() {
        //leave blank
    }

    /**
     * The denied, never-ask-again and rationale handlers come in pairs, one for storage alone and
     * one for storage with audio, each passed to the matching PermissionsUtils helper.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void onFilesDenied() {
        PermissionsUtils.onFilesDenied(getContext());
    }

    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void onFilesNeverAskAgain() {
        PermissionsUtils.onFilesNeverAskAgain(getContext());
    }

    @OnPermissionDenied({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    protected void onFilesAndAudioDenied() {
        PermissionsUtils.onFilesAndAudioDenied(getContext());
    }

    @OnNeverAskAgain({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    protected void onFilesAndAudioNeverAskAgain() {
        PermissionsUtils.onFilesAndAudioNeverAskAgain(getContext());
    }

    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    protected void onFilesRationale(PermissionRequest request) {
        // The request lets the helper proceed with the permission prompt or cancel it after
        // showing the reason.
        PermissionsUtils.onFilesRationale(getContext(), request);
    }

    @OnShowRationale({Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO})
    protected void onFilesAndAudioRationale(PermissionRequest request) {
        PermissionsUtils.onFilesAndAudioRationale(getContext(), request);
    }

    /* MESSAGE SELECTION */
    @DebugLog
    private void deleteMessages() {
        // The dialog cannot be dismissed by tapping outside it. The text uses a singular string
        // for one message, and a count for more.
        new MaterialCustomDialogBuilder(getActivity())
                .cancelable(false)
                .title(getString(R.string.delete_messages_dialog_title))
                .content(selectedMessages.size() == 1 ? getString(R.string.delete_one_message_dialog_text) : getString(R.string.delete_messages_dialog_text, selectedMessages.size()))
                .positiveText(getString(R.string.yes))
                .onPositive((dialog, which) -> {
                    // Each selected message is deleted from the database in turn, on the calling
                    // thread, while the progress dialog shows.
                    MaterialDialog dialogProgress = showProgressDialog(getString(R.string.conversations_deleting_chat));
                    DataBase db = DataBase.getInstance(getContext());
                    for (final Message messageToDelete : selectedMessages) {
                        db.deleteMessage(messageToDelete);
                    }
                    Toast.makeText(getContext(), getString(R.string.toast_messages_deleted), Toast.LENGTH_LONG).show();
                    // Must follow the loop, since endSelection empties the list being deleted
                    // from.
                    endSelection();
                    dialogProgress.dismiss();
                })
                .negativeText(getString(R.string.no))
                .show();
    }

    @DebugLog
    private MaterialDialog showProgressDialog(String text) {
        // An indeterminate spinner that cannot be cancelled; the caller must dismiss it.
        return new MaterialCustomDialogBuilder(getActivity())
                .cancelable(false)
                .content(text)
                .progress(true, 0)
                .show();
    }

    @DebugLog
    private void copyMessage() {
        // Copies the body of the single selected message as plain text. With more than one
        // selected, nothing happens and selection stays open.
        if (selectedMessages.size() == 1) {
            ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("girl url", selectedMessages.get(0).getBody());
            cm.setPrimaryClip(clip);
            Toast.makeText(getContext(), getString(R.string.copied_into_clipboard), Toast.LENGTH_LONG).show();
            endSelection();
        }
    }

    @DebugLog
    public boolean onBackPressed() {
        // Returns true when the back press only closed the selection, so the caller should not act
        // on it further.
        boolean handled = false;
        if (selectionMode) {
            endSelection();
            handled = true;
        }
        return handled;
    }

    @DebugLog
    public void onStartTyping() {
        // Typing brings the newest message into view and closes any open selection.
        scrollRecyclerViewToBottom();
        if (selectionMode) {
            endSelection();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to the dispatcher, which calls the matching annotated method above.
        MessagesFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
