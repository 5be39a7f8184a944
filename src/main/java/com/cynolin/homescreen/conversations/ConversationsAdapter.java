/*
 * Feeds conversation preview cards to a RecyclerView and decides which change notifications to
 * send when a new list arrives. setConversations compares the incoming list with the previous one
 * through lastTimestampsMap and lastUnreadMessages, which hold each conversation's timestamp and
 * unread count by id as recorded at the end of the prior call. Each view holder gets its own
 * ConversationsAdapterViewModel built with the stored click listener, so setListeners must run
 * before holders are created. Selection is kept in selectedConversations and positionsSelected,
 * and the selection methods repaint only the affected rows.
 */
package com.cynolin.homescreen.conversations;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.database.entities.Conversation;
import com.cynolin.databinding.ConversationPreviewCardBinding;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ConversationsAdapter extends RecyclerView.Adapter<ConversationsAdapter.ConversationViewHolder> {
    private static final String TAG = "ConversationsAdapter";

    /**
     * Implemented by the host screen; scrollToTop is called right after an insert at index 0 is
     * reported, so it must be set before a longer list arrives.
     */
    interface ConversationsAdapterListener {
        void scrollToTop();
    }

    private List<Conversation> mConversations = new ArrayList<>();
    private List<Conversation> selectedConversations = new ArrayList<>();
    /**
     * Id to last-message timestamp as recorded at the end of the previous setConversations call;
     * conversationUpdated reads it to detect changed rows.
     */
    private Map<Long, Long> lastTimestampsMap = new HashMap<>();
    /**
     * Id to unread count, filled and read the same way as lastTimestampsMap.
     */
    private Map<Long, Integer> lastUnreadMessages = new HashMap<>();
    /**
     * Adapter positions of selected rows, kept so endSelection can repaint exactly those rows.
     */
    private ArrayList<Integer> positionsSelected = new ArrayList<>();

    private Context mContext;
    private ConversationsAdapterViewModel.OnConversationClickListener conversationClickListener;
    private ConversationsAdapterListener listener;

    @Inject
    ConversationsAdapter(Context context) {
        mContext = context;
    }

    void setListeners(ConversationsAdapterViewModel.OnConversationClickListener clickListener, ConversationsAdapterListener adapterListener){
        conversationClickListener = clickListener;
        listener = adapterListener;
    }

    @Override
    public ConversationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ConversationPreviewCardBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()),
                R.layout.conversation_preview_card,
                parent,
                false);
        // The listener captured here is whatever setListeners last stored, so holders created
        // before setListeners carry a null listener.
        return new ConversationViewHolder(binding, new ConversationsAdapterViewModel(mContext, conversationClickListener));
    }

    @Override
    public void onBindViewHolder(ConversationViewHolder conversationViewHolder, int position) {
        Conversation conversation = mConversations.get(position);
        // Selection is matched with List.contains, which uses Conversation.equals rather than the
        // position.
        conversationViewHolder.bind(conversation, position, selectedConversations.contains(conversation));
        Log.d(TAG, "Conversation " + conversation.getTitle() + ", position "+ position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the conversation's database id as the stable item id; the position is returned only
        // when the list is null.
        return mConversations != null ? mConversations.get(position).getId() : position;
    }

    @Override
    public int getItemCount() {
        return (mConversations!= null)? mConversations.size() : 0;
    }

    @DebugLog
    public void setConversations(final List<Conversation> conversations) {
        // A null list clears everything; the removal is reported before clear() because its range
        // is read from the current list size.
        if(conversations == null) {
            notifyItemRangeRemoved(0, mConversations.size());
            mConversations.clear();
            lastUnreadMessages.clear();
            lastTimestampsMap.clear();
        } else {
            // The caller's list is kept by reference, not copied; the old list is held only long
            // enough to compare against it.
            final List<Conversation> oldConversations = mConversations;
            mConversations = conversations;

            // An empty new list reports every old row as removed.
            if (mConversations.isEmpty()){
                notifyItemRangeRemoved(0, oldConversations.size());
            } else if (conversations.size() > oldConversations.size()) {
                notifyItemInserted(0);
                if (conversations.size() > 1 && oldConversations.size() > 0 && conversationUpdated(oldConversations.get(0), conversations.get(1))){
                    notifyItemChanged(1);
                }
                listener.scrollToTop();
            } else if (conversations.size() < oldConversations.size()){
                notifyDataSetChanged();
            } else {
                // Same size: rows are compared index by index. Example: if new[2] has timestamp
                // 500 while the map holds 400 for its id, notifyItemChanged(2) is sent.
                for (int i = 0; i < conversations.size(); i++){

                    Conversation oldConversation = oldConversations.get(i);
                    Conversation newConversation = conversations.get(i);

                    if (conversationUpdated(oldConversation, newConversation)) {
                        notifyItemChanged(i);
                    }
                }
            }

            // Records this list's values for the next comparison; entries for ids that disappeared
            // stay in the maps.
            for (Conversation conversation : mConversations) {
                lastTimestampsMap.put(conversation.getId(),conversation.getLastMsgTimestamp());
                lastUnreadMessages.put(conversation.getId(),conversation.getUnreadMessage());
            }

        }
    }

    /**
     * True when either side is null, the ids differ, no history has been recorded yet, or the
     * recorded timestamp or unread count for the new id differs from its current value.
     */
    @DebugLog
    private boolean conversationUpdated (Conversation oldConversation, Conversation newConversation){
        return (oldConversation == null ||
                newConversation == null ||
                (oldConversation.getId() == null ? newConversation.getId() != null : !oldConversation.getId().equals(newConversation.getId())) ||
                lastTimestampsMap.isEmpty() ||
                lastUnreadMessages.isEmpty() ||
                lastTimestampsMap.get(newConversation.getId()) != newConversation.getLastMsgTimestamp() ||
                lastUnreadMessages.get(newConversation.getId()) != newConversation.getUnreadMessage());
    }

    @DebugLog
    public List<Conversation> getConversations() {
        return mConversations;
    }

    /**
     * Pairs one inflated card binding with its own view model; bind pushes new data into that
     * model and runs executePendingBindings so the row shows the new values at once.
     */
    public static class ConversationViewHolder extends RecyclerView.ViewHolder {

        private ConversationsAdapterViewModel viewModel;
        private ConversationPreviewCardBinding binding;

        ConversationViewHolder (ConversationPreviewCardBinding binding, ConversationsAdapterViewModel viewModel){
            super(binding.getRoot());
            this.binding = binding;
            this.viewModel = viewModel;
        }

        public void bind(Conversation conversation, int position, boolean isSelected) {
            viewModel.setData(conversation, position, isSelected);
            binding.setViewModel(viewModel);
            binding.executePendingBindings();
        }
    }


    /**
     * List.add accepts duplicates, so selecting the same conversation twice stores it twice, and
     * one removeSelection removes only one copy.
     */
    void addSelection(Conversation conversation, int position){
        if(selectedConversations == null) selectedConversations = new ArrayList<>();
        selectedConversations.add(conversation);
        positionsSelected.add(position);
        notifyItemChanged(position);
    }

    void removeSelection(Conversation conversation, int position){
        if(selectedConversations != null) {
            selectedConversations.remove(conversation);
            // The cast to Integer makes remove(Object) drop the value instead of the element at
            // that index.
            positionsSelected.remove((Integer)position);
            notifyItemChanged(position);
        }
    }

    /**
     * Selected conversations are cleared first so the repainted rows bind as unselected, then each
     * recorded position is repainted.
     */
    void endSelection(){
        selectedConversations.clear();
        for (int position : positionsSelected) {
            notifyItemChanged(position);
        }
        positionsSelected.clear();
    }
}
