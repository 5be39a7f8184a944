/*
 * Passes each Void emission to the static XMPPService.ReconnectAlarmReceiver._lambda$onReceive$1.
 * A Void value can only be null. One shared instance serves every create call.
 */
package com.cynolin.service;

import rx.functions.Action1;

final class ReconnectOnReceiveAction implements Action1<Void> {
    private static final ReconnectOnReceiveAction instance = new ReconnectOnReceiveAction();

    private ReconnectOnReceiveAction() {

    }

    public static Action1<Void> create() {
        return instance;
    }

    @Override
    public void call(final Void aVoid) {
        XMPPService.ReconnectAlarmReceiver._lambda$onReceive$1(aVoid);
    }
}
