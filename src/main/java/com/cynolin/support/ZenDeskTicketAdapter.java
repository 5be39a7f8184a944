/*
 * Shows a list of ticket fields as a form, one row per field: a spinner for tagger fields and a
 * text input for the rest, each row driven by its own ZenDeskTicketFieldViewModel. setFields
 * replaces the list and forgets earlier rows, and onBindViewHolder records which holder last
 * showed each position. setFormFilled walks the fields in order, validating through the live
 * holder where one exists. It then reports either the full field list or an invalid form to the
 * listener, which must be set before it is called.
 */
package com.cynolin.support;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.cynolin.R;
import com.cynolin.databinding.ItemZenDeskTicketFieldSpinnerBinding;
import com.cynolin.databinding.ItemZenDeskTicketFieldTextBinding;
import com.cynolin.support.model.ZenDeskCustomFieldOption;
import com.cynolin.support.model.ZenDeskTicketField;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ZenDeskTicketAdapter extends RecyclerView.Adapter<ZenDeskTicketAdapter.TicketFieldViewHolder> {

    private static final int TYPE_TEXT = 0;
    private static final int TYPE_SPINNER = 1;
    private List<ZenDeskTicketField> fields;
    private ZenDeskTicketAdapterListener listener;
    /**
     * Maps each position to the holder last bound there; an entry goes stale when RecyclerView
     * rebinds that holder to another position, which setFormFilled checks for.
     */
    private Map<Integer, TicketFieldViewHolder> viewHolderMap = new HashMap<>();
    private Context context;

    @Inject
    ZenDeskTicketAdapter(Context context) {
        this.context = context;
    }

    @DebugLog
    public void setFields(List<ZenDeskTicketField> fs) {
        this.fields = fs;
        viewHolderMap.clear();
        notifyDataSetChanged();
    }

    @DebugLog
    void setFormFilled() {
        boolean formFilled = false;
        for (int i = 0; i < getItemCount(); i++) {
            ZenDeskTicketField field = fields.get(i);
            TicketFieldViewHolder holder = viewHolderMap.get(i);
            // Identity comparison, so a recycled holder now showing another field cannot vouch for
            // this one.
            if (holder != null && holder.viewModel.getZenDeskTicketField() == field) {
                formFilled = holder.formFilled();
            } else {
                formFilled = !TextUtils.isEmpty(field.getValue());
            }
            if (!formFilled) {
                break;
            }
        }
        if (formFilled) {
            listener.onFormFilled(fields);
        } else {
            listener.formInvalid();
        }
    }

    @Override
    public int getItemViewType(int position) {
        ZenDeskTicketField field = fields.get(position);
        // Only tagger fields get a spinner; text, subject, description and untyped fields all use
        // the text row.
        return field.getTicketFieldType() == ZenDeskTicketField.ZenDeskTicketFieldType.TAGGER ? TYPE_SPINNER : TYPE_TEXT;
    }

    @Override
    public TicketFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TicketFieldViewHolder holder;
        // Each holder keeps one view model for its lifetime; setData swaps the field inside it.
        ZenDeskTicketFieldViewModel viewModel = new ZenDeskTicketFieldViewModel();
        ViewDataBinding binding;
        if (viewType == TYPE_SPINNER) {
            binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_zen_desk_ticket_field_spinner, parent, false);
            ((ItemZenDeskTicketFieldSpinnerBinding) binding).setViewModel(viewModel);
            holder = new TicketFieldSpinnerViewHolder(context, binding, viewModel);
        } else {
            // The text row's background is mutated before tinting, so the colour filter changes
            // only this row's drawable and not others sharing its state.
            binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.item_zen_desk_ticket_field_text, parent, false);
            ((ItemZenDeskTicketFieldTextBinding) binding).setViewModel(viewModel);
            ((ItemZenDeskTicketFieldTextBinding) binding).valueEditText.getBackground().mutate()
                    .setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
            holder = new TicketFieldViewHolder(context, binding, viewModel);

        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ZenDeskTicketAdapter.TicketFieldViewHolder holder, int position) {
        holder.setData(fields.get(position));
        // Recorded after binding, so that setFormFilled can reach this row's view model and error
        // display.
        viewHolderMap.put(position, holder);
    }

    @Override
    public int getItemCount() {
        return fields == null ? 0 : fields.size();
    }

    public void setListener(ZenDeskTicketAdapterListener listener) {
        this.listener = listener;
    }

    interface ZenDeskTicketAdapterListener {
        void formInvalid();

        void onFormFilled(List<ZenDeskTicketField> fields);
    }

    class TicketFieldViewHolder extends RecyclerView.ViewHolder {

        protected Context context;
        ViewDataBinding binding;
        ZenDeskTicketFieldViewModel viewModel;

        TicketFieldViewHolder(Context context, ViewDataBinding binding, ZenDeskTicketFieldViewModel viewModel) {
            super(binding.getRoot());
            this.context = context;
            this.binding = binding;
            this.viewModel = viewModel;
        }

        public void setData(final ZenDeskTicketField field) {
            this.viewModel.setZenDeskTicketField(context, field);
            binding.executePendingBindings();
        }

        /**
         * Also sets or clears the row's error message, so calling it refreshes what the user sees.
         */
        boolean formFilled() {
            boolean valid = true;
            if (TextUtils.isEmpty(this.viewModel.getZenDeskTicketField().getValue())) {
                this.viewModel.setError(context.getString(R.string.field_cannot_be_empty));
                valid = false;
            } else {
                this.viewModel.setError("");
            }
            return valid;
        }
    }

    /**
     * Rebuilds the spinner's adapter from the field's options on every bind.
     */
    private class TicketFieldSpinnerViewHolder extends TicketFieldViewHolder {


        TicketFieldSpinnerViewHolder(Context context, ViewDataBinding binding, ZenDeskTicketFieldViewModel viewModel) {
            super(context, binding, viewModel);
        }

        @Override
        public void setData(final ZenDeskTicketField field) {
            ItemZenDeskTicketFieldSpinnerBinding b = (ItemZenDeskTicketFieldSpinnerBinding) binding;
            final List<ZenDeskCustomFieldOption> options = field.getOptions();
            List<String> optionsNames = new ArrayList<>();
            // Index 0 is a placeholder, so option i sits at index i+1. With options valued a and b
            // and a field value of b, selected ends as 2; if nothing matches, the placeholder
            // stays selected.
            optionsNames.add("---");
            int selected = 0;
            for (ZenDeskCustomFieldOption option : options) {
                optionsNames.add(option.getName());
                if (String.valueOf(option.getValue()).equals(field.getValue())) {
                    selected = optionsNames.size() - 1;
                }
            }
            ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(context, R.layout.simple_list_item_zen_desk_item, optionsNames);
            optionsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_iten_zen_desk_item);
            b.spinnerField.setAdapter(optionsAdapter);
            // A rebound row keeps the option already chosen, so the selection callback does not clear it.
            b.spinnerField.setSelection(selected);
            b.spinnerField.getBackground().mutate()
                    .setColorFilter(ContextCompat.getColor(context, R.color.colorPrimaryDark), PorterDuff.Mode.SRC_ATOP);
            super.setData(field);
        }
    }
}
