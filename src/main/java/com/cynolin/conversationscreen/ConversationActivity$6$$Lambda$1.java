/*
 * Wraps the _lambda$run$0 of a held ConversationActivity$6 task as a Runnable. This lets that task
 * hand its work to the UI thread through runOnUiThread.
 */
package com.cynolin.conversationscreen;

final class ConversationActivity$6$$Lambda$1 implements Runnable {
    /**
     * The task is held strongly, and through the task's own field so is its activity.
     */
    private final ConversationActivity$6 arg$1;

    private ConversationActivity$6$$Lambda$1(ConversationActivity$6 task) {
        this.arg$1 = task;
    }

    private static Runnable get$Lambda(ConversationActivity$6 task) {
        return new ConversationActivity$6$$Lambda$1(task);
    }

    public static Runnable lambdaFactory$(ConversationActivity$6 task) {
        return new ConversationActivity$6$$Lambda$1(task);
    }

    @Override
    public void run() {
        this.arg$1._lambda$run$0();
    }
}
