/*
 * Shows an info message as text: its body, with emoji codes replaced through Emoji.replaceEmoji,
 * is converted back to a plain string for binding.
 */
package com.cynolin.conversationscreen.viewmodel;

import android.app.Activity;
import android.databinding.ObservableField;

import com.cynolin.conversationscreen.MessagesAdapter;
import com.cynolin.database.entities.Message;
import com.cynolin.emojis_v2.Emoji;

public class InfoMessageViewModel extends MessageViewModel {

    public ObservableField<String> body =  new ObservableField<>("");

    @Override
    public void setData(Activity activity, MessagesAdapter adapter, Message message, Message nextMessage) {
        super.setData(activity, adapter, message, nextMessage);
        body.set(Emoji.replaceEmoji(message.getBody(), 0).toString());
    }
}
