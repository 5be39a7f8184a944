/*
 * Wraps one ConversationActivity as a no-argument Action0; each call runs the activity's load-data
 * step on whatever thread invokes it.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action0;

final class LoadDataAction implements Action0 {
    /**
     * Fixed at construction; a new action is built for each lambdaFactory$ call.
     */
    private final ConversationActivity activity;

    private LoadDataAction(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Action0 get$Lambda(ConversationActivity activity) {
        return new LoadDataAction(activity);
    }

    public static Action0 lambdaFactory$(ConversationActivity activity) {
        return new LoadDataAction(activity);
    }

    @Override
    public void call() {
        activity._lambda$loadData$8();
    }
}
