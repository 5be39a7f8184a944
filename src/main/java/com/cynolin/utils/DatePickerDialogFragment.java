package com.cynolin.utils;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker in a dialog fragment. It opens at the "Year", "Month" (0-11) and "Day" arguments,
 * today for any that is missing, and reports the chosen date to the listener given on creation.
 */
public class DatePickerDialogFragment extends DialogFragment {

    public static final String ARG_YEAR = "Year";
    public static final String ARG_MONTH = "Month";
    public static final String ARG_DAY = "Day";

    private DatePickerDialog.OnDateSetListener listener;

    /**
     * Used by the fragment manager when it recreates the dialog; the recreated dialog has no
     * listener, so the date picked in it is not reported.
     */
    public DatePickerDialogFragment() {
    }

    public DatePickerDialogFragment(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar today = Calendar.getInstance();
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int year = args.getInt(ARG_YEAR, today.get(Calendar.YEAR));
        int month = args.getInt(ARG_MONTH, today.get(Calendar.MONTH));
        int day = args.getInt(ARG_DAY, today.get(Calendar.DAY_OF_MONTH));
        return new DatePickerDialog(getActivity(), listener, year, month, day);
    }
}
