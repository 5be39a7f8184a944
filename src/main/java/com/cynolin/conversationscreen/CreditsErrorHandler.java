/*
 * Sends an error from the credit check to a static ConversationActivity method through one shared
 * instance that holds no state.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class CreditsErrorHandler implements Action1 {
    /**
     * Created once, eagerly; lambdaFactory$ always returns this same object.
     */
    private static final CreditsErrorHandler instance = new CreditsErrorHandler();

    private CreditsErrorHandler() {}

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object o) {
        ConversationActivity._lambda$checkCredits$13((Throwable) o);
    }
}
