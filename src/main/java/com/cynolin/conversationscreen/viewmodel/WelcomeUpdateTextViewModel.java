/*
 * Binds like the base row and then exposes the whole Message through updateWelcomeMessage, so the
 * layout can read any of its fields directly.
 */
package com.cynolin.conversationscreen.viewmodel;

import android.app.Activity;
import android.databinding.ObservableField;

import com.cynolin.conversationscreen.MessagesAdapter;
import com.cynolin.database.entities.Message;

public class WelcomeUpdateTextViewModel extends MessageViewModel
{
    public ObservableField<Message> updateWelcomeMessage = new ObservableField<>(null);

    @Override
    public void setData(Activity activity, MessagesAdapter adapter, Message message, Message lastMessage)
    {
        super.setData(activity, adapter, message, lastMessage);
        updateWelcomeMessage.set(message);
    }

}
