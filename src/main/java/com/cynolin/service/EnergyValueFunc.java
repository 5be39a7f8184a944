/*
 * Pulls the energy value out of an EnergyServiceIQ. A null IQ fails with a NullPointerException
 * inside call. The one shared instance comes from create.
 */
package com.cynolin.service;

import com.cynolin.smackx.stanza.iq.EnergyServiceIQ;

import rx.functions.Func1;

final class EnergyValueFunc implements Func1<EnergyServiceIQ, Float> {
    private static final EnergyValueFunc instance = new EnergyValueFunc();

    private EnergyValueFunc() {

    }

    public static Func1<EnergyServiceIQ, Float> create() {
        return instance;
    }

    @Override
    public Float call(final EnergyServiceIQ energyServiceIQ) {
        return energyServiceIQ.getEnergyValue();
    }
}
