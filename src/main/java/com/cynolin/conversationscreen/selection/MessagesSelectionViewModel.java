/*
 * Holds the bindable title and button visibilities of the selection bar and updates them as the
 * selection changes. The count starts at 1 because the model is set up for the first selected
 * message. Each button handler posts one MessageSelectionEvent type on the RxBus.
 */
package com.cynolin.conversationscreen.selection;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.cynolin.R;
import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.MessageSelectionEvent;

import hugo.weaving.DebugLog;

import javax.inject.Inject;

import static com.cynolin.eventbus.events.MessageSelectionEvent.MessageSelectionEventType.COPY;
import static com.cynolin.eventbus.events.MessageSelectionEvent.MessageSelectionEventType.DELETE;
import static com.cynolin.eventbus.events.MessageSelectionEvent.MessageSelectionEventType.FORWARD;
import static com.cynolin.eventbus.events.MessageSelectionEvent.MessageSelectionEventType.RESEND;
import static com.cynolin.eventbus.events.MessageSelectionEvent.MessageSelectionEventType.SELECTION_END;

public class MessagesSelectionViewModel {

    public ObservableField<String> title = new ObservableField<>("");
    public ObservableInt actionsVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt resendVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt forwardVisibility = new ObservableInt(View.VISIBLE);
    public ObservableInt copyVisibility = new ObservableInt(View.VISIBLE);

    /**
     * Starts at 1 for the message whose selection opened the bar; addMessage and removeMessage
     * move it by one.
     */
    private int numberOfMessagesSelected = 1;

    private Context context;

    @Inject
    MessagesSelectionViewModel(Context context) {
        this.context = context;
        title.set(context.getString(R.string.actionmode_messages_one));
    }

    @DebugLog
    void setFirstMessageOptions(boolean canResend, boolean canForward, boolean canCopy) {
        // Applies the first message's options without changing the count.
        changeSelectionOptions(canResend, canForward, canCopy);
    }

    @DebugLog
    void addMessage(boolean canResend, boolean canForward, boolean canCopy) {
        numberOfMessagesSelected++;
        changeSelectionOptions(canResend, canForward, canCopy);
    }

    @DebugLog
    void removeMessage(boolean canResend, boolean canForward, boolean canCopy) {
        // There is no lower bound; at 0 the title uses the plural string and the actions are
        // hidden.
        numberOfMessagesSelected--;
        changeSelectionOptions(canResend, canForward, canCopy);
    }

    private void changeSelectionOptions(boolean canResend, boolean canForward, boolean canCopy) {

        // Example: after two addMessage calls the count is 3, so the title becomes
        // actionmode_messages formatted with 3.
        title.set(numberOfMessagesSelected == 1 ? context.getString(
                        R.string.actionmode_messages_one)
                : context.getString(R.string.actionmode_messages, numberOfMessagesSelected));

        // INVISIBLE rather than GONE, so the actions keep their space in the layout.
        actionsVisibility.set(numberOfMessagesSelected == 0 ? View.INVISIBLE : View.VISIBLE); // Hide
        // options if no message is selected
        resendVisibility.set(canResend ? View.VISIBLE : View.GONE);
        // Each flag reflects only the message just added or removed, not a combination across the
        // whole selection.
        forwardVisibility.set(canForward ? View.VISIBLE : View.GONE);
        copyVisibility.set(canCopy ? View.VISIBLE : View.GONE);
    }

    /**
     * Each handler takes the clicked View so data binding can attach it as a click handler, and
     * posts a single event type.
     */
    public void cancel(View view) {
        RxBus.getInstance().post(new MessageSelectionEvent(SELECTION_END));
    }

    public void deleteMessages(View view) {
        RxBus.getInstance().post(new MessageSelectionEvent(DELETE));
    }

    public void copyMessage(View view) {
        RxBus.getInstance().post(new MessageSelectionEvent(COPY));
    }

    public void resendMessage(View view) {
        RxBus.getInstance().post(new MessageSelectionEvent(RESEND));
    }

    public void forwardMessage(View view) {
        RxBus.getInstance().post(new MessageSelectionEvent(FORWARD));
    }
}
