/*
 * Passes an EnergyServiceIQ to the static XMPPService._lambda$getCreditsObs$14 and returns its
 * Boolean unchanged. With no fields, every create call reuses one instance built when the class
 * loads.
 */
package com.cynolin.service;

import com.cynolin.smackx.stanza.iq.EnergyServiceIQ;

import rx.functions.Func1;

final class CreditsEnergyIqFunc implements Func1<EnergyServiceIQ, Boolean> {
    private static final CreditsEnergyIqFunc instance = new CreditsEnergyIqFunc();

    private CreditsEnergyIqFunc() {

    }

    public static Func1<EnergyServiceIQ, Boolean> create() {
        return instance;
    }

    @Override
    public Boolean call(final EnergyServiceIQ energyServiceIQ) {
        return XMPPService._lambda$getCreditsObs$14(energyServiceIQ);
    }
}
