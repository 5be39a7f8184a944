/*
 * Has the same types as MaxCallSmsCredentialsFunc, but calls the instance method
 * _lambda$getMaxCallSMSObs$6 on the captured XMPPService, passing the captured credentials first
 * and the dialable string second. Both references are final, so an existing instance cannot be
 * pointed at other credentials; to use different ones, call create again.
 */
package com.cynolin.service;

import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;

import rx.Observable;
import rx.functions.Func1;

final class MaxCallSmsCredentialsInstanceFunc implements Func1<String, Observable<EnergyVoiceServiceIQ>> {
    private final XMPPService service;
    private final CynolinXMPPCredentials credentials;

    private MaxCallSmsCredentialsInstanceFunc(final XMPPService service, final CynolinXMPPCredentials credentials) {
        this.service = service;
        this.credentials = credentials;
    }

    public static Func1<String, Observable<EnergyVoiceServiceIQ>> create(final XMPPService service, final CynolinXMPPCredentials credentials) {
        return new MaxCallSmsCredentialsInstanceFunc(service, credentials);
    }

    @Override
    public Observable<EnergyVoiceServiceIQ> call(final String dialable) {
        return service._lambda$getMaxCallSMSObs$6(credentials, dialable);
    }
}
