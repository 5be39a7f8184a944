/*
 * Turns a string into an Observable of CynolinXMPPCredentials through the static
 * XMPPService._lambda$getMaxCallSMSObs$2, so a chain can move from a string value to credentials.
 * With no fields, create always returns the same single instance.
 */
package com.cynolin.service;

import com.cynolin.datatypes.CynolinXMPPCredentials;

import rx.Observable;
import rx.functions.Func1;

final class MaxCallSmsStringFunc implements Func1<String, Observable<CynolinXMPPCredentials>> {
    private static final MaxCallSmsStringFunc instance = new MaxCallSmsStringFunc();

    private MaxCallSmsStringFunc() {

    }

    public static Func1<String, Observable<CynolinXMPPCredentials>> create() {
        return instance;
    }

    @Override
    public Observable<CynolinXMPPCredentials> call(final String s) {
        return XMPPService._lambda$getMaxCallSMSObs$2(s);
    }
}
