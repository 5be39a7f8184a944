/*
 * Passes a failure from resending a message to a static ConversationActivity method, using one
 * shared instance that holds no state.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class ResendErrorHandler implements Action1 {
    private static final ResendErrorHandler instance = new ResendErrorHandler();

    private ResendErrorHandler() {}

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object o) {
        ConversationActivity._lambda$onResendMessage$17((Throwable) o);
    }
}
