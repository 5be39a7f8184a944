/*
 * Wraps the activity's _lambda$stateChanged$35 as a Runnable, with a new instance per
 * lambdaFactory$ call.
 */
package com.cynolin.conversationscreen;

final class ConversationActivity$$Lambda$40 implements Runnable {
    /**
     * A strong reference: the activity stays reachable for as long as this Runnable itself is
     * reachable.
     */
    private final ConversationActivity arg$1;

    private ConversationActivity$$Lambda$40(ConversationActivity conversationActivity) {
        this.arg$1 = conversationActivity;
    }

    private static Runnable get$Lambda(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$40(conversationActivity);
    }

    public static Runnable lambdaFactory$(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$40(conversationActivity);
    }

    @Override
    public void run() {
        this.arg$1._lambda$stateChanged$35();
    }
}
