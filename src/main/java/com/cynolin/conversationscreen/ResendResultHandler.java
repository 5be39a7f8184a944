/*
 * Hands the Boolean outcome of a message resend to a static ConversationActivity method through
 * one shared instance that holds no state.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class ResendResultHandler implements Action1 {
    private static final ResendResultHandler instance = new ResendResultHandler();

    private ResendResultHandler() {}

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object o) {
        ConversationActivity._lambda$onResendMessage$16((Boolean) o);
    }
}
