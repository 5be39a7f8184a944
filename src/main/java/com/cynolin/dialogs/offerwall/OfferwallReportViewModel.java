/*
 * Holds the state and validation for the offerwall report form. Spinner and text-change handlers
 * set the observable category, title error and credits error as the user edits; onClickOk checks
 * category, then title, then credits, stopping at the first failure, and calls the listener only
 * when all three pass. Cancel goes straight to the listener.
 */
package com.cynolin.dialogs.offerwall;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cynolin.R;

public class OfferwallReportViewModel {

    public ObservableField<String> category = new ObservableField<>("");
    public ObservableField<String> offerTitle = new ObservableField<>("");
    public ObservableField<String> titleError = new ObservableField<>("");
    public ObservableField<String> offerCredits = new ObservableField<>("");
    public ObservableField<String> creditsError = new ObservableField<>("");
    public ObservableInt categoryErrorVisibility = new ObservableInt(View.GONE);

    private Context context;

    private OfferwallReportViewModelListener listener;

    OfferwallReportViewModel(Context context, OfferwallReportViewModelListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Clears the category error only for a real choice; reselecting the placeholder at position 0
     * leaves an error showing.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        category.set(parent.getSelectedItem().toString());
        if (position != 0) {
            categoryErrorVisibility.set(View.GONE);
        }
    }

    /**
     * Only sets or clears the error text; it does not copy the typed text into offerTitle.
     */
    public void onTitleChanged(CharSequence s, int start, int before, int count) {
        if (TextUtils.isEmpty(s)) {
            titleError.set(context.getString(R.string.offerwall_report_dialog_title_error));
        } else {
            titleError.set("");
        }
    }

    public void onCreditsChanged(CharSequence s, int start, int before, int count) {
        // Empty input, text that is not a number, or a parsed value of zero shows the credits
        // error. "007" parses to 7 and passes.
        if (parseCredits(s) == 0) {
            creditsError.set(context.getString(R.string.offerwall_report_dialog_credits_error));
        } else {
            creditsError.set("");
        }
    }

    public void onClickOk(View view) {
        // Validation order matters: a missing title is not reported until a category is chosen,
        // and credits are not checked until the title is filled.
        if (category.get().equals("---")) {
            categoryErrorVisibility.set(View.VISIBLE);
        } else {
            categoryErrorVisibility.set(View.GONE);
            if (TextUtils.isEmpty(offerTitle.get())) {
                titleError.set(context.getString(R.string.offerwall_report_dialog_title_error));
            } else {
                titleError.set("");
                int credits = parseCredits(offerCredits.get());
                if (credits == 0) {
                    creditsError.set(context.getString(R.string.offerwall_report_dialog_credits_error));
                } else {
                    creditsError.set("");
                    // Credits are passed already parsed, so the listener gets a nonzero int rather
                    // than the raw text.
                    listener.onOk(category.get(), offerTitle.get(), credits);
                }
            }
        }
    }

    /**
     * Empty text, or text that is not a number an int can hold, counts as zero.
     */
    private static int parseCredits(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            // Text like "12a" or a value past the int range throws and falls back to zero, which
            // callers treat as invalid.
            return Integer.valueOf(s.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void onClickCancel(View view) {
        listener.onCancel();
    }

    interface OfferwallReportViewModelListener {
        void onOk(String category, String title, int credits);
        void onCancel();
    }
}
