/*
 * Acts as an RxJava Action1 that consumes each Contact item by passing it to the activity's
 * _lambda$launchLastActivityObservable$38. It returns nothing, so nothing flows further from this
 * step.
 */
package com.cynolin.conversationscreen;

import com.cynolin.database.entities.Contact;

import rx.functions.Action1;

final class ConversationActivity$$Lambda$43 implements Action1 {
    private final ConversationActivity arg$1;

    private ConversationActivity$$Lambda$43(ConversationActivity conversationActivity) {
        this.arg$1 = conversationActivity;
    }

    private static Action1 get$Lambda(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$43(conversationActivity);
    }

    public static Action1 lambdaFactory$(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$43(conversationActivity);
    }

    @Override
    public void call(Object obj) {
        // The cast fails with ClassCastException for any item that is not a Contact, such as a
        // String.
        this.arg$1._lambda$launchLastActivityObservable$38((Contact) obj);
    }
}
