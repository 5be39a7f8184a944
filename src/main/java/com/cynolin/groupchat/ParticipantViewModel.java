/*
 * Holds the observable avatar, name and info text, plus the info line's visibility, for one
 * participant row, and passes row taps to a callback. setParticipant stores the contact and
 * callback that onContactSelected later uses, and it can be called again to rebind the same model
 * to another participant.
 */
package com.cynolin.groupchat;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;
import android.view.View;

import com.cynolin.R;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Participant;

import hugo.weaving.DebugLog;

import rx.functions.Func1;

public class ParticipantViewModel{
    public ObservableField<String> avatar = new ObservableField<>("");
    public ObservableField<String> name = new ObservableField<>("");
    public ObservableField<String> info = new ObservableField<>("");
    public ObservableInt infoVisibility = new ObservableInt(View.VISIBLE);
    private Contact contact;
    private Func1<Contact, Void> onContactSelected;
    private Context context;

    public ParticipantViewModel(Context _context) {
        context = _context;
    }

    @DebugLog
    public void setParticipant(Contact contact, Participant participant, String activity, Func1<Contact, Void> onContactSelected) {
        this.contact = contact;
        this.onContactSelected = onContactSelected;
        // A participant without a contact row gets an empty avatar and name.
        avatar.set(contact != null ? contact.getAvatar() : "");
        name.set(contact != null ? contact.getName() : "");
        // A null participant only hides the info line, and info keeps whatever text it held
        // before.
        if (participant == null){
            infoVisibility.set(View.GONE);
        }
        else {
            // Moderators always show the line: the creator label, plus " - " and the activity when
            // it is non-empty, so activity "online" gives the label followed by " - online".
            if (participant.getRole() == Participant.ROLE.moderator.ordinal()){
                infoVisibility.set(View.VISIBLE);
                String creatorString = context.getString(R.string.s029_group_chat_info_group_creator) + (TextUtils.isEmpty(activity) ? "" : " - "+ activity);
                info.set(creatorString);
            } else if (!TextUtils.isEmpty(activity)) {
                infoVisibility.set(View.VISIBLE);
                info.set(activity);
            }
            else{
                infoVisibility.set(View.GONE);
            }
        }
    }

    /**
     * Takes a View so it can act as a click handler; taps on a row with no contact are ignored.
     */
    public void onContactSelected(View view){
        if (contact != null)
            onContactSelected.call(contact);
    }
}
