/*
 * Holds two observable visibility values for the contact list screen. Loading starts visible and
 * the empty layout starts hidden, and loadContacts restores that state. setContacts hides the
 * loader and shows the empty layout only when the list has zero items.
 */
package com.cynolin.contactlist;

import android.databinding.ObservableField;
import android.support.annotation.NonNull;
import android.view.View;

import hugo.weaving.DebugLog;

import java.util.List;

import javax.inject.Inject;

public class ContactListViewModel {
    public ObservableField<Integer> loadVisibility;
    public ObservableField<Integer> emptyLayoutVisibility;

    @Inject
    public ContactListViewModel() {
        loadVisibility = new ObservableField<>(View.VISIBLE);
        emptyLayoutVisibility = new ObservableField<>(View.GONE);
    }

    @DebugLog
    public void loadContacts() {
        loadVisibility.set(View.VISIBLE);
        emptyLayoutVisibility.set(View.GONE);
    }

    @DebugLog
    public void setContacts(@NonNull List<ContactGroupChatWrapper> list) {
        loadVisibility.set(View.GONE);
        emptyLayoutVisibility.set(list.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
