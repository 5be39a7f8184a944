/*
 * Forwards a failure in loading group chat participants to a static ConversationActivity method,
 * using one shared instance that holds no state.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class GroupParticipantsErrorHandler implements Action1 {
    private static final GroupParticipantsErrorHandler instance = new GroupParticipantsErrorHandler();

    private GroupParticipantsErrorHandler() {}

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object o) {
        ConversationActivity._lambda$loadGroupChatParticipants$31((Throwable) o);
    }
}
