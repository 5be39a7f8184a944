/*
 * Captures a ReconnectAlarmReceiver and, only when call runs, returns that receiver's
 * _lambda$onReceive$0 Observable<Void>. Unlike its static neighbours it needs a receiver instance,
 * so create builds a new supplier each time.
 */
package com.cynolin.service;

import com.cynolin.service.XMPPService.ReconnectAlarmReceiver;

import rx.Observable;
import rx.functions.Func0;

final class ReconnectOnReceiveSupplier implements Func0<Observable<Void>> {
    private final ReconnectAlarmReceiver receiver;

    private ReconnectOnReceiveSupplier(final ReconnectAlarmReceiver receiver) {
        this.receiver = receiver;
    }

    public static Func0<Observable<Void>> create(final ReconnectAlarmReceiver receiver) {
        return new ReconnectOnReceiveSupplier(receiver);
    }

    @Override
    public Observable<Void> call() {
        return receiver._lambda$onReceive$0();
    }
}
