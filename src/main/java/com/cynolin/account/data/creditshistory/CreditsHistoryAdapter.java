/*
 * Shows a list of credits-history entries in a RecyclerView, one row per entry, through data
 * binding. onCreateViewHolder inflates the row layout, gives it a new view model, and the holder
 * keeps both. onBindViewHolder pushes the item at a position into that holder's view model and
 * refreshes the binding at once. setMessages replaces the whole list and redraws every row. Until
 * setMessages is called the list counts as empty.
 */
package com.cynolin.account.data.creditshistory;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.databinding.CreditsHistoryItemBinding;

import hugo.weaving.DebugLog;

import java.util.List;

import javax.inject.Inject;

public class CreditsHistoryAdapter extends RecyclerView.Adapter<CreditsHistoryAdapter.CreditsHistoryViewHolder> {

    /**
     * Null until setMessages is first called, and getItemCount reports 0 in that case so no bind
     * is attempted.
     */
    private List<CreditsHistoryItem> creditsHistoryItems;

    private Context context;

    @Inject
    @DebugLog
    public CreditsHistoryAdapter (Context context) {
        this.context = context;
    }

    @DebugLog
    public void setMessages(List<CreditsHistoryItem> creditsHistoryItems) {
        this.creditsHistoryItems = creditsHistoryItems;
        // Redraws every row, because the new list is not compared with the old one.
        notifyDataSetChanged();
    }

    @Override
    public CreditsHistoryAdapter.CreditsHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CreditsHistoryItemBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
                R.layout.credits_history_item, parent, false);
        // Each holder owns its own view model, so rows share no state, and a recycled holder
        // simply has its fields overwritten.
        CreditsHistoryViewModel viewModel = new CreditsHistoryViewModel(context);
        binding.setViewModel(viewModel);
        return new CreditsHistoryViewHolder(binding, viewModel);
    }

    @DebugLog
    @Override
    public void onBindViewHolder(CreditsHistoryViewHolder holder, int position) {
        holder.bind(creditsHistoryItems.get(position));
    }

    @DebugLog
    @Override
    public int getItemCount() {
        return creditsHistoryItems == null ? 0 : creditsHistoryItems.size();
    }

    public static class CreditsHistoryViewHolder extends RecyclerView.ViewHolder {

        private CreditsHistoryViewModel viewModel;
        private CreditsHistoryItemBinding binding;

        public CreditsHistoryViewHolder(CreditsHistoryItemBinding itemBinding, CreditsHistoryViewModel viewModel) {
            super(itemBinding.getRoot());
            this.viewModel = viewModel;
            binding = itemBinding;
        }

        @DebugLog
        void bind(CreditsHistoryItem creditsHistoryItem) {
            viewModel.setCreditsHistoryItem(creditsHistoryItem);
            // Applies the new observable values now rather than on the next frame, so a recycled
            // row does not briefly show its previous item.
            binding.executePendingBindings();
        }

    }
}
