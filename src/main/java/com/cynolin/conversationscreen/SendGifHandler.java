/*
 * Wraps one ConversationActivity as an Action1 that passes each String it receives to the
 * activity's sendGifAsync method, one call per item.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class SendGifHandler implements Action1 {
    private final ConversationActivity activity;

    private SendGifHandler(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Action1 get$Lambda(ConversationActivity activity) {
        return new SendGifHandler(activity);
    }

    public static Action1 lambdaFactory$(ConversationActivity activity) {
        return new SendGifHandler(activity);
    }

    @Override
    public void call(Object o) {
        // A null item reaches sendGifAsync as null.
        activity.sendGifAsync((String) o);
    }
}
