/*
 * Builds a new EnergyServiceIQ from the given jid string on every call, so no IQ object is shared
 * between emissions. The function itself is one reused instance.
 */
package com.cynolin.service;

import com.cynolin.smackx.stanza.iq.EnergyServiceIQ;

import rx.functions.Func1;

final class EnergyServiceIqFunc implements Func1<String, EnergyServiceIQ> {
    private static final EnergyServiceIqFunc instance = new EnergyServiceIqFunc();

    private EnergyServiceIqFunc() {

    }

    public static Func1<String, EnergyServiceIQ> create() {
        return instance;
    }

    @Override
    public EnergyServiceIQ call(final String jid) {
        return new EnergyServiceIQ(jid);
    }
}
