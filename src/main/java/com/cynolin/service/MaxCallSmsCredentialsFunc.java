/*
 * Binds credentials at creation. For each dialable string, it returns the
 * Observable<EnergyVoiceServiceIQ> from the static
 * XMPPService._lambda$getMaxCallSMSObs$3(credentials, dialable). No service is captured because
 * the target is static. Each create call gives a new instance that holds its own credentials.
 */
package com.cynolin.service;

import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;

import rx.Observable;
import rx.functions.Func1;

final class MaxCallSmsCredentialsFunc implements Func1<String, Observable<EnergyVoiceServiceIQ>> {
    private final CynolinXMPPCredentials credentials;

    private MaxCallSmsCredentialsFunc(final CynolinXMPPCredentials credentials) {
        this.credentials = credentials;
    }

    public static Func1<String, Observable<EnergyVoiceServiceIQ>> create(final CynolinXMPPCredentials credentials) {
        return new MaxCallSmsCredentialsFunc(credentials);
    }

    @Override
    public Observable<EnergyVoiceServiceIQ> call(final String dialable) {
        return XMPPService._lambda$getMaxCallSMSObs$3(credentials, dialable);
    }
}
