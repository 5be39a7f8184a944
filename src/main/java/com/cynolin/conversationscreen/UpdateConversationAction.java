/*
 * Hands each Conversation from the conversation database update to a static ConversationActivity
 * method, through one shared instance that captures no state.
 */
package com.cynolin.conversationscreen;

import com.cynolin.database.entities.Conversation;

import rx.functions.Action1;

final class UpdateConversationAction implements Action1 {
    private static final UpdateConversationAction instance = new UpdateConversationAction();

    private UpdateConversationAction() {}

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object o) {
        ConversationActivity._lambda$updateConversationInDB$25((Conversation) o);
    }
}
