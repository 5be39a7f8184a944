/*
 * Opens DatePickerDialogFragment in a bare activity with the date in its arguments, then reads the
 * dialog's picker. It then presses the positive button to check that the callback given to the
 * constructor receives the same year, month and day.
 */
package com.cynolin.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The birth-date picker of the registration form opens at the date it is given and reports the
 * picked date to the form.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DatePickerDialogFragmentTest {

    @Test
    public void opensAtGivenDateAndReportsPick() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A final array lets the lambda hand its values back to the test.
        int[] picked = new int[3];
        Bundle arguments = new Bundle();
        arguments.putInt("Year", 1990);
        // The picker reads back 2 as well, so the fragment passes this month value on unchanged;
        // DatePicker months count from 0.
        arguments.putInt("Month", 2);
        arguments.putInt("Day", 15);
        DatePickerDialogFragment fragment = new DatePickerDialogFragment((DatePicker view, int year, int month, int day) -> {
            picked[0] = year;
            picked[1] = month;
            picked[2] = day;
        });
        fragment.setArguments(arguments);
        fragment.show(activity.getSupportFragmentManager(), "fragment_date_picker");
        // Runs the show transaction now so that the dialog exists before it is looked up.
        activity.getSupportFragmentManager().executePendingTransactions();

        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker picker = dialog.getDatePicker();
        assertEquals(1990, picker.getYear());
        assertEquals(2, picker.getMonth());
        assertEquals(15, picker.getDayOfMonth());

        // The positive button delivers the picker's current date to the callback.
        dialog.onClick(dialog, DatePickerDialog.BUTTON_POSITIVE);
        assertEquals(1990, picked[0]);
        assertEquals(2, picked[1]);
        assertEquals(15, picked[2]);
    }
}
