/*
 * Holds three observable strings that a row layout binds to. setCreditsHistoryItem fills all three
 * from one item, using the Context for localized labels.
 */
package com.cynolin.account.data.creditshistory;

import android.content.Context;
import android.databinding.ObservableField;

import com.cynolin.R;

import hugo.weaving.DebugLog;

public class CreditsHistoryViewModel {

    /**
     * Each string starts empty, so the row shows blank text before its first bind.
     */
    public ObservableField<String> credits = new ObservableField<>("");
    public ObservableField<String> name = new ObservableField<>("");
    public ObservableField<String> messagesDetails = new ObservableField<>("");

    private Context context;

    public CreditsHistoryViewModel(Context context) {
        this.context = context;
    }

    @DebugLog
    public void setCreditsHistoryItem(CreditsHistoryItem creditsHistoryItem) {
        // Uses the stored total rather than recomputing it; a total of 5 becomes "5", a newline,
        // then the credits label.
        credits.set(creditsHistoryItem.getCredits()+ "\n"+ context.getString(R.string.credits));
        name.set(creditsHistoryItem.getContact().getName());
        messagesDetails.set(creditsHistoryItem.getMessagesDetail(context));
    }
}
