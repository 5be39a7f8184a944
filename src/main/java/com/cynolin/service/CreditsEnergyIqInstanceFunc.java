/*
 * Works like CreditsEnergyIqFunc, but calls the instance method _lambda$getCreditsObs$13 on the
 * XMPPService captured at creation. Because of that service reference, create makes a new object
 * for each call.
 */
package com.cynolin.service;

import com.cynolin.smackx.stanza.iq.EnergyServiceIQ;

import rx.functions.Func1;

final class CreditsEnergyIqInstanceFunc implements Func1<EnergyServiceIQ, Boolean> {
    private final XMPPService service;

    private CreditsEnergyIqInstanceFunc(final XMPPService service) {
        this.service = service;
    }

    public static Func1<EnergyServiceIQ, Boolean> create(final XMPPService service) {
        return new CreditsEnergyIqInstanceFunc(service);
    }

    @Override
    public Boolean call(final EnergyServiceIQ energyServiceIQ) {
        return service._lambda$getCreditsObs$13(energyServiceIQ);
    }
}
