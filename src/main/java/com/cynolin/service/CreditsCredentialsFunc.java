/*
 * Turns credentials into an Observable<Void> through the static
 * XMPPService._lambda$getCreditsObs$11. A single instance is built when the class loads and is
 * reused by every create call, because the function keeps no state.
 */
package com.cynolin.service;

import com.cynolin.datatypes.CynolinXMPPCredentials;

import rx.Observable;
import rx.functions.Func1;

final class CreditsCredentialsFunc implements Func1<CynolinXMPPCredentials, Observable<Void>> {
    private static final CreditsCredentialsFunc instance = new CreditsCredentialsFunc();

    private CreditsCredentialsFunc() {

    }

    public static Func1<CynolinXMPPCredentials, Observable<Void>> create() {
        return instance;
    }

    @Override
    public Observable<Void> call(final CynolinXMPPCredentials cynolinXMPPCredentials) {
        return XMPPService._lambda$getCreditsObs$11(cynolinXMPPCredentials);
    }
}
