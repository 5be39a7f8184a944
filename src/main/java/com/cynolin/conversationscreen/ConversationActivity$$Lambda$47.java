/*
 * Acts as an RxJava error handler that forwards each Throwable to the activity's static
 * _lambda$registerToLastActivityFeed$42.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class ConversationActivity$$Lambda$47 implements Action1 {
    /**
     * The object captures nothing, so a single shared instance serves every caller.
     */
    private static final ConversationActivity$$Lambda$47 instance = new ConversationActivity$$Lambda$47();

    private ConversationActivity$$Lambda$47() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ConversationActivity._lambda$registerToLastActivityFeed$42((Throwable) obj);
    }
}
