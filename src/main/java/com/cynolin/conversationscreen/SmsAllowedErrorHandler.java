/*
 * Passes an error from the SMS-allowed check to the ConversationActivity given at creation, so
 * unlike the stateless error handlers it can act on that one activity instance.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class SmsAllowedErrorHandler implements Action1 {
    private final ConversationActivity activity;

    private SmsAllowedErrorHandler(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Action1 get$Lambda(ConversationActivity activity) {
        return new SmsAllowedErrorHandler(activity);
    }

    public static Action1 lambdaFactory$(ConversationActivity activity) {
        return new SmsAllowedErrorHandler(activity);
    }

    @Override
    public void call(Object o) {
        activity._lambda$validateSMSAllowed$28((Throwable) o);
    }
}
