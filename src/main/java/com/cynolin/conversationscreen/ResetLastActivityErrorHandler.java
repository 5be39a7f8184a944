/*
 * Routes an error raised while resetting the last activity to a static ConversationActivity
 * method, sharing one instance because nothing is captured.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class ResetLastActivityErrorHandler implements Action1 {
    private static final ResetLastActivityErrorHandler instance = new ResetLastActivityErrorHandler();

    private ResetLastActivityErrorHandler() {}

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object o) {
        ConversationActivity._lambda$resetLastActivity$24((Throwable) o);
    }
}
