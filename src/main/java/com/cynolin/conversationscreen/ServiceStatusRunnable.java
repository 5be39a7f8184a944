/*
 * Wraps one ConversationActivity as a Runnable for one of its service-connection-status steps;
 * each lambdaFactory$ call creates a new Runnable, so instances posted separately are independent
 * objects.
 */
package com.cynolin.conversationscreen;

final class ServiceStatusRunnable implements Runnable {
    private final ConversationActivity activity;

    private ServiceStatusRunnable(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Runnable get$Lambda(ConversationActivity activity) {
        return new ServiceStatusRunnable(activity);
    }

    public static Runnable lambdaFactory$(ConversationActivity activity) {
        return new ServiceStatusRunnable(activity);
    }

    @Override
    public void run() {
        activity._lambda$serviceConnectionStatus$22();
    }
}
