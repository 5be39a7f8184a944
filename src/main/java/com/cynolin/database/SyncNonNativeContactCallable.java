/*
 * Holds a DataBase and two Contacts so that the sync logic can be handed to code that accepts a
 * Callable. call() passes contact first and otherContact second to
 * base._lambda$syncNonNativeContactWithNativeContact$0 and returns its result, letting any
 * exception propagate to the caller.
 */
package com.cynolin.database;

import com.cynolin.database.entities.Contact;

import java.util.concurrent.Callable;

// Callable that runs the contact sync body defined in DataBase
final class SyncNonNativeContactCallable implements Callable {
    private final DataBase base;
    private final Contact contact;
    private final Contact otherContact;

    private SyncNonNativeContactCallable(DataBase base, Contact contact, Contact otherContact) {
        this.base = base;
        this.contact = contact;
        this.otherContact = otherContact;
    }

    private static Callable getLambda(DataBase base, Contact contact, Contact otherContact) {
        return new SyncNonNativeContactCallable(base, contact, otherContact);
    }

    public static Callable create(DataBase base, Contact contact, Contact otherContact) {
        return new SyncNonNativeContactCallable(base, contact, otherContact);
    }

    @Override
    public Object call() throws Exception {
        // Swapping these two arguments would swap which contact the DataBase method treats as the
        // non-native one.
        return base._lambda$syncNonNativeContactWithNativeContact$0(contact, otherContact);
    }
}
