/*
 * A stateless comparator shared through a single instance; compare casts both arguments to
 * Conversation, so any other type throws ClassCastException, and it takes its ordering from
 * DataBase._lambda$getTopConversations$2.
 */
package com.cynolin.database;

import com.cynolin.database.entities.Conversation;

import java.util.Comparator;

final class TopConversationsComparator implements Comparator {
    private static final TopConversationsComparator instance = new TopConversationsComparator();

    private TopConversationsComparator() {
    }

    public static Comparator getLambda() {
        return instance;
    }

    @Override
    public int compare(Object first, Object second) {
        return DataBase._lambda$getTopConversations$2((Conversation) first, (Conversation) second);
    }
}
