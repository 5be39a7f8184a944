/*
 * Holds a DataBase and a Contact so that the insert logic can be handed to code that accepts a
 * Callable. call() forwards the contact to base._lambda$insertContact$1 and returns whatever that
 * method returns.
 */
package com.cynolin.database;

import com.cynolin.database.entities.Contact;

import java.util.concurrent.Callable;

// Callable that runs the contact insert body defined in DataBase
final class InsertContactCallable implements Callable {
    private final DataBase base;
    private final Contact contact;

    private InsertContactCallable(DataBase base, Contact contact) {
        this.base = base;
        this.contact = contact;
    }

    private static Callable getLambda(DataBase base, Contact contact) {
        return new InsertContactCallable(base, contact);
    }

    /**
     * The constructor is private, so instances are created only here or through getLambda, both
     * with the same arguments.
     */
    public static Callable create(DataBase base, Contact contact) {
        return new InsertContactCallable(base, contact);
    }

    @Override
    public Object call() throws Exception {
        return base._lambda$insertContact$1(contact);
    }
}
