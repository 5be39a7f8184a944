/*
 * Passes an error from the contact event stream to a static ConversationActivity method, using one
 * shared instance.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class ContactFeedErrorHandler implements Action1 {
    private static final ContactFeedErrorHandler instance = new ContactFeedErrorHandler();

    private ContactFeedErrorHandler() {}

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object o) {
        // A non-Throwable argument fails here with ClassCastException.
        ConversationActivity._lambda$registerToContactFeed$2((Throwable) o);
    }
}
