/*
 * Passes each JsonObject to the static XMPPService._lambda$connectWithXmppServer$17. The class has
 * no fields, so every create call returns the same shared instance.
 */
package com.cynolin.service;

import com.google.gson.JsonObject;

import rx.functions.Action1;

final class ConnectJsonAction implements Action1<JsonObject> {
    private static final ConnectJsonAction instance = new ConnectJsonAction();

    private ConnectJsonAction() {

    }

    public static Action1<JsonObject> create() {
        return instance;
    }

    @Override
    public void call(final JsonObject jsonObject) {
        XMPPService._lambda$connectWithXmppServer$17(jsonObject);
    }
}
