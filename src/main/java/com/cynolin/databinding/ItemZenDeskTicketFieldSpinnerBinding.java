/*
 * Binds one row layout to a ZenDeskTicketFieldViewModel. The row has a title text, a spinner, a
 * value text and an error text. Replacing the view model, or a change to any of its six
 * observables, sets bits in mDirtyFlags and asks for a rebind. executeBindings then clears the
 * flags and pushes only the affected values into the views. Text typed into valueTextView flows
 * back into viewModel.value through mValueTextAttrChanged, and spinner selections reach the view
 * model through one reused OnItemSelectedImpl. Instances come from inflate or bind, which check
 * the root view's tag first.
 */
package com.cynolin.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.AdapterViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.cynolin.R;
import com.cynolin.custom.customfontssupport.FontableTextView;
import com.cynolin.support.ZenDeskTicketFieldViewModel;

public class ItemZenDeskTicketFieldSpinnerBinding extends ViewDataBinding {
    /**
     * No included layouts; this null is handed straight to mapBindings in the constructor.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Filled in the static block with a single entry, so fontableTextView12 is the only view found
     * by id; every other view is found by its binding tag.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Created lazily on the first executeBindings that has a view model, then kept, with only its
     * target view model swapped through setValue.
     */
    private OnItemSelectedImpl mOnItemSelected;
    private ZenDeskTicketFieldViewModel mViewModel;
    public final FontableTextView fontableTextView11;
    public final FontableTextView fontableTextView12;
    public final FontableTextView fontableTextView13;
    public final Spinner spinnerField;
    private final LinearLayout rootLayout;
    private final FontableTextView valueTextView;
    /**
     * Reverse binding: reads the current text of valueTextView and stores it in viewModel.value,
     * doing nothing when the view model or its value field is null. It reads mViewModel at change
     * time, so it follows later setViewModel calls without being reinstalled.
     */
    private InverseBindingListener mValueTextAttrChanged = new InverseBindingListener() {
        public void onChange() {
            String valueTextViewGetText = TextViewBindingAdapter.getTextString(ItemZenDeskTicketFieldSpinnerBinding.this.valueTextView);
            boolean viewModelJavaLangObjectNull = false;
            ZenDeskTicketFieldViewModel viewModel = mViewModel;
            viewModelJavaLangObjectNull = (null != viewModel ? true : false);
            if (viewModelJavaLangObjectNull) {
                boolean androidDatabindingObservableObservableFieldStringValueJavaLangObjectNull = false;
                ObservableField<String> value = viewModel.value;
                androidDatabindingObservableObservableFieldStringValueJavaLangObjectNull = (null != value ? true : false);
                if (androidDatabindingObservableObservableFieldStringValueJavaLangObjectNull) {
                    value.set(valueTextViewGetText);
                }
            }
        }
    };
    /**
     * Starts with every bit set until the constructor's invalidateAll replaces it with 128.
     */
    private long mDirtyFlags = -1;

    public ItemZenDeskTicketFieldSpinnerBinding(DataBindingComponent bindingComponent, View root) {
        // 6 is the number of observable slots, matching localFieldId 0 to 5 in onFieldChange and
        // the updateRegistration calls in executeBindings.
        super(bindingComponent, root, 6);
        // The returned array is indexed by slot: 0 root layout, 1 title, 2 spinner, 3 value text,
        // 4 error text, 5 fontableTextView12.
        Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);

