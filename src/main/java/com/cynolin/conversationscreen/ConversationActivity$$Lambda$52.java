/*
 * Acts as an RxJava error handler that forwards each Throwable to the activity's static
 * _lambda$null$19.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class ConversationActivity$$Lambda$52 implements Action1 {
    /**
     * It has no fields, so one instance is shared by every caller.
     */
    private static final ConversationActivity$$Lambda$52 instance = new ConversationActivity$$Lambda$52();

    private ConversationActivity$$Lambda$52() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ConversationActivity._lambda$null$19((Throwable) obj);
    }
}
