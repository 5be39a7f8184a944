/*
 * Acts as an RxJava error handler that forwards each Throwable to the activity's static
 * _lambda$registerToMessageFeed$6.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class ConversationActivity$$Lambda$8 implements Action1 {
    /**
     * It has no state, so a single instance is reused.
     */
    private static final ConversationActivity$$Lambda$8 instance = new ConversationActivity$$Lambda$8();

    private ConversationActivity$$Lambda$8() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ConversationActivity._lambda$registerToMessageFeed$6((Throwable) obj);
    }
}
