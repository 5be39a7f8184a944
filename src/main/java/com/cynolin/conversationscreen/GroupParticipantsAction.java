/*
 * Binds one ConversationActivity to an Action1 that passes each String from the group chat
 * participant load to that activity.
 */
package com.cynolin.conversationscreen;

import rx.functions.Action1;

final class GroupParticipantsAction implements Action1 {
    private final ConversationActivity activity;

    private GroupParticipantsAction(ConversationActivity activity) {
        this.activity = activity;
    }

    private static Action1 get$Lambda(ConversationActivity activity) {
        return new GroupParticipantsAction(activity);
    }

    public static Action1 lambdaFactory$(ConversationActivity activity) {
        return new GroupParticipantsAction(activity);
    }

    @Override
    public void call(Object o) {
        // A null item passes the cast and reaches the activity unchanged.
        activity._lambda$loadGroupChatParticipants$30((String) o);
    }
}
