/*
 * Passes each String it receives to setSubtitle on the ConversationActivity bound at creation, one
 * call per item in arrival order.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class SubtitleAction implements Action1 {
    private final ConversationActivity activity;

    private SubtitleAction(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Action1 get$Lambda(ConversationActivity activity) {
        return new SubtitleAction(activity);
    }

    public static Action1 lambdaFactory$(ConversationActivity activity) {
        return new SubtitleAction(activity);
    }

    @Override
    public void call(Object o) {
        // Null items reach setSubtitle as null.
        activity.setSubtitle((String) o);
    }
}
