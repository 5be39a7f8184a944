/*
 * Maps an EnergyVoiceServiceIQ to the Boolean from the static
 * XMPPService._lambda$getMaxCallSMSObs$7, passing the IQ on unchanged. The one static instance is
 * reused by every create call.
 */
package com.cynolin.service;

import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;

import rx.functions.Func1;

final class MaxCallSmsIqFunc implements Func1<EnergyVoiceServiceIQ, Boolean> {
    private static final MaxCallSmsIqFunc instance = new MaxCallSmsIqFunc();

    private MaxCallSmsIqFunc() {

    }

    public static Func1<EnergyVoiceServiceIQ, Boolean> create() {
        return instance;
    }

    @Override
    public Boolean call(final EnergyVoiceServiceIQ energyVoiceServiceIQ) {
        return XMPPService._lambda$getMaxCallSMSObs$7(energyVoiceServiceIQ);
    }
}
