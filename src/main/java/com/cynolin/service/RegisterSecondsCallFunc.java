/*
 * Captures an XMPPService and a SecondsRequestEvent. Only when call runs does it ask that
 * service's _lambda$null$19 for an Observable<EnergyVoiceServiceIQ> for the captured event.
 * Creation does no work, and each call invokes that method again with the same event.
 */
package com.cynolin.service;

import com.cynolin.eventbus.events.SecondsRequestEvent;
import com.cynolin.smackx.stanza.iq.EnergyVoiceServiceIQ;

import rx.Observable;
import rx.functions.Func0;

final class RegisterSecondsCallFunc implements Func0<Observable<EnergyVoiceServiceIQ>> {
    private final XMPPService service;
    private final SecondsRequestEvent event;

    private RegisterSecondsCallFunc(final XMPPService service, final SecondsRequestEvent event) {
        this.service = service;
        this.event = event;
    }

    public static Func0<Observable<EnergyVoiceServiceIQ>> create(final XMPPService service, final SecondsRequestEvent event) {
        return new RegisterSecondsCallFunc(service, event);
    }

    @Override
    public Observable<EnergyVoiceServiceIQ> call() {
        return service._lambda$null$19(event);
    }
}
