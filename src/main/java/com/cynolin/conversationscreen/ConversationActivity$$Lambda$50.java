/*
 * Wraps the activity's _lambda$hideGifPreview$45 as a Runnable that carries one Animation and
 * passes it to that method when run.
 */
package com.cynolin.conversationscreen;

import android.view.animation.Animation;

final class ConversationActivity$$Lambda$50 implements Runnable {
    private final ConversationActivity arg$1;
    /**
     * The same Animation object given at creation is passed on run, so any change made to that
     * object in the meantime is seen by the activity method.
     */
    private final Animation arg$2;

    private ConversationActivity$$Lambda$50(ConversationActivity conversationActivity, Animation animation) {
        this.arg$1 = conversationActivity;
        this.arg$2 = animation;
    }

    private static Runnable get$Lambda(ConversationActivity conversationActivity, Animation animation) {
        return new ConversationActivity$$Lambda$50(conversationActivity, animation);
    }

    public static Runnable lambdaFactory$(ConversationActivity conversationActivity, Animation animation) {
        return new ConversationActivity$$Lambda$50(conversationActivity, animation);
    }

    @Override
    public void run() {
        this.arg$1._lambda$hideGifPreview$45(this.arg$2);
    }
}
