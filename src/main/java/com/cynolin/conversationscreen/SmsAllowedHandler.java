/*
 * Delivers the Boolean answer of the SMS-allowed check to the ConversationActivity bound at
 * creation, one call per emitted value.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class SmsAllowedHandler implements Action1 {
    private final ConversationActivity activity;

    private SmsAllowedHandler(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Action1 get$Lambda(ConversationActivity activity) {
        return new SmsAllowedHandler(activity);
    }

    public static Action1 lambdaFactory$(ConversationActivity activity) {
        return new SmsAllowedHandler(activity);
    }

    @Override
    public void call(Object o) {
        // A null value passes the cast and reaches the activity as null.
        activity._lambda$validateSMSAllowed$27((Boolean) o);
    }
}
