/*
 * Routes each Throwable it receives into handleError on the activity given at creation; each
 * lambdaFactory$ call makes a new handler.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class ErrorHandler implements Action1 {
    private final ConversationActivity activity;

    private ErrorHandler(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Action1 get$Lambda(ConversationActivity activity) {
        return new ErrorHandler(activity);
    }

    public static Action1 lambdaFactory$(ConversationActivity activity) {
        return new ErrorHandler(activity);
    }

    @Override
    public void call(Object o) {
        // Input that is not a Throwable fails the cast.
        activity.handleError((Throwable) o);
    }
}
