/*
 * Acts as an RxJava Func1 that hands each LastActivityEvent to the activity's
 * _lambda$registerToLastActivityFeed$40 and returns that method's result to the operator calling
 * it.
 */
package com.cynolin.conversationscreen;

import com.cynolin.eventbus.events.LastActivityEvent;

import rx.functions.Func1;

final class ConversationActivity$$Lambda$45 implements Func1 {
    private final ConversationActivity arg$1;

    private ConversationActivity$$Lambda$45(ConversationActivity conversationActivity) {
        this.arg$1 = conversationActivity;
    }

    private static Func1 get$Lambda(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$45(conversationActivity);
    }

    public static Func1 lambdaFactory$(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$45(conversationActivity);
    }

    @Override
    public Object call(Object obj) {
        // Any other event type throws ClassCastException here, so only a stream of
        // LastActivityEvent items can use this function.
        return this.arg$1._lambda$registerToLastActivityFeed$40((LastActivityEvent) obj);
    }
}
