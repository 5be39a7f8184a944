/*
 * Wraps either a contact or a group chat so both can sit in one sorted list. Each constructor sets
 * one field and leaves the other null. Every accessor branches on whether contact is set and falls
 * back to the group chat otherwise.
 */
package com.cynolin.contactlist;

import android.support.annotation.NonNull;

import com.cynolin.database.entities.Contact;
import com.cynolin.database.entities.GroupChat;
import com.cynolin.database.entities.Network;

import hugo.weaving.DebugLog;

import java.util.List;

public class ContactGroupChatWrapper implements Comparable<ContactGroupChatWrapper> {
    private Contact contact;
    private GroupChat groupChat;

    public ContactGroupChatWrapper(Contact contact) {
        this.contact = contact;
        groupChat = null;
    }

    public ContactGroupChatWrapper(GroupChat groupChat) {
        this.groupChat = groupChat;
        contact = null;
    }

    @Override
    public int compareTo(@NonNull ContactGroupChatWrapper another) {
        // Compares by name without regard to case, so contacts and group chats interleave
        // alphabetically. For example, "anna" (a contact) sorts before "Bob" (a group chat). A
        // null name on this side throws.
        String name = contact != null? contact.getName() : groupChat.getName();
        return name.compareToIgnoreCase(another.contact != null ? another.contact.getName() : another.groupChat.getName());
    }

    public String getName() {
        return contact != null ? contact.getName() : groupChat.getName();
    }

    public boolean isGroupChat() {
        return groupChat != null;
    }

    @DebugLog
    public String getAvatar() {
        return contact != null ? contact.getAvatar() : groupChat.getAvatar();
    }

    public Contact getContact() {
        return contact;
    }

    public GroupChat getGroupChat() {
        return groupChat;
    }

    /**
     * A group chat always counts as true. A contact counts only when its own isUppTalk check
     * returns true.
     */
    public boolean isCynolin() {
        return groupChat != null || contact.isUppTalk();
    }

    public Long getId () {
        return contact != null? contact.getId() : groupChat.getId();
    }

    /**
     * Group chats carry no network lists, so both network getters return null for them rather than
     * an empty list. Callers must check for null before iterating.
     */
    public List<Network> getCynolinNetworks() {
        return contact != null ? contact.getCynolinNetworks() : null;
    }

    public List<Network> getNetworkList() {
        return contact != null ? contact.getNetworkList() : null;
    }

    @Override
    public String toString() {
        // The third text appears only when both fields are null, which happens only if a
        // constructor was given null.
        return contact != null ? "ContactGC is contact : " + contact :
                groupChat != null ? "ContactGC is groupchat : " + groupChat :
                "ContactGC is nothing!";
    }
}
