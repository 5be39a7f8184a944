/*
 * Binds a ConversationActivity, an Android Handler and a list into a Func1 that passes each OkHttp
 * Response from a GIF request, together with the Handler and the list, to the activity and returns
 * what it produces.
 */
package com.cynolin.conversationscreen;

import android.os.Handler;

import com.squareup.okhttp.Response;

import java.util.ArrayList;

import rx.functions.Func1;

final class SendGifFunc implements Func1 {
    private final ConversationActivity activity;
    private final Handler handler;
    /**
     * Held by reference and not copied, so the creator and the activity work on the same list
     * object.
     */
    private final ArrayList list;

    private SendGifFunc(ConversationActivity activity, Handler handler, ArrayList list) {
        this.activity = activity;
        this.handler = handler;
        this.list = list;
    }

    private static Func1 get$Lambda(ConversationActivity activity, Handler handler, ArrayList list) {
        return new SendGifFunc(activity, handler, list);
    }

    public static Func1 lambdaFactory$(ConversationActivity activity, Handler handler, ArrayList list) {
        return new SendGifFunc(activity, handler, list);
    }

    @Override
    public Object call(Object o) {
        return activity._lambda$sendGif$21(handler, list, (Response) o);
    }
}
