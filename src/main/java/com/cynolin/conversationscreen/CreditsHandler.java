/*
 * Wraps one ConversationActivity as an Action1 that hands each EnergyVoiceServiceIQ result of the
 * credit check to that activity.
 */
package com.cynolin.conversationscreen;

import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;

import rx.functions.Action1;

final class CreditsHandler implements Action1 {
    private final ConversationActivity activity;

    private CreditsHandler(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Action1 get$Lambda(ConversationActivity activity) {
        return new CreditsHandler(activity);
    }

    public static Action1 lambdaFactory$(ConversationActivity activity) {
        return new CreditsHandler(activity);
    }

    @Override
    public void call(Object o) {
        // The item must be an EnergyVoiceServiceIQ; any other type throws ClassCastException here.
        activity._lambda$checkCredits$12((EnergyVoiceServiceIQ) o);
    }
}
