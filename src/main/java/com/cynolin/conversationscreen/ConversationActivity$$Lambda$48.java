/*
 * Wraps the activity's _lambda$processResult$43 as a Runnable that carries one long value, passed
 * to that method when run.
 */
package com.cynolin.conversationscreen;

final class ConversationActivity$$Lambda$48 implements Runnable {
    private final ConversationActivity arg$1;
    /**
     * Held as a primitive long, so it can't be null: the value is copied at creation, and a later
     * change to the caller's variable leaves it unchanged.
     */
    private final long arg$2;

    private ConversationActivity$$Lambda$48(ConversationActivity conversationActivity, long j) {
        this.arg$1 = conversationActivity;
        this.arg$2 = j;
    }

    private static Runnable get$Lambda(ConversationActivity conversationActivity, long j) {
        return new ConversationActivity$$Lambda$48(conversationActivity, j);
    }

    public static Runnable lambdaFactory$(ConversationActivity conversationActivity, long j) {
        return new ConversationActivity$$Lambda$48(conversationActivity, j);
    }

    @Override
    public void run() {
        this.arg$1._lambda$processResult$43(this.arg$2);
    }
}
