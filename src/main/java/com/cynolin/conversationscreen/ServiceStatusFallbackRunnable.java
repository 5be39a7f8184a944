/*
 * Wraps one ConversationActivity as a Runnable that runs one of its service-connection-status
 * steps, a different step from ServiceStatusRunnable, so each can be posted or scheduled on its
 * own.
 */
package com.cynolin.conversationscreen;

final class ServiceStatusFallbackRunnable implements Runnable {
    private final ConversationActivity activity;

    private ServiceStatusFallbackRunnable(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Runnable get$Lambda(ConversationActivity activity) {
        return new ServiceStatusFallbackRunnable(activity);
    }

    public static Runnable lambdaFactory$(ConversationActivity activity) {
        return new ServiceStatusFallbackRunnable(activity);
    }

    @Override
    public void run() {
        activity._lambda$serviceConnectionStatus$23();
    }
}
