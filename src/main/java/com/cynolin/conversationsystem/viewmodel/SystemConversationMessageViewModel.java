/*
 * Exposes one conversation message's text and avatar URL for data binding. setMessage copies the
 * body and picks the avatar by who sent the message.
 */
package com.cynolin.conversationsystem.viewmodel;

import android.content.Context;
import android.databinding.ObservableField;

import com.cynolin.conversationsystem.SystemConversationMessage;
import com.cynolin.conversationsystem.assistant.Assistant;
import com.cynolin.datatypes.PhoneProfile;

import hugo.weaving.DebugLog;

public class SystemConversationMessageViewModel {

    private Context context;

    private Assistant assistant;

    public ObservableField<String> body = new ObservableField<>("");

    public ObservableField<String> avatar = new ObservableField<>("");

    public SystemConversationMessageViewModel(Context context, Assistant assistant) {

        this.context = context;

        this.assistant = assistant;
    }

    @DebugLog
    public void setMessage(SystemConversationMessage message) {

        body.set(message.getBody());

        // Sent messages show the phone profile's avatar, read from context on each call; received
        // ones show the assistant's avatar.
        avatar.set(message.isSent()? PhoneProfile.getPhoneProfile(context).getAvatarUrl() : assistant.getAvatar());
    }
}
