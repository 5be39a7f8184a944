/*
 * Binds one ZenDesk ticket field to a form row through observable fields. setZenDeskTicketField
 * copies the title and value in, chooses between an editable text box and a read-only label, and
 * sets the row height. User input flows back into the same field object: text through
 * onValueChanged and spinner choices through onOptionSelected. getZenDeskTicketField then returns
 * the edited field, and setError shows or hides an error line. setZenDeskTicketField must run
 * before either input callback, since both dereference the stored field.
 */
package com.cynolin.support;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cynolin.support.model.ZenDeskTicketField;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

@SuppressWarnings("unused")
public class ZenDeskTicketFieldViewModel {

    private Context context;
    private ZenDeskTicketField zenDeskTicketField;

    public ObservableField<String> title = new ObservableField<>("");
    public ObservableField<String> value = new ObservableField<>("");
    public ObservableField<String> error = new ObservableField<>("");
    public ObservableInt errorVisibility = new ObservableInt(View.GONE);
    public ObservableInt lines = new ObservableInt(1);
    public ObservableInt editTextVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt textViewVisibility = new ObservableInt(View.GONE);

    /**
     * Example: a field whose value is already filled and whose title is anything other than the
     * problem category gets isTextView true, so the edit box is hidden and the label shown. An
     * empty or null value keeps the edit box. The title must be non-null, or the equals call
     * throws.
     */
    @DebugLog
    void setZenDeskTicketField(Context context, ZenDeskTicketField zenDeskTicketField) {
        this.context = context;
        this.zenDeskTicketField = zenDeskTicketField;

        title.set(this.zenDeskTicketField.getTitle());
        value.set(this.zenDeskTicketField.getValue());

        // A prefilled field is shown read-only, except for the problem category which stays editable
        boolean isTextView = !(TextUtils.isEmpty(zenDeskTicketField.getValue()) || zenDeskTicketField.getTitle().equals("Problem category"));

        editTextVisibility.set(isTextView ? View.GONE:  View.VISIBLE);
        textViewVisibility.set(isTextView ? View.VISIBLE:  View.GONE);

        lines.set(zenDeskTicketField.getTicketFieldType() == ZenDeskTicketField.ZenDeskTicketFieldType.DESCRIPTION ? 3 : 1);
    }

    /**
     * Position 0 is treated as a no-choice entry that clears the value, so option i sits at
     * spinner position i+1. Position 2, for example, stores getOptions().get(1).getValue() as a
     * string and clears any error. Choosing position 0 leaves an existing error visible.
     */
    public void onOptionSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            zenDeskTicketField.setValue("");
        } else {
            zenDeskTicketField.setValue(String.valueOf(zenDeskTicketField.getOptions().get(position - 1).getValue()));
            setError("");
        }

        Log.d("ZenDesk", "onOptionSelected : " + zenDeskTicketField);

    }

    /**
     * Overwrites the value with the whole current text on every change; the start and length
     * arguments are not used.
     */
    public void onValueChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        zenDeskTicketField.setValue(text.toString());
    }

    ZenDeskTicketField getZenDeskTicketField() {
        return zenDeskTicketField;
    }

    /**
     * A null or empty text hides the error row; any other text shows it.
     */
    @DebugLog
    public void setError(String errorText) {
        error.set(errorText);
        errorVisibility.set(TextUtils.isEmpty(errorText) ? View.GONE : View.VISIBLE);
    }
}
