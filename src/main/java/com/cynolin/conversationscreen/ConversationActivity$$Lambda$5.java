/*
 * Acts as an RxJava error handler that forwards each Throwable to the activity's static
 * _lambda$refreshContact$3.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class ConversationActivity$$Lambda$5 implements Action1 {
    /**
     * It holds no state, so a single instance is shared.
     */
    private static final ConversationActivity$$Lambda$5 instance = new ConversationActivity$$Lambda$5();

    private ConversationActivity$$Lambda$5() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ConversationActivity._lambda$refreshContact$3((Throwable) obj);
    }
}
