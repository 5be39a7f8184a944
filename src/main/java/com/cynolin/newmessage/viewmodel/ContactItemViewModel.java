/*
 * Turns one ContactGroupChatWrapper into the observable fields a list row binds to: avatar, name,
 * a community mark and a secondary number line. Call setContactGroupChatWrapper before
 * contactClicked, because the click forwards the stored wrapper to the listener set by
 * setListener.
 */
package com.cynolin.newmessage.viewmodel;

import android.content.Context;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.view.View;

import com.cynolin.R;
import com.cynolin.contactlist.ContactGroupChatWrapper;
import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.Network;
import com.cynolin.utils.prefs.DefaultNetworkUtils;

import hugo.weaving.DebugLog;

import java.util.List;

public class ContactItemViewModel {

    public ObservableField<ContactGroupChatWrapper> avatar                 = new ObservableField<>();
    public ObservableInt                            communityMarkVisibility = new ObservableInt(View.GONE);
    public ObservableField<String>                  name                   = new ObservableField<>("");
    public ObservableField<String>                  number                 = new ObservableField<>("");
    public ObservableInt                            numberVisibility       = new ObservableInt(View.VISIBLE);

    ContactGroupChatWrapper contactGC;
    private Context                                 context;
    ContactSelectionListener listener;

    public ContactItemViewModel(Context context) {
        this.context = context;
    }

    @DebugLog
    public void setContactGroupChatWrapper(ContactGroupChatWrapper contactGC) {
        this.contactGC = contactGC;
        avatar.set(contactGC);

        Contact contact = contactGC.getContact();

        // The mark shows only when the wrapper has a contact and that contact reports isUppTalk. A
        // wrapper with no contact gets GONE.
        communityMarkVisibility.set(contact != null && contact.isUppTalk() ? View.VISIBLE : View.GONE);
        name.set(contactGC.getName());

        // There are three cases. Group chats show a fixed label, wrappers with no networks hide
        // the number line, and all others show one chosen network. In the no-network case, number
        // keeps the text from the previous bind, but it stays hidden.
        if (contactGC.isGroupChat()) {
            numberVisibility.set(View.VISIBLE);
            number.set(context.getString(R.string.group_chat));
        } else if (contactGC.getNetworkList() == null || contactGC.getNetworkList().isEmpty()) {
            numberVisibility.set(View.GONE);
        } else {
            // setNetwork reads the network list from the stored contactGC, not from the contact
            // passed in, so contactGC must be assigned first, as it is above.
            setNetwork(contactGC.getContact());
        }
    }

    @DebugLog
    private void setNetwork(Contact contact) {
        Network defaultNetwork = DefaultNetworkUtils.getDefaultNetwork(context, contact);

        // Without a default network, take the first phone network, or the last network if none is a phone
        if (defaultNetwork == null) {
            List<Network> networks = contactGC.getNetworkList();
            defaultNetwork = networks.get(0);
            for (int i = 0; i < networks.size(); i++) {
                defaultNetwork = networks.get(i);
                if (defaultNetwork.isPhoneOrPlusNumber())
                    break;
            }
        }

        // Example: with networks [A, B] and neither a phone number, the loop ends on B and the
        // number line is hidden. If A is a phone number, A is chosen and shown.
        numberVisibility.set(defaultNetwork.isPhoneOrPlusNumber() ? View.VISIBLE : View.GONE);
        number.set(DefaultNetworkUtils.getNetworkFormattedName(defaultNetwork));
    }

    public void contactClicked(View view) {
        listener.onContactSelected(contactGC);
    }

    public void setListener(ContactSelectionListener listener) {
        this.listener = listener;
    }

    public interface ContactSelectionListener {

        void onContactSelected(ContactGroupChatWrapper contactGC);

        void onContactUnselected(ContactGroupChatWrapper contactGC);
    }
}
