/*
 * Acts as an RxJava Action1 that passes each emitted item to the activity's setupAvatar as a
 * String.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class ConversationActivity$$Lambda$4 implements Action1 {
    private final ConversationActivity arg$1;

    private ConversationActivity$$Lambda$4(ConversationActivity conversationActivity) {
        this.arg$1 = conversationActivity;
    }

    private static Action1 get$Lambda(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$4(conversationActivity);
    }

    public static Action1 lambdaFactory$(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$4(conversationActivity);
    }

    @Override
    public void call(Object obj) {
        // The cast throws ClassCastException if the source emits anything other than a String; a
        // null item passes the cast and reaches setupAvatar as null.
        this.arg$1.setupAvatar((String) obj);
    }
}
