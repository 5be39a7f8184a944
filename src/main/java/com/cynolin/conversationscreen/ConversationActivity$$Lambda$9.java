/*
 * Acts as an RxJava Action1 that forwards each item to the activity's static _lambda$loadData$7.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class ConversationActivity$$Lambda$9 implements Action1 {
    private static final ConversationActivity$$Lambda$9 instance = new ConversationActivity$$Lambda$9();

    private ConversationActivity$$Lambda$9() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        // There is no cast, so an item of any type, or null, is passed on as is.
        ConversationActivity._lambda$loadData$7(obj);
    }
}
