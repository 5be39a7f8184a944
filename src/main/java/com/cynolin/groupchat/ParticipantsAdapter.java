/*
 * Feeds a RecyclerView one row per participant of a group chat, and each row is backed by its own
 * ParticipantViewModel. setData supplies the participant list, a map from participant id to
 * contact, and the tap callback. onBindViewHolder looks up each participant's contact and, by
 * contact id, its last-activity text, then passes all three to the row's view model.
 * addLastActivity fills that activity map over time and redraws the rows. Until setData runs, the
 * adapter reports zero items.
 */
package com.cynolin.groupchat;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.database.entities.Participant;
import com.cynolin.databinding.RowParticipantBinding;

import hugo.weaving.DebugLog;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Func1;

public class ParticipantsAdapter extends RecyclerView.Adapter<ParticipantsAdapter.ParticipantViewHolder> {

    private List<Participant> mParticipants;
    private Func1<Contact, Void> onContactSelected;
    /**
     * Keyed by participant id, not contact id.
     */
    private HashMap<Long, Contact> mParticipantToContact;
    /**
     * Keyed by contact id and created lazily by addLastActivity, so it stays null until the first
     * entry.
     */
    private HashMap<Long, String> lastActivityMap;

    private Context mContext;

    @Inject
    ParticipantsAdapter(Context context)
    {
        mContext = context;
    }

    @DebugLog
    public void setData(GroupChat groupChat, HashMap<Long, Contact> participantToContactList, Func1<Contact, Void> onContactSelected) {
        // No refresh is triggered here, so rows already on screen keep their old data until
        // something notifies the adapter.
        mParticipants = groupChat.getParticipantList();
        mParticipantToContact = participantToContactList;
        this.onContactSelected = onContactSelected;
    }

    @DebugLog
    public Contact getContact(long participant) {
        // Gives null when there is no map, the map is empty, or the id has no entry.
        return mParticipantToContact != null && !mParticipantToContact.isEmpty() ? mParticipantToContact.get(participant) : null;
    }

    @Override
    public ParticipantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToParent is false because RecyclerView attaches row views itself.
        RowParticipantBinding binding = DataBindingUtil.inflate(layoutInflater, R.layout.row_participant, parent, false);
        ParticipantViewModel participantViewModel = new ParticipantViewModel(mContext);
        binding.setViewModel(participantViewModel);
        // The callback is captured when the holder is created, so holders made before a later
        // setData keep the earlier callback.
        return new ParticipantViewHolder(binding, participantViewModel, onContactSelected);
    }

    @Override
    public void onBindViewHolder(ParticipantViewHolder holder, int position) {
        Participant participant = mParticipants.get(position);
        Contact contact = getContact(participant.getId());
        // The activity falls back to "" when there is no contact, no activity map, or no entry for
        // the contact; contact id 7 with map {7 -> "typing"} passes "typing".
        holder.bind(contact, participant, contact != null && lastActivityMap != null && lastActivityMap.containsKey(contact.getId()) ? lastActivityMap.get(contact.getId()) : "");
    }


    @Override
    public int getItemCount() {
        // A null list and an empty list both give zero rows.
        return mParticipants != null && !mParticipants.isEmpty() ? mParticipants.size() : 0;
    }

    public static class ParticipantViewHolder extends RecyclerView.ViewHolder{

        private RowParticipantBinding binding;
        private ParticipantViewModel viewModel;
        private Func1<Contact, Void> onContactSelected;



        public ParticipantViewHolder(RowParticipantBinding rowBinding, ParticipantViewModel vModel, Func1<Contact, Void> onContactSelected) {
            super(rowBinding.getRoot());
            binding = rowBinding;
            viewModel = vModel;
            this.onContactSelected = onContactSelected;
        }

        public void bind(Contact contact, Participant participant, String activity) {
            viewModel.setParticipant(contact, participant, activity, onContactSelected);
            // Applies the new observable values at once, so a recycled row does not briefly show
            // the previous participant.
            binding.executePendingBindings();
        }
    }

    @DebugLog
    public void addLastActivity(Long contactId, String activity){
        if (lastActivityMap == null){
            lastActivityMap = new HashMap<>();
        }
        lastActivityMap.put(contactId, activity);
        notifyDataSetChanged();
    }
}
