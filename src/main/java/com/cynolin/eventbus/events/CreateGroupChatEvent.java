package com.cynolin.eventbus.events;

import com.cynolin.database.entities.Contact;

import java.util.List;

/**
 * Asks for a new group chat with the selected contacts.
 */
public class CreateGroupChatEvent {

    private List<Contact> contactList;

    public CreateGroupChatEvent(List<Contact> contactList) {
        this.contactList = contactList;
    }

    public List<Contact> getContactList() {
        return contactList;
    }
}
