/*
 * Forwards an error from updating a conversation in the database to a static ConversationActivity
 * method, using one shared instance that holds no state.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class UpdateConversationErrorHandler implements Action1 {
    private static final UpdateConversationErrorHandler instance = new UpdateConversationErrorHandler();

    private UpdateConversationErrorHandler() {}

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object o) {
        ConversationActivity._lambda$updateConversationInDB$26((Throwable) o);
    }
}
