/*
 * Maps a dialable string to an Observable<String> through the static _lambda$getMaxCallSMSObs$5.
 * This differs from MaxCallSmsFunc, which targets $4 and yields Observable<Void>. One shared
 * instance serves every create call.
 */
package com.cynolin.service;

import rx.Observable;
import rx.functions.Func1;

final class MaxCallSmsSecondFunc implements Func1<String, Observable<String>> {
    private static final MaxCallSmsSecondFunc instance = new MaxCallSmsSecondFunc();

    private MaxCallSmsSecondFunc() {

    }

    public static Func1<String, Observable<String>> create() {
        return instance;
    }

    @Override
    public Observable<String> call(final String dialable) {
        return XMPPService._lambda$getMaxCallSMSObs$5(dialable);
    }
}
