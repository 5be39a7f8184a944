/*
 * Shows contacts and group chats in a RecyclerView, each row bound through data binding to its own
 * ContactItemViewModel. The adapter owns the list. onCreateViewHolder builds one view model per
 * holder and gives it the shared selection listener, and onBindViewHolder pushes the wrapper at a
 * position into that holder's view model. Row clicks therefore reach the listener given to the
 * constructor.
 */
package com.cynolin.newmessage.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.contactlist.ContactGroupChatWrapper;
import com.cynolin.databinding.ContactSearchItemBinding;
import com.cynolin.newmessage.viewmodel.ContactItemViewModel;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.ContactViewHolder> {

    Context                                     context;
    ContactItemViewModel.ContactSelectionListener listener;
    /**
     * Starts as an empty list so add() works before any setContactsGC call. setContactsGC stores
     * the caller's list itself, so a later add() appends to that same list.
     */
    private List<ContactGroupChatWrapper> contactsGC = new ArrayList<>();

    public ContactAdapter(Context context, ContactItemViewModel.ContactSelectionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @DebugLog
    public void setContactsGC(List<ContactGroupChatWrapper> contactsGC) {
        this.contactsGC = contactsGC;
        notifyDataSetChanged();
    }

    @DebugLog
    @Override
    public ContactAdapter.ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One view model lives with each holder and is reused when the holder is recycled. Binding
        // a new position only swaps the wrapper it shows.
        ContactItemViewModel viewModel = new ContactItemViewModel(context);
        viewModel.setListener(listener);

        ViewDataBinding binding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.contact_search_item,
                parent, false);
        ((ContactSearchItemBinding)binding).setViewModel(viewModel);

        return new ContactAdapter.ContactViewHolder(binding, viewModel);
    }

    @DebugLog
    @Override
    public void onBindViewHolder(ContactAdapter.ContactViewHolder holder, int position) {
        holder.setContactGC(contactsGC.get(position));
    }

    @Override
    public int getItemCount() {
        return contactsGC == null ? 0 : contactsGC.size();
    }

    public void add(ContactGroupChatWrapper contactGroupChatWrapper) {
        contactsGC.add(contactGroupChatWrapper);
        notifyItemInserted(contactsGC.size() - 1);
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        private ContactItemViewModel viewModel;
        private ViewDataBinding      binding;

        ContactViewHolder(ViewDataBinding binding, ContactItemViewModel viewModel) {
            super(binding.getRoot());
            this.binding = binding;
            this.viewModel = viewModel;
        }

        @DebugLog
        void setContactGC(ContactGroupChatWrapper contactGC) {
            viewModel.setContactGroupChatWrapper(contactGC);
            // Pushes the new values into the views now rather than on the next frame, so a
            // recycled row does not briefly show the previous contact.
            binding.executePendingBindings();
        }
    }
}
