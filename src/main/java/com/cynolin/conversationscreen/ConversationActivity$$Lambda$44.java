/*
 * Acts as an RxJava error handler that casts the Throwable and hands it to the activity's static
 * _lambda$launchLastActivityObservable$39.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class ConversationActivity$$Lambda$44 implements Action1 {
    /**
     * One shared instance is enough because the object holds no state.
     */
    private static final ConversationActivity$$Lambda$44 instance = new ConversationActivity$$Lambda$44();

    private ConversationActivity$$Lambda$44() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ConversationActivity._lambda$launchLastActivityObservable$39((Throwable) obj);
    }
}
