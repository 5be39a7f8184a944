/*
 * Acts as an RxJava Action1 that passes each LastActivityEvent to the activity's
 * _lambda$registerToLastActivityFeed$41. A new instance is built on every lambdaFactory$ call.
 */
package com.cynolin.conversationscreen;

import com.cynolin.eventbus.events.LastActivityEvent;

import rx.functions.Action1;

final class ConversationActivity$$Lambda$46 implements Action1 {
    private final ConversationActivity arg$1;

    private ConversationActivity$$Lambda$46(ConversationActivity conversationActivity) {
        this.arg$1 = conversationActivity;
    }

    private static Action1 get$Lambda(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$46(conversationActivity);
    }

    public static Action1 lambdaFactory$(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$46(conversationActivity);
    }

    @Override
    public void call(Object obj) {
        // A non-LastActivityEvent item throws ClassCastException before the activity method is
        // reached.
        this.arg$1._lambda$registerToLastActivityFeed$41((LastActivityEvent) obj);
    }
}
