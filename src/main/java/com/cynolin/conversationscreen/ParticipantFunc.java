/*
 * Maps each Participant to whatever a static ConversationActivity method returns for it, through
 * one shared Func1 instance that holds no state.
 */
package com.cynolin.conversationscreen;

import com.cynolin.database.entities.Participant;

import rx.functions.Func1;

final class ParticipantFunc implements Func1 {
    private static final ParticipantFunc instance = new ParticipantFunc();

    private ParticipantFunc() {}

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        // Input that is not a Participant throws ClassCastException.
        return ConversationActivity._lambda$loadGroupChatParticipants$29((Participant) o);
    }
}
