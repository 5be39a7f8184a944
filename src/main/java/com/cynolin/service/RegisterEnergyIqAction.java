/*
 * Binds a SecondsRequestEvent at creation. It passes that event, together with each
 * EnergyVoiceServiceIQ received, to the static XMPPService._lambda$null$20. Making a new action
 * per event keeps each response paired with the event it was created for.
 */
package com.cynolin.service;

import com.cynolin.eventbus.events.SecondsRequestEvent;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;

import rx.functions.Action1;

final class RegisterEnergyIqAction implements Action1<EnergyVoiceServiceIQ> {
    private final SecondsRequestEvent event;

    private RegisterEnergyIqAction(final SecondsRequestEvent event) {
        this.event = event;
    }

    public static Action1<EnergyVoiceServiceIQ> create(final SecondsRequestEvent event) {
        return new RegisterEnergyIqAction(event);
    }

    @Override
    public void call(final EnergyVoiceServiceIQ energyVoiceServiceIQ) {
        XMPPService._lambda$null$20(event, energyVoiceServiceIQ);
    }
}
