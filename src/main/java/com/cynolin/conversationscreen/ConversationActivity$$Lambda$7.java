/*
 * Acts as an RxJava Action1 that consumes each MessageEvent by passing it to the activity's
 * _lambda$registerToMessageFeed$5.
 */
package com.cynolin.conversationscreen;

import com.cynolin.eventbus.events.MessageEvent;

import rx.functions.Action1;

final class ConversationActivity$$Lambda$7 implements Action1 {
    private final ConversationActivity arg$1;

    private ConversationActivity$$Lambda$7(ConversationActivity conversationActivity) {
        this.arg$1 = conversationActivity;
    }

    private static Action1 get$Lambda(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$7(conversationActivity);
    }

    public static Action1 lambdaFactory$(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$7(conversationActivity);
    }

    @Override
    public void call(Object obj) {
        // The cast limits this handler to MessageEvent items; any other type throws
        // ClassCastException.
        this.arg$1._lambda$registerToMessageFeed$5((MessageEvent) obj);
    }
}
