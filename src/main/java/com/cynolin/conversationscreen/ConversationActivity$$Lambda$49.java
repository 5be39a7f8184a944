/*
 * Acts as an Android MediaPlayer.OnPreparedListener that forwards the ready player to the
 * activity's _lambda$mediaPlayerSetup$44. A new listener is built per lambdaFactory$ call.
 */
package com.cynolin.conversationscreen;

import android.media.MediaPlayer;

final class ConversationActivity$$Lambda$49 implements MediaPlayer.OnPreparedListener {
    private final ConversationActivity arg$1;

    private ConversationActivity$$Lambda$49(ConversationActivity conversationActivity) {
        this.arg$1 = conversationActivity;
    }

    private static MediaPlayer.OnPreparedListener get$Lambda(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$49(conversationActivity);
    }

    public static MediaPlayer.OnPreparedListener lambdaFactory$(ConversationActivity conversationActivity) {
        return new ConversationActivity$$Lambda$49(conversationActivity);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // MediaPlayer calls onPrepared once preparation finishes, and passes the player that is
        // now ready. That player is forwarded as is to the activity method.
        this.arg$1._lambda$mediaPlayerSetup$44(mediaPlayer);
    }
}
