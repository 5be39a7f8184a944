/*
 * Wraps one ConversationActivity as a Func1 that hands each ContactEvent to the activity's
 * contact-feed method and returns its result unchanged.
 */
package com.cynolin.conversationscreen;

import com.cynolin.eventbus.events.ContactEvent;

import rx.functions.Func1;

final class ContactFeedFilter implements Func1 {
    private final ConversationActivity activity;

    private ContactFeedFilter(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Func1 get$Lambda(ConversationActivity activity) {
        return new ContactFeedFilter(activity);
    }

    public static Func1 lambdaFactory$(ConversationActivity activity) {
        return new ContactFeedFilter(activity);
    }

    @Override
    public Object call(Object o) {
        // Any item that is not a ContactEvent fails the cast with ClassCastException before the
        // activity is reached.
        return activity._lambda$registerToContactFeed$0((ContactEvent) o);
    }
}
