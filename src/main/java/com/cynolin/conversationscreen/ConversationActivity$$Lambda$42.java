/*
 * Acts as an RxJava Func1 that hands each Contact item to the activity's
 * _lambda$launchLastActivityObservable$37 and returns its result unchanged to the calling
 * operator.
 */
package com.cynolin.conversationscreen;

import com.cynolin.database.entities.Contact;

import rx.functions.Func1;

final class ConversationActivity$$Lambda$42 implements Func1 {
    private final ConversationActivity arg$1;

    private ConversationActivity$$Lambda$42(ConversationActivity conversationActivity) {
        this.arg$1 = conversationActivity;
    }

    private static Func1 get$Lambda(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$42(conversationActivity);
    }

    public static Func1 lambdaFactory$(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$42(conversationActivity);
    }

    @Override
    public Object call(Object obj) {
        // Any non-Contact item throws ClassCastException here, before the activity method runs. A
        // null item passes the cast and reaches the activity method as null.
        return this.arg$1._lambda$launchLastActivityObservable$37((Contact) obj);
    }
}
