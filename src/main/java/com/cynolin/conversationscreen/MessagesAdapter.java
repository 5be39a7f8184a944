/*
 * Feeds a RecyclerView with a conversation's messages, choosing a row layout for each message and
 * pairing it with a view model that reports row events back to the adapter. getItemViewType
 * classifies each message by kind, direction and granted storage and audio permissions;
 * onCreateViewHolder inflates the matching data-binding layout; onBindViewHolder hands the message
 * and the one before it to the holder's view model. Row events arrive through the
 * MessageViewModelListener methods, which apply selection-mode rules and then forward to the
 * MessagesAdapterListener. The adapter also keeps group participants' contacts for avatar lookups,
 * a show-all-info flag published through an Rx subject, and the list of selected messages.
 */
package com.cynolin.conversationscreen;

import android.Manifest;
import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.conversationscreen.viewmodel.AudioMessageViewModel;
import com.cynolin.conversationscreen.viewmodel.CallMessageViewModel;
import com.cynolin.conversationscreen.viewmodel.InfoMessageViewModel;
import com.cynolin.conversationscreen.viewmodel.MediaMessageViewModel;
import com.cynolin.conversationscreen.viewmodel.MessageViewModel;
import com.cynolin.conversationscreen.viewmodel.PermissionNotGrantedMessageViewModel;
import com.cynolin.conversationscreen.viewmodel.TextViewModel;
import com.cynolin.conversationscreen.viewmodel.WelcomeUpdateTextViewModel;
import com.cynolin.database.DataBase;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Conversation;
import com.cynolin.database.entities.Message;
import com.cynolin.database.entities.Network;
import com.cynolin.database.entities.Participant;
import com.cynolin.databinding.MsgIncomingCallBinding;
import com.cynolin.databinding.MsgInfoRowBinding;
import com.cynolin.databinding.MsgOutgoingCallBinding;
import com.cynolin.databinding.MsgReceivedAudioRowBinding;
import com.cynolin.databinding.MsgReceivedMediaBinding;
import com.cynolin.databinding.MsgReceivedMediaNotGrantedBinding;
import com.cynolin.databinding.MsgReceivedTextRowBinding;
import com.cynolin.databinding.MsgSentAudioRowBinding;
import com.cynolin.databinding.MsgSentMediaBinding;
import com.cynolin.databinding.MsgSentTextRowBinding;
import com.cynolin.databinding.MsgWelcomeUpdateBinding;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.Gif;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subjects.PublishSubject;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageViewHolder> implements MessageViewModel.MessageViewModelListener{

    public static final String TAG = "MessagesAdapter";
    /**
     * Colour resource ids already handed out, keyed by the string passed to getNicknameColor; it
     * is static, so every adapter instance shares it, and each constructor replaces it with an
     * empty map.
     */
    private static HashMap<String, Integer> nicknameColors;
    /**
     * Emits the new show-all-info value each time a background click toggles it outside selection
     * mode; a PublishSubject does not replay, so subscribers only see toggles made after they
     * subscribe.
     */
    private PublishSubject<Boolean> showAllInfoSubject = PublishSubject.create();


    /**
     * View-type keys returned by getItemViewType and switched on in onCreateViewHolder; each must
     * be distinct, and several of them share one layout there.
     */
    private final int TYPE_TEXT_SENT = 0;
    private final int TYPE_TEXT_RECEIVED = 1;
    private final int TYPE_MEDIA_SENT = 2;
    private final int TYPE_MEDIA_RECEIVED = 3;
    private final int TYPE_OUTGOING_CALL = 4;
    private final int TYPE_INCOMING_CALL = 5;
    private final int TYPE_INFO = 6;
    private final int TYPE_AUDIO_SENT = 7;
    private final int TYPE_AUDIO_RECEIVED = 8;
    private final int TYPE_STICKER_SENT = 9;
    private final int TYPE_STICKER_RECEIVED = 10;
    private final int TYPE_GIF_SENT = 11;
    private final int TYPE_GIF_RECEIVED = 12;
    private final int TYPE_STICKER_SENT_OFFNET = 13;
    private final int TYPE_STICKER_RECEIVED_OFFNET = 14;
    private final int TYPE_MEDIA_PERMISSION_NOT_GRANTED = 17;
    private final int TYPE_AUDIO_PERMISSION_NOT_GRANTED = 18;
    private final int TYPE_WELCOME_UPDATE_MESSAGE = 19;

    /**
     * Backing list; newMessage and deleteMessage change it in place, so the list given to the
     * constructor or to swapItems must be modifiable.
     */
    private List<Message> messages = new ArrayList<>();
    private Activity activity;
    private MessagesAdapterListener listener;
    private boolean showAllInfo = false;
    /**
     * Group participants' contacts keyed by network id, filled once in the constructor and read by
     * avatar clicks and getAvatar; it stays empty for one-to-one chats.
     */
    private Map<String, Contact> contacts = new HashMap<>();
    private Conversation conversation;
    /**
     * Membership is checked and removed through Message.equals via List.contains and List.remove.
     */
    private List<Message> selectedMessages = new ArrayList<>();
    /**
     * Set by selectMessage and cleared only by endSelection; while true, background clicks become
     * selection clicks, avatar clicks are ignored and long clicks are not consumed.
     */
    private boolean selectionMode = false;

    /**
     * Callbacks to the hosting screen; the adapter forwards row events here after applying its
     * selection-mode rules.
     */
    interface MessagesAdapterListener {
        void onContactAvatarClick(Contact contact);
        void onUserAvatarClick();
        void onShowMessageInfo(Message message);
        void onItemLongClick(Message message);
        void onItemSelectionClick(Message message);
        void onGrantMediaPermission();
        void onGrantAudioPermission();
        void onCall();
    }

    @DebugLog
    MessagesAdapter(Activity activity, List<Message> messages, @NonNull Conversation conversation, MessagesAdapterListener listener) {

        this.conversation = conversation;
        this.messages = messages;
        this.activity = activity;
        this.listener = listener;
        // Assigns the static map, so constructing any adapter restarts nickname colour assignment
        // for all of them.
        this.nicknameColors = new HashMap<>();

        // Only group chats preload contacts: each participant's network id is looked up through
        // the database once, so later avatar lookups need no database access.
        if(conversation.isGroupChat()) {
            DataBase db = DataBase.getInstance(activity);

            List<Participant> participants = conversation.getGroupChat().getParticipantList();

            for(Participant participant : participants) {
                Contact contact = db.getContactWithConversationOrCreate(participant.getNetwork().getNetworkId(), Network.CYNOLIN, null);
                contacts.put(participant.getNetwork().getNetworkId(), contact);
            }
        }
    }

    @DebugLog
    void swapItems(List<Message> items) {
        messages = items;
        // The analytics event is tagged only when the first message of the new list is a welcome
        // update; a null or empty list skips it, and getItemCount then reports zero.
        if(messages!=null && !messages.isEmpty() && messages.get(0).isWelcomeUpdate()) {
            LocalyticsTracker.tagEventWelcomeUpdateInfo();
        }
        notifyDataSetChanged();
    }

    @DebugLog
    void newMessage(Message message) {
        Log.d(TAG, "New message, current list is : " + messages);
        // Appends at the end and redraws every row rather than notifying a single insertion.
        messages.add(message);
        notifyDataSetChanged();

    }

    @DebugLog
    void deleteMessage(Message message) {
        // Removes the first element equal to the message; if none matches the list is unchanged
        // but is still redrawn.
        messages.remove(message);
        notifyDataSetChanged();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Log.d(TAG, "[onCreateViewHolder] view type : " + viewType);

        MessageViewModel viewModel;
        ViewDataBinding binding;

        // Each case creates a view model, inflates the matching layout without attaching it to
        // parent (RecyclerView attaches it), and binds the model to the layout, so the holder and
        // its layout share one view model instance.
        switch (viewType) {

            case TYPE_TEXT_SENT:
                viewModel = new TextViewModel();
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.msg_sent_text_row, parent, false);
                ((MsgSentTextRowBinding) binding).setViewModel((TextViewModel) viewModel);
            break;
            case TYPE_TEXT_RECEIVED:
                viewModel = new TextViewModel();
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.msg_received_text_row, parent, false);
                ((MsgReceivedTextRowBinding) binding).setViewModel((TextViewModel) viewModel);

                break;

            // Stickers, GIFs and off-network stickers reuse the plain media row; because their
            // view types differ, RecyclerView still recycles them in separate pools.
            case TYPE_MEDIA_SENT:
            case TYPE_STICKER_SENT:
            case TYPE_GIF_SENT:
            case TYPE_STICKER_SENT_OFFNET:
                viewModel = new MediaMessageViewModel();
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.msg_sent_media, parent, false);
                ((MsgSentMediaBinding) binding).setViewModel((MediaMessageViewModel) viewModel);
                break;

            case TYPE_MEDIA_RECEIVED:
            case TYPE_STICKER_RECEIVED:
            case TYPE_GIF_RECEIVED:
            case TYPE_STICKER_RECEIVED_OFFNET:
               viewModel = new MediaMessageViewModel();
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.msg_received_media, parent, false);
                ((MsgReceivedMediaBinding) binding).setViewModel((MediaMessageViewModel) viewModel);
                break;

            case TYPE_OUTGOING_CALL:
                viewModel = new CallMessageViewModel();
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.msg_outgoing_call, parent, false);
                ((MsgOutgoingCallBinding) binding).setViewModel((CallMessageViewModel) viewModel);
                break;

            case TYPE_INCOMING_CALL:
                viewModel = new CallMessageViewModel();
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.msg_incoming_call, parent, false);
                ((MsgIncomingCallBinding) binding).setViewModel((CallMessageViewModel) viewModel);
                break;

            case TYPE_INFO:
                viewModel = new InfoMessageViewModel();
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.msg_info_row, parent, false);
                ((MsgInfoRowBinding) binding).setViewModel((InfoMessageViewModel) viewModel);
                break;

            case TYPE_AUDIO_SENT:
                viewModel = new AudioMessageViewModel();
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.msg_sent_audio_row, parent, false);
                ((MsgSentAudioRowBinding) binding).setViewModel((AudioMessageViewModel) viewModel);
            break;
            case TYPE_AUDIO_RECEIVED:
                viewModel = new AudioMessageViewModel();
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.msg_received_audio_row, parent, false);
                ((MsgReceivedAudioRowBinding) binding).setViewModel((AudioMessageViewModel) viewModel);
                break;

            // Missing media and missing audio permissions share one placeholder layout and view
            // model type.
            case TYPE_MEDIA_PERMISSION_NOT_GRANTED:
            case TYPE_AUDIO_PERMISSION_NOT_GRANTED:
                viewModel = new PermissionNotGrantedMessageViewModel();
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.msg_received_media_not_granted, parent, false);
                ((MsgReceivedMediaNotGrantedBinding) binding).setViewModel((PermissionNotGrantedMessageViewModel) viewModel);
                break;

            case TYPE_WELCOME_UPDATE_MESSAGE:
                viewModel = new WelcomeUpdateTextViewModel();
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.msg_welcome_update, parent, false);
                ((MsgWelcomeUpdateBinding) binding).setViewModel((WelcomeUpdateTextViewModel) viewModel);

                break;

            default:
                return null;

        }

        return new MessageViewHolder<>(activity, binding, viewModel );

    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {

        Message message = messages.get(position);
        // Passes the previous message, or null for the first row, so the view model gets the row
        // above as context; for example, position 3 receives message 2.
        holder.bind(this, message, position==0?null:messages.get(position-1));
    }

    @DebugLog
    public boolean isSelectionMode() {
        return selectionMode;
    }


    @Override
    public void onBackgroundClick(Message message) {
        if(selectionMode)
            onItemSelectionClick(message);
        else
            showAllInfo();
    }

    @Override
    public void onAvatarClick(Message message) {
        if(!selectionMode) {
            if (message.isReceived()) {
                listener.onContactAvatarClick(conversation.isGroupChat() ? contacts.get(message.getNetwork().getNetworkId()) : conversation.getContact());
            } else {
                listener.onUserAvatarClick();
            }
        }
    }

    @Override
    public void onShowMessageInfo(Message message) {
        listener.onShowMessageInfo(message);
    }

    @Override
    @DebugLog
    public boolean onItemLongClick(Message message) {
        if(selectionMode) {
            return false;
        } else {
            listener.onItemLongClick(message);
            return true;
        }
    }

    @Override
    public void onItemSelectionClick(Message message) {
        listener.onItemSelectionClick(message);
    }

    @Override
    public void onGrantAudioPermission() {
        listener.onGrantAudioPermission();
    }

    @Override
    public void onGrantMediaPermission() {
        listener.onGrantMediaPermission();
    }

    @Override
    public void onCall() {
        listener.onCall();
    }

    @Override
    public int getItemViewType(int position) {

        Message message = messages.get(position);

        boolean mediaGranted = PermissionChecker.checkCallingOrSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PermissionChecker.PERMISSION_GRANTED;
        boolean audioGranted = PermissionChecker.checkCallingOrSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PermissionChecker.PERMISSION_GRANTED;

        int typeAux = TYPE_TEXT_SENT;
        if(message.isGroupChatInfo()) {
            typeAux = TYPE_INFO;
        } else if(message.isSticker()) {
            typeAux = message.isReceived()?TYPE_STICKER_RECEIVED:TYPE_STICKER_SENT;
        } else if (message.isOffnetSticker(activity)) {
            typeAux = message.isReceived()?TYPE_STICKER_RECEIVED_OFFNET:TYPE_STICKER_SENT_OFFNET;
        } else if (Gif.canDoGif(activity) && (message.isGif() || Gif.checkIfMessageIsGif(message.getBody()))) {
            typeAux = message.isReceived()?TYPE_GIF_RECEIVED:TYPE_GIF_SENT;
        } else if(message.isAudio()) {
            // Example: a received audio message with storage granted but recording denied gives
            // TYPE_AUDIO_PERMISSION_NOT_GRANTED, while a sent one gives TYPE_AUDIO_SENT regardless
            // of permissions.
            typeAux = message.isReceived()?audioGranted && mediaGranted?TYPE_AUDIO_RECEIVED:TYPE_AUDIO_PERMISSION_NOT_GRANTED:TYPE_AUDIO_SENT;
        } else if(message.isMultimedia()) {
            typeAux = message.isReceived()?mediaGranted? TYPE_MEDIA_RECEIVED:TYPE_MEDIA_PERMISSION_NOT_GRANTED:TYPE_MEDIA_SENT;
        } else if (message.isCall()) {
            typeAux = message.isReceived()?TYPE_INCOMING_CALL:TYPE_OUTGOING_CALL;
        } else if (message.isWelcomeUpdate()) {
            typeAux = TYPE_WELCOME_UPDATE_MESSAGE;
        } else {
            typeAux = message.isReceived()?TYPE_TEXT_RECEIVED:TYPE_TEXT_SENT;
        }

        return typeAux;
    }

    @DebugLog
    public String getAvatar(Message message) {

        String avatarUrl = "";
        if(message.isReceived()) {
            Conversation conversation = message.getConversation();
            if(conversation.isGroupChat()) {
                Network network = message.getNetwork();

                Contact contact = contacts.get(network.getNetworkId());
                Log.d(TAG, "[getAvatar] network : " + network + ", contact : " + contact);
                if(contact==null)
                    avatarUrl = "";
                else
                    avatarUrl = contact.getAvatar();
            } else {
                avatarUrl = conversation.getAvatar();
            }


        } else {
            avatarUrl = PhoneProfile.getPhoneProfile(activity).getAvatarUrl();
        }
        return avatarUrl;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {

        // Tolerates the null list that swapItems can set.
        return messages!=null?messages.size():0;
    }

    public boolean isSelected(Message message) {
        // Linear scan using Message.equals on each call.
        return selectedMessages.contains(message);
    }

    @DebugLog
    String getNewTimeString(int position) {

        Message message = messages.get(position);
        return CommonUtils.getTimestampAsString(activity, message.getTimestamp());

    }




    /**
     * Holds one inflated data-binding layout and the view model created with it; the view model
     * lives as long as the holder and is refilled with new data on each bind.
     */
    public static class MessageViewHolder<VT extends MessageViewModel> extends RecyclerView.ViewHolder {

        Activity activity;
        private final ViewDataBinding binding;
        private final VT viewModel;
        private Message message;

        MessageViewHolder(Activity activity, ViewDataBinding binding, VT viewModel) {
            super(binding.getRoot());
            this.activity = activity;
            this.binding = binding;
            this.viewModel = viewModel;
        }

        /**
         * Stores the message first so getMessage matches what is shown, then feeds the view model
         * and applies the binding at once rather than on the next frame, so the row has its final
         * content before RecyclerView measures it.
         */
        public void bind(MessagesAdapter adapter, Message message, Message lastMessage) {


            this.message = message;
            viewModel.setData(activity, adapter, message, lastMessage);
            binding.executePendingBindings();

        }

        public Message getMessage() {
            return message;
        }
    }

    /**
     * Each new key gets a colour in first-seen order from twenty group-chat colours, and the 21st
     * and later new keys all get the first colour. Example: with two keys already mapped, a new
     * key sees size 2, gets the third colour, and later calls return that same id. Requires an
     * adapter to have been constructed, since the constructor creates the map.
     */
    public static int getNicknameColor(String jid) {
        int numColors = nicknameColors.size();
        int colorID;
        Integer color = nicknameColors.get(jid);
        if (color != null) {
            colorID = color;
        }
        else {
            switch (numColors) {
                case 0:
                    colorID = R.color.group_chat_nickname1;
                    break;
                case 1:
                    colorID = R.color.group_chat_nickname2;
                    break;
                case 2:
                    colorID = R.color.group_chat_nickname3;
                    break;
                case 3:
                    colorID = R.color.group_chat_nickname4;
                    break;
                case 4:
                    colorID = R.color.group_chat_nickname5;
                    break;
                case 5:
                    colorID = R.color.group_chat_nickname6;
                    break;
                case 6:
                    colorID = R.color.group_chat_nickname7;
                    break;
                case 7:
                    colorID = R.color.group_chat_nickname8;
                    break;
                case 8:
                    colorID = R.color.group_chat_nickname9;
                    break;
                case 9:
                    colorID = R.color.group_chat_nickname10;
                    break;
                case 10:
                    colorID = R.color.group_chat_nickname11;
                    break;
                case 11:
                    colorID = R.color.group_chat_nickname12;
                    break;
                case 12:
                    colorID = R.color.group_chat_nickname13;
                    break;
                case 13:
                    colorID = R.color.group_chat_nickname14;
                    break;
                case 14:
                    colorID = R.color.group_chat_nickname15;
                    break;
                case 15:
                    colorID = R.color.group_chat_nickname16;
                    break;
                case 16:
                    colorID = R.color.group_chat_nickname17;
                    break;
                case 17:
                    colorID = R.color.group_chat_nickname18;
                    break;
                case 18:
                    colorID = R.color.group_chat_nickname19;
                    break;
                case 19:
                    colorID = R.color.group_chat_nickname20;
                    break;
                default:
                    colorID = R.color.group_chat_nickname1;
                    break;
            }

            nicknameColors.put(jid, colorID);
        }

        return colorID;
    }

    public PublishSubject<Boolean> getShowAllInfoSubject() {
        return showAllInfoSubject;
    }

    @DebugLog
    private void showAllInfo () {
        // Flips the flag and publishes the new value, so subscribers see alternating values
        // starting with true.
        showAllInfo = !showAllInfo;
        showAllInfoSubject.onNext(showAllInfo);
    }

    @DebugLog
    public boolean isShowingAllInfo() {
        return showAllInfo;
    }

    @DebugLog
    int getMessagePosition(Message message) {
        for (int i = 0;i < messages.size(); i++) {
            Message msg = messages.get(i);
            if (msg.equals(message)) {
                return i;
            }
        }
        return 0;
    }

    void selectMessage(Message message) {
        // The first selection switches the adapter into selection mode; only the affected row is
        // redrawn.
        selectionMode = true;
        selectedMessages.add(message);
        notifyItemChanged(getMessagePosition(message));
    }

    void unselectMessage(Message message) {
        // Does not leave selection mode even when nothing remains selected; only endSelection does
        // that.
        selectedMessages.remove(message);
        notifyItemChanged(getMessagePosition(message));
    }

    /**
     * Clears the selections and leaves selection mode, then redraws every row so each holder
     * rebinds with the new state.
     */
    void endSelection() {
        List<Message> messagesToUnselect = selectedMessages;
        selectedMessages.clear();
        for(Message message : messagesToUnselect) {
            notifyItemChanged(getMessagePosition(message));
        }
        selectionMode = false;
        notifyDataSetChanged();
    }
}
