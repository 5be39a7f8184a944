/*
 * Maps a Boolean to the Observable<Void> returned by the static
 * XMPPService._lambda$getCreditsObs$9. It keeps no state, so create always returns the same shared
 * instance.
 */
package com.cynolin.service;

import rx.Observable;
import rx.functions.Func1;

final class CreditsBooleanFunc implements Func1<Boolean, Observable<Void>> {
    private static final CreditsBooleanFunc instance = new CreditsBooleanFunc();

    private CreditsBooleanFunc() {

    }

    public static Func1<Boolean, Observable<Void>> create() {
        return instance;
    }

    @Override
    public Observable<Void> call(final Boolean aBoolean) {
        return XMPPService._lambda$getCreditsObs$9(aBoolean);
    }
}
