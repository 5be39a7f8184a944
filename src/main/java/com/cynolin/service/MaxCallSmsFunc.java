/*
 * Maps a dialable string to an Observable<Void> through the static
 * XMPPService._lambda$getMaxCallSMSObs$4. It holds no state, so create returns one shared
 * instance.
 */
package com.cynolin.service;

import rx.Observable;
import rx.functions.Func1;

final class MaxCallSmsFunc implements Func1<String, Observable<Void>> {
    private static final MaxCallSmsFunc instance = new MaxCallSmsFunc();

    private MaxCallSmsFunc() {

    }

    public static Func1<String, Observable<Void>> create() {
        return instance;
    }

    @Override
    public Observable<Void> call(final String dialable) {
        return XMPPService._lambda$getMaxCallSMSObs$4(dialable);
    }
}
