/*
 * Acts as an RxJava Func1 that maps each Long item to whatever the activity's
 * _lambda$launchLastActivityObservable$36 returns. That return value is what the operator using
 * this function receives.
 */
package com.cynolin.conversationscreen;

import rx.functions.Func1;

final class ConversationActivity$$Lambda$41 implements Func1 {
    private final ConversationActivity arg$1;

    private ConversationActivity$$Lambda$41(ConversationActivity conversationActivity) {
        this.arg$1 = conversationActivity;
    }

    private static Func1 get$Lambda(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$41(conversationActivity);
    }

    public static Func1 lambdaFactory$(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$41(conversationActivity);
    }

    @Override
    public Object call(Object obj) {
        // Only a Long item passes the cast: an Integer 5, for example, throws ClassCastException
        // even though it is also a number.
        return this.arg$1._lambda$launchLastActivityObservable$36((Long) obj);
    }
}
