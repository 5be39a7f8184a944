/*
 * The error counterpart of ReconnectOnReceiveAction. It passes a Throwable to the static
 * ReconnectAlarmReceiver._lambda$onReceive$2 without wrapping it. create returns one shared
 * instance.
 */
package com.cynolin.service;

import rx.functions.Action1;

final class ReconnectOnReceiveErrorAction implements Action1<Throwable> {
    private static final ReconnectOnReceiveErrorAction instance = new ReconnectOnReceiveErrorAction();

    private ReconnectOnReceiveErrorAction() {

    }

    public static Action1<Throwable> create() {
        return instance;
    }

    @Override
    public void call(final Throwable throwable) {
        XMPPService.ReconnectAlarmReceiver._lambda$onReceive$2(throwable);
    }
}
