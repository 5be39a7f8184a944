/*
 * Captures one ConversationActivity and one Message so that resending is deferred: the activity is
 * asked to resend that message only when call runs, and its result is returned.
 */
package com.cynolin.conversationscreen;

import com.cynolin.database.entities.Message;

import rx.functions.Func0;

final class ResendMessageFunc implements Func0 {
    private final ConversationActivity activity;
    /**
     * The message to resend, fixed when the function is created.
     */
    private final Message message;

    private ResendMessageFunc(ConversationActivity activity, Message message) {
        this.activity = activity;
        this.message = message;
    }

    private static Func0 get$Lambda(ConversationActivity activity, Message message) {
        return new ResendMessageFunc(activity, message);
    }

    public static Func0 lambdaFactory$(ConversationActivity activity, Message message) {
        return new ResendMessageFunc(activity, message);
    }

    @Override
    public Object call() {
        return activity._lambda$onResendMessage$15(message);
    }
}
