/*
 * Holds a string and calls the static XMPPService._lambda$getMaxCallSMSObs$1(value) only when call
 * runs, so creation itself does no work. Each call invokes the target again with the same captured
 * value.
 */
package com.cynolin.service;

import rx.Observable;
import rx.functions.Func0;

final class MaxCallSmsObsSupplier implements Func0<Observable<Boolean>> {
    private final String value;

    private MaxCallSmsObsSupplier(final String value) {
        this.value = value;
    }

    public static Func0<Observable<Boolean>> create(final String value) {
        return new MaxCallSmsObsSupplier(value);
    }

    @Override
    public Observable<Boolean> call() {
        return XMPPService._lambda$getMaxCallSMSObs$1(value);
    }
}
