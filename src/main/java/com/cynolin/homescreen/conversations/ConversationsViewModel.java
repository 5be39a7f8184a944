/*
 * Drives the list screen's loading and empty-state visibility. loadConversation shows loading only
 * while no list has been received, and setConversations hides loading and shows the empty state
 * when the list has no items.
 */
package com.cynolin.homescreen.conversations;

import android.databinding.ObservableField;
import android.view.View;

import com.cynolin.database.entities.Conversation;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ConversationsViewModel {
    private List<Conversation> conversations = new ArrayList<>();
    public ObservableField<Integer> loadingVisibility = new ObservableField<>(View.VISIBLE);
    public ObservableField<Integer> emptyVisibility = new ObservableField<>(View.GONE);

    @Inject
    public ConversationsViewModel (){
    }

    @DebugLog
    public void loadConversation(){
        loadingVisibility.set(conversations.size() == 0 ? View.VISIBLE : View.GONE);
        emptyVisibility.set(View.GONE);
    }

    @DebugLog
    public void setConversations (List<Conversation> list){
        conversations = list;
        loadingVisibility.set(View.GONE);
        // list must not be null, because size() is read directly.
        emptyVisibility.set(list.size() == 0 ? View.VISIBLE :View.GONE);
    }
}
