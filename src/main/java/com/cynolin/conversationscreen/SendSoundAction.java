/*
 * Wraps one ConversationActivity as an Action0; each call runs the activity's doSendingSound
 * method, with no argument and no result, on the calling thread.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action0;

final class SendSoundAction implements Action0 {
    private final ConversationActivity activity;

    private SendSoundAction(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Action0 get$Lambda(ConversationActivity activity) {
        return new SendSoundAction(activity);
    }

    public static Action0 lambdaFactory$(ConversationActivity activity) {
        return new SendSoundAction(activity);
    }

    @Override
    public void call() {
        activity.doSendingSound();
    }
}
