/*
 * Wraps one ConversationActivity as an Action1 that delivers each ContactEvent from the contact
 * feed to that activity; it returns nothing.
 */
package com.cynolin.conversationscreen;

import com.cynolin.eventbus.events.ContactEvent;

import rx.functions.Action1;

final class ContactFeedHandler implements Action1 {
    /**
     * Held by a strong reference, so the activity stays reachable for as long as this handler is
     * referenced.
     */
    private final ConversationActivity activity;

    private ContactFeedHandler(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Action1 get$Lambda(ConversationActivity activity) {
        return new ContactFeedHandler(activity);
    }

    public static Action1 lambdaFactory$(ConversationActivity activity) {
        return new ContactFeedHandler(activity);
    }

    @Override
    public void call(Object o) {
        activity._lambda$registerToContactFeed$1((ContactEvent) o);
    }
}
