/*
 * Acts as an RxJava Func1 that hands each MessageEvent to the activity's
 * _lambda$registerToMessageFeed$4 and returns its result to the operator calling it.
 */
package com.cynolin.conversationscreen;

import com.cynolin.eventbus.events.MessageEvent;

import rx.functions.Func1;

final class ConversationActivity$$Lambda$6 implements Func1 {
    private final ConversationActivity arg$1;

    private ConversationActivity$$Lambda$6(ConversationActivity conversationActivity) {
        this.arg$1 = conversationActivity;
    }

    private static Func1 get$Lambda(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$6(conversationActivity);
    }

    public static Func1 lambdaFactory$(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$6(conversationActivity);
    }

    @Override
    public Object call(Object obj) {
        // Any item that is not a MessageEvent throws ClassCastException before the activity method
        // runs.
        return this.arg$1._lambda$registerToMessageFeed$4((MessageEvent) obj);
    }
}
