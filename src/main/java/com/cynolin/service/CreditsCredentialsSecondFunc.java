/*
 * Turns credentials into an Observable<Void> through the static
 * XMPPService._lambda$getCreditsObs$12. The types match CreditsCredentialsFunc, but the target
 * differs ($11 there), so the two cannot replace each other. create returns one shared instance.
 */
package com.cynolin.service;

import com.cynolin.datatypes.CynolinXMPPCredentials;

import rx.Observable;
import rx.functions.Func1;

final class CreditsCredentialsSecondFunc implements Func1<CynolinXMPPCredentials, Observable<Void>> {
    private static final CreditsCredentialsSecondFunc instance = new CreditsCredentialsSecondFunc();

    private CreditsCredentialsSecondFunc() {

    }

    public static Func1<CynolinXMPPCredentials, Observable<Void>> create() {
        return instance;
    }

    @Override
    public Observable<Void> call(final CynolinXMPPCredentials cynolinXMPPCredentials) {
        return XMPPService._lambda$getCreditsObs$12(cynolinXMPPCredentials);
    }
}
