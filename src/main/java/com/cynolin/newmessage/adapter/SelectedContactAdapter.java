/*
 * Reuses ContactAdapter's list, binding and add logic for contacts already picked, but inflates
 * the selected-item layout and gives each row a SelectedContactItemViewModel. That view model
 * reports clicks as unselections. Tapping a row here therefore calls onContactUnselected on the
 * shared listener instead of onContactSelected.
 */
package com.cynolin.newmessage.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cynolin.R;
import com.cynolin.databinding.ContactSelectedItemBinding;
import com.cynolin.newmessage.viewmodel.ContactItemViewModel;
import com.cynolin.newmessage.viewmodel.SelectedContactItemViewModel;

public class SelectedContactAdapter extends ContactAdapter {

    public SelectedContactAdapter(Context context, ContactItemViewModel.ContactSelectionListener listener) {
        super(context, listener);
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SelectedContactItemViewModel viewModel = new SelectedContactItemViewModel(context);
        viewModel.setListener(listener);

        ViewDataBinding binding =
            DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.contact_selected_item,
                parent, false);
        ((ContactSelectedItemBinding)binding).setViewModel(viewModel);

        // The base holder accepts any ContactItemViewModel, so the subclass instance fits
        // unchanged.
        return new ContactViewHolder(binding, viewModel);
    }
}
