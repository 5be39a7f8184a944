/*
 * Maps a Boolean to an Observable of EnergyServiceIQ by calling _lambda$getCreditsObs$10 on the
 * XMPPService captured at creation. It holds that service reference, so create builds a new
 * instance on each call.
 */
package com.cynolin.service;

import com.cynolin.smackx.stanza.iq.EnergyServiceIQ;

import rx.Observable;
import rx.functions.Func1;

final class CreditsBooleanInstanceFunc implements Func1<Boolean, Observable<EnergyServiceIQ>> {
    private final XMPPService service;

    private CreditsBooleanInstanceFunc(final XMPPService service) {
        this.service = service;
    }

    public static Func1<Boolean, Observable<EnergyServiceIQ>> create(final XMPPService service) {
        return new CreditsBooleanInstanceFunc(service);
    }

    @Override
    public Observable<EnergyServiceIQ> call(final Boolean aBoolean) {
        return service._lambda$getCreditsObs$10(aBoolean);
    }
}
