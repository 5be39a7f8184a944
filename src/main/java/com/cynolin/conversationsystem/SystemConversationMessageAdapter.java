/*
 * Adapts the conversation's message list to a RecyclerView using two data-bound layouts, chosen by
 * whether each message was sent or received. Each view holder gets its own view model, built from
 * the context and assistant, and binding a position only swaps the message inside that view model.
 * The list is created lazily by addMessage or replaced wholesale by setMessages; all other methods
 * read it and treat null as empty.
 */
package com.cynolin.conversationsystem;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.conversationsystem.assistant.Assistant;
import com.cynolin.conversationsystem.viewmodel.SystemConversationMessageViewModel;
import com.cynolin.databinding.SystemConversationMessageReceivedItemBinding;
import com.cynolin.databinding.SystemConversationMessageSentItemBinding;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class SystemConversationMessageAdapter extends RecyclerView.Adapter<SystemConversationMessageAdapter.MessageViewHolder> {

    /**
     * getItemViewType returns these values and onCreateViewHolder switches on them to pick a
     * layout.
     */
    private static final int RECEIVED = 0;
    private static final int SENT = 1;

    private Context context;
    private Assistant assistant;
    /**
     * Null until the first addMessage or setMessages call; getItemCount reports 0 in that state.
     */
    private List<SystemConversationMessage> messages;

    class MessageViewHolder extends RecyclerView.ViewHolder {

        /**
         * The holder keeps the binding and its view model, so rebinding a recycled row only needs
         * a new message.
         */
        private ViewDataBinding binding;
        private SystemConversationMessageViewModel viewModel;

        MessageViewHolder(ViewDataBinding binding, SystemConversationMessageViewModel viewModel) {
            super(binding.getRoot());
            this.binding = binding;
            this.viewModel = viewModel;
        }

        @DebugLog
        void setMessage(SystemConversationMessage message) {
            viewModel.setMessage(message);
            // Applies the binding at once, so a recycled row does not briefly show its previous
            // message before the next frame.
            binding.executePendingBindings();
        }
    }

    SystemConversationMessageAdapter(Context context, Assistant assistant) {
        this.context = context;
        this.assistant = assistant;
    }

    @DebugLog
    void setMessages(List<SystemConversationMessage> messages) {
        this.messages = messages;
        // The whole list may have changed, so every row is redrawn rather than a single insertion
        // being announced.
        notifyDataSetChanged();
    }

    @DebugLog
    void addMessage(SystemConversationMessage message) {
        if (messages == null) {
            messages = new ArrayList<>();
        }
        messages.add(message);
        // The new message is the last element; the first one added is announced at position 0.
        notifyItemInserted(messages.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        SystemConversationMessage message = messages.get(position);
        // Sent messages use the sent layout; every other message uses the received layout.
        if (message.isSent()) {
            return SENT;
        } else {
            return RECEIVED;
        }
    }

    @Override public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MessageViewHolder messageViewHolder = null;
        // A new view model is made for every holder, so rows never share message state.
        SystemConversationMessageViewModel viewModel = new SystemConversationMessageViewModel(context, assistant);
        ViewDataBinding binding;

        switch (viewType) {
            case RECEIVED:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.system_conversation_message_received_item, parent, false);
                ((SystemConversationMessageReceivedItemBinding) binding).setViewModel(viewModel);
                messageViewHolder = new MessageViewHolder(binding, viewModel);
                break;
            case SENT:
                binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                        R.layout.system_conversation_message_sent_item, parent, false);
                ((SystemConversationMessageSentItemBinding) binding).setViewModel(viewModel);
                messageViewHolder = new MessageViewHolder(binding, viewModel);
                break;
            default:
                break;
        }
        return messageViewHolder;
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        SystemConversationMessage message = messages.get(position);
        holder.setMessage(message);
    }

    @Override public int getItemCount() {
        // A null list counts as empty, so the list can be drawn before any message is added.
        return messages == null ? 0 : messages.size();
    }
}
