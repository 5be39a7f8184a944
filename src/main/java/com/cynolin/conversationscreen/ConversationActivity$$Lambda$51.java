/*
 * Acts as an RxJava Action1 that pairs a fixed Message, captured at creation, with each emitted
 * Float and passes both to the activity's _lambda$null$18.
 */
package com.cynolin.conversationscreen;

import com.cynolin.database.entities.Message;

import rx.functions.Action1;

final class ConversationActivity$$Lambda$51 implements Action1 {
    private final ConversationActivity arg$1;
    private final Message arg$2;

    private ConversationActivity$$Lambda$51(ConversationActivity conversationActivity, Message message) {
        this.arg$1 = conversationActivity;
        this.arg$2 = message;
    }

    private static Action1 get$Lambda(ConversationActivity conversationActivity, Message message) {
        return new ConversationActivity$$Lambda$51(conversationActivity, message);
    }

    public static Action1 lambdaFactory$(ConversationActivity conversationActivity, Message message) {
        return new ConversationActivity$$Lambda$51(conversationActivity, message);
    }

    @Override
    public void call(Object obj) {
        // Only the Float comes from the stream; the Message is the same one on every call. A
        // non-Float item throws ClassCastException here.
        this.arg$1._lambda$null$18(this.arg$2, (Float) obj);
    }
}
