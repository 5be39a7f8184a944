/*
 * Click handlers for the caller-ID screen, each launching another activity from the stored
 * Activity. getAPlan opens the plus-number screen in a new task and leaves this screen open.
 * registerNumber opens the registration assistant conversation and then finishes the caller-ID
 * activity.
 */
package com.cynolin.callerid;

import android.app.Activity;
import android.view.View;

import com.cynolin.conversationsystem.SystemConversationActivity;
import com.cynolin.conversationsystem.assistant.AssistantsType;
import com.cynolin.plusnumber.PlusNumberActivity;

import hugo.weaving.DebugLog;

public class CallerIdViewModel {
    private Activity activity;

    CallerIdViewModel (Activity activity) {
        this.activity = activity;
    }

    @DebugLog
    public void getAPlan(View v) {
        activity.startActivity(PlusNumberActivity.getStartIntentNewTask(activity, null));
    }

    @DebugLog
    public void registerNumber(View v) {
        activity.startActivity(SystemConversationActivity.getStartIntent(activity, AssistantsType.REGISTRATION));
        activity.finish();
    }
}
