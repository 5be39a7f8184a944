/*
 * In selection mode a tap reports a selection click; otherwise it asks the listener for audio
 * permission if the message is audio, and for media permission if not.
 */
package com.cynolin.conversationscreen.viewmodel;

import android.view.View;

public class PermissionNotGrantedMessageViewModel extends MessageViewModel
{
    public void onPermissionClicked(View view)
    {
        if (adapter.isSelectionMode())
        {
            listener.onItemSelectionClick(message);
        }
        else
        {
            if (message.isAudio())
            {
                listener.onGrantAudioPermission();
            }
            else
            {
                listener.onGrantMediaPermission();
            }
        }
    }
}
