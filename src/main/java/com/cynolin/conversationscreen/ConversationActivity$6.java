/*
 * Acts as a java.util.TimerTask that refreshes the conversation subtitle from the contact's
 * presence. run executes on the Timer's background thread, so it only posts _lambda$run$0 to the
 * activity's UI thread, where the subtitle is set.
 */
package com.cynolin.conversationscreen;

import com.cynolin.R;
import com.cynolin.utils.logs.Log;

import java.util.TimerTask;

class ConversationActivity$6 extends TimerTask {
    final ConversationActivity activity;

    ConversationActivity$6(ConversationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // runOnUiThread runs the Runnable at once if already on the UI thread, and otherwise posts
        // it to that thread. Calling setSubtitle directly from the timer thread would touch views
        // off the UI thread.
        this.activity.runOnUiThread(ConversationActivity$6$$Lambda$1.lambdaFactory$(this));
    }

    // Shows the online label while the contact is online, otherwise clears the subtitle.
    final void _lambda$run$0() {
        // presenceType is read when the posted Runnable executes, not when the timer fired, so a
        // change made in between decides the result.
        if (this.activity.presenceType == 1) {
            this.activity.setSubtitle(this.activity.getResources().getString(R.string.s085_conversation_screen_last_activity_online));
            Log.d("ConversationActivity", "ConversationActivity getNewTimerTaskStopAnimation lastActivity online");
            return;
        }
        this.activity.setSubtitle("");
    }
}
