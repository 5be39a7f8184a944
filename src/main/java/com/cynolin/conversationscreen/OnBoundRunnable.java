/*
 * Wraps one ConversationActivity as a Runnable that runs the activity's bound-to-service step, so
 * that step can be handed to a Handler or executor and run later on the thread that executes it.
 */
package com.cynolin.conversationscreen;

final class OnBoundRunnable implements Runnable {
    private final ConversationActivity activity;

    private OnBoundRunnable(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Runnable get$Lambda(ConversationActivity activity) {
        return new OnBoundRunnable(activity);
    }

    public static Runnable lambdaFactory$(ConversationActivity activity) {
        return new OnBoundRunnable(activity);
    }

    @Override
    public void run() {
        activity._lambda$onBoundToService$14();
    }
}