        this.fontableTextView11 = (FontableTextView) bindings[1];
        // Clears the binding tag from views that were located by tag; fontableTextView12 was
        // located by id, so it is left alone.
        this.fontableTextView11.setTag(null);
        this.fontableTextView12 = (FontableTextView) bindings[5];
        this.fontableTextView13 = (FontableTextView) bindings[4];
        this.fontableTextView13.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.valueTextView = (FontableTextView) bindings[3];
        this.valueTextView.setTag(null);
        this.spinnerField = (Spinner) bindings[2];
        this.spinnerField.setTag(null);
        setRootTag(root);
        // Schedules the first executeBindings, which loads every value because the full-rebind bit
        // is set.
        invalidateAll();
    }

    public void invalidateAll() {
        synchronized (this) {
            // Overwrites instead of OR-ing because every mask tested in executeBindings includes
            // 0x80, so this single bit already selects every branch.
            this.mDirtyFlags = 128;
        }
        requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized (this) {
            // Becomes false again once executeBindings copies and zeroes the flags.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 1 (the view model) is accepted; any other id returns false so the
        // caller knows it was not handled.
        switch (variableId) {
            case 1:
                setViewModel((ZenDeskTicketFieldViewModel) variable);
                return true;
            default:
                return false;
        }
    }

    public void setViewModel(ZenDeskTicketFieldViewModel ViewModel) {
        // Bit 64 (0x40) makes executeBindings reread all six observables and rebuild the spinner
        // listener, but not reinstall the text watcher, which needs 0x80.
        this.mViewModel = ViewModel;
        synchronized (this) {
            this.mDirtyFlags |= 64;
        }
        // Tells observers of this binding that variable 1 changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    public ZenDeskTicketFieldViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * localFieldId is the slot number given to updateRegistration (0 errorVisibility, 1 error, 2
     * editTextVisibility, 3 title, 4 textViewVisibility, 5 value); each handler sets that slot's
     * dirty bit.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onErrorVisibilityChanged((ObservableInt) object, fieldId);
            case 1:
                return onErrorChanged((ObservableField<String>) object, fieldId);
            case 2:
                return onEditTextVisibilityChanged((ObservableInt) object, fieldId);
            case 3:
                return onTitleChanged((ObservableField<String>) object, fieldId);
            case 4:
                return onTextViewVisibilityChanged((ObservableInt) object, fieldId);
            case 5:
                return onValueChanged((ObservableField<String>) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onErrorVisibilityChanged(ObservableInt ErrorVisibility, int fieldId) {
        // Only fieldId 0, meaning the observable as a whole changed, sets a bit and returns true;
        // any other id returns false with the flags untouched.
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 1;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onErrorChanged(ObservableField<String> Error, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 2;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onEditTextVisibilityChanged(ObservableInt EditTextVisibility, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 4;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onTitleChanged(ObservableField<String> Title, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 8;
                }
                return true;
            default:
                return false;
        }
    }

    private boolean onTextViewVisibilityChanged(ObservableInt TextViewVisibility, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 16;
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Also fires when mValueTextAttrChanged writes the field, so typed text causes a rebind that
     * sets the same text back on valueTextView.
     */
    private boolean onValueChanged(ObservableField<String> Value, int fieldId) {
        switch (fieldId) {
            case 0:
                synchronized (this) {
                    this.mDirtyFlags |= 32;
                }
                return true;
            default:
                return false;
        }
    }

    // Dirty bits: 0x01 errorVisibility, 0x02 error, 0x04 editTextVisibility, 0x08 title,
    // 0x10 textViewVisibility, 0x20 value, 0x40 view model, 0x80 full rebind.
    protected void executeBindings() {
        // Flags are copied and zeroed under the lock, so a change that arrives while views are
        // being updated sets fresh bits for the next pass instead of being lost.
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        ZenDeskTicketFieldViewModel viewModel = this.mViewModel;
        AdapterViewBindingAdapter.OnItemSelected onItemSelectedListener = null;
        ObservableInt errorVisibilityViewModelErrorVisibility = null;
        String valueGet = null;
        ObservableField<String> errorViewModelError = null;
        String errorGet = null;
        ObservableInt editTextVisibilityViewModelEditTextVisibility = null;
        int editTextVisibility = 0;
        ObservableField<String> titleViewModelTitle = null;
        int textViewVisibility = 0;
        ObservableInt textViewVisibilityViewModelTextViewVisibility = null;
        String titleGet = null;
        int errorVisibility = 0;
        ObservableField<String> valueViewModelValue = null;
        // Every read sits inside this test; when no bit is set the locals keep their defaults of
        // null and 0.
        if ((dirtyFlags & 0xffL) != 0) {
            // With a null view model onItemSelectedListener stays null, and the 0xc0 branch at the
            // end then clears the spinner's listener.
            if ((dirtyFlags & 0xc0L) != 0 && viewModel != null) {
                OnItemSelectedImpl impl;
                if (this.mOnItemSelected == null) {
                    impl = new OnItemSelectedImpl();
                    this.mOnItemSelected = impl;
                } else {
                    impl = this.mOnItemSelected;
                }
                // For a non-null model setValue returns the same impl, so one listener object
                // serves every view model this binding holds.
                onItemSelectedListener = impl.setValue(viewModel);
            }
            if ((dirtyFlags & 0xc1L) != 0) {
                if (viewModel != null) {
                    errorVisibilityViewModelErrorVisibility = viewModel.errorVisibility;
                }
                // Registers slot 0 on the current observable, so later changes to it arrive in
                // onFieldChange with localFieldId 0.
                updateRegistration(0, errorVisibilityViewModelErrorVisibility);
                if (errorVisibilityViewModelErrorVisibility != null) {
                    // Example: dirtyFlags 0x01 gives 0x01 & 0xc1 = 0x01, so only error visibility
                    // is reread, while 0x01 & 0xc8 = 0 skips the title branch.
                    errorVisibility = errorVisibilityViewModelErrorVisibility.get();
                }
            }
            if ((dirtyFlags & 0xc2L) != 0) {
                if (viewModel != null) {
                    errorViewModelError = viewModel.error;
                }
                updateRegistration(1, errorViewModelError);
                if (errorViewModelError != null) {
                    errorGet = errorViewModelError.get();
                }
            }
            if ((dirtyFlags & 0xc4L) != 0) {
                if (viewModel != null) {
                    editTextVisibilityViewModelEditTextVisibility = viewModel.editTextVisibility;
                }
                updateRegistration(2, editTextVisibilityViewModelEditTextVisibility);
                if (editTextVisibilityViewModelEditTextVisibility != null) {
                    editTextVisibility = editTextVisibilityViewModelEditTextVisibility.get();
                }
            }
            if ((dirtyFlags & 0xc8L) != 0) {
                if (viewModel != null) {
                    titleViewModelTitle = viewModel.title;
                }
                updateRegistration(3, titleViewModelTitle);
                if (titleViewModelTitle != null) {
                    titleGet = titleViewModelTitle.get();
                }
            }
            if ((dirtyFlags & 0xd0L) != 0) {
                if (viewModel != null) {
                    textViewVisibilityViewModelTextViewVisibility = viewModel.textViewVisibility;
                }
                updateRegistration(4, textViewVisibilityViewModelTextViewVisibility);
                if (textViewVisibilityViewModelTextViewVisibility != null) {
                    textViewVisibility = textViewVisibilityViewModelTextViewVisibility.get();
                }
            }
            if ((dirtyFlags & 0xe0L) != 0) {
                if (viewModel != null) {
                    valueViewModelValue = viewModel.value;
                }
                updateRegistration(5, valueViewModelValue);
                if (valueViewModelValue != null) {
                    valueGet = valueViewModelValue.get();
                }
            }
        }
        // Each view write uses the same mask as its read, so a view is touched only when its value
        // was just reloaded; with a null view model texts become null and visibilities 0
        // (View.VISIBLE).
        if ((dirtyFlags & 0xc8L) != 0) {
            TextViewBindingAdapter.setText(this.fontableTextView11, titleGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {
            TextViewBindingAdapter.setText(this.fontableTextView13, errorGet);
        }
        if ((dirtyFlags & 0xc1L) != 0) {
            // fontableTextView13 shows the error text and takes the error visibility.
            this.fontableTextView13.setVisibility(errorVisibility);
        }
        if ((dirtyFlags & 0xe0L) != 0) {
            TextViewBindingAdapter.setText(this.valueTextView, valueGet);
        }
        if ((dirtyFlags & 0xd0L) != 0) {
            // valueTextView's visibility comes from textViewVisibility, while the spinner below
            // takes editTextVisibility.
            this.valueTextView.setVisibility(textViewVisibility);
        }
        if ((dirtyFlags & 0x80L) != 0) {
            // The text watcher is attached only on a full rebind (0x80), since the listener itself
            // does not depend on which view model is set.
            TextViewBindingAdapter.setTextWatcher(this.valueTextView, null, null, null, this.mValueTextAttrChanged);
        }
        if ((dirtyFlags & 0xc4L) != 0) {
            this.spinnerField.setVisibility(editTextVisibility);
        }
        if ((dirtyFlags & 0xc0L) != 0) {
            // Runs on a view-model change or a full rebind; a null listener here removes selection
            // handling from the spinner.
            AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerField, onItemSelectedListener, null, null);
        }
    }

    public static ItemZenDeskTicketFieldSpinnerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component; the four-argument overload does the work.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static ItemZenDeskTicketFieldSpinnerBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot, DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns the binding object created for it.
        return (ItemZenDeskTicketFieldSpinnerBinding) DataBindingUtil.inflate(inflater, R.layout.item_zen_desk_ticket_field_spinner, root, attachToRoot, bindingComponent);
    }

    public static ItemZenDeskTicketFieldSpinnerBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    public static ItemZenDeskTicketFieldSpinnerBinding inflate(LayoutInflater inflater, DataBindingComponent bindingComponent) {
        // Inflates with no parent, then checks the root tag through bind.
        return bind(inflater.inflate(R.layout.item_zen_desk_ticket_field_spinner, null, false), bindingComponent);
    }

    public static ItemZenDeskTicketFieldSpinnerBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    public static ItemZenDeskTicketFieldSpinnerBinding bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry this layout tag; any other tag, null included, throws a
        // RuntimeException that reports the tag found.
        if ("layout/item_zen_desk_ticket_field_spinner_0".equals(view.getTag())) {
            return new ItemZenDeskTicketFieldSpinnerBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.fontableTextView12, 5);
    }

    /**
     * Adapts the spinner's selection callback to the view model's onOptionSelected.
     */
    public static class OnItemSelectedImpl implements AdapterViewBindingAdapter.OnItemSelected {
        private ZenDeskTicketFieldViewModel value;

        @Override
        public void onItemSelected(AdapterView parent, View view, int position, long id) {
            // value is non-null here because executeBindings installs this object only after
            // setValue with a non-null model.
            this.value.onOptionSelected(parent, view, position, id);
        }

        public OnItemSelectedImpl setValue(ZenDeskTicketFieldViewModel value) {
            this.value = value;
            // Returning null for a null model means no listener is installed rather than one that
            // would call a missing view model.
            return value == null ? null : this;
        }
    }
}
