/*
 * Orders conversations newest first by last-message timestamp: a larger timestamp sorts earlier,
 * and equal timestamps compare as 0.
 */
package com.cynolin.homescreen.conversations;

import com.cynolin.database.entities.Conversation;

import java.util.Comparator;

public class ConversationTimestampComparator implements Comparator<Conversation> {

    @Override
    public int compare(Conversation c1, Conversation c2) {
        return c1.getLastMsgTimestamp() == c2.getLastMsgTimestamp() ? 0 : c1.getLastMsgTimestamp() > c2.getLastMsgTimestamp() ? -1 : 1;
    }
}
