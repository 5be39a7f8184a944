/*
 * Wraps a call to the activity's _lambda$setCallAndSMSInfo$32 as a Runnable that carries one
 * String, so the call can run later with the string chosen at creation. lambdaFactory$ builds a
 * new instance on every call.
 */
package com.cynolin.conversationscreen;

final class ConversationActivity$$Lambda$37 implements Runnable {
    private final ConversationActivity arg$1;
    private final String arg$2;

    private ConversationActivity$$Lambda$37(ConversationActivity conversationActivity, String str) {
        this.arg$1 = conversationActivity;
        this.arg$2 = str;
    }

    private static Runnable get$Lambda(ConversationActivity conversationActivity, String str) {
        return new ConversationActivity$$Lambda$37(conversationActivity, str);
    }

    public static Runnable lambdaFactory$(ConversationActivity conversationActivity, String str) {
        return new ConversationActivity$$Lambda$37(conversationActivity, str);
    }

    @Override
    public void run() {
        // The string stored at creation is what gets passed, even if the caller later points its
        // own variable at another string.
        this.arg$1._lambda$setCallAndSMSInfo$32(this.arg$2);
    }
}
