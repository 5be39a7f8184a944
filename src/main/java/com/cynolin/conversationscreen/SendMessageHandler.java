/*
 * Wraps one ConversationActivity as an Action1 that hands each emitted Message to the activity's
 * send-message step.
 */
package com.cynolin.conversationscreen;

import com.cynolin.database.entities.Message;

import rx.functions.Action1;

final class SendMessageHandler implements Action1 {
    private final ConversationActivity activity;

    private SendMessageHandler(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Action1 get$Lambda(ConversationActivity activity) {
        return new SendMessageHandler(activity);
    }

    public static Action1 lambdaFactory$(ConversationActivity activity) {
        return new SendMessageHandler(activity);
    }

    @Override
    public void call(Object o) {
        // Each item is cast to Message; any other type throws ClassCastException before the
        // activity sees it.
        activity._lambda$sendMessage$20((Message) o);
    }
}
