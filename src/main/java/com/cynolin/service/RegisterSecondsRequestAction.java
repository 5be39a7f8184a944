/*
 * Handles each SecondsRequestEvent by calling _lambda$registerToMainServiceRxBus$22 on the
 * captured XMPPService. The service reference is fixed per instance, and each create call returns
 * a new action bound to the service it was given.
 */
package com.cynolin.service;

import com.cynolin.eventbus.events.SecondsRequestEvent;

import rx.functions.Action1;

final class RegisterSecondsRequestAction implements Action1<SecondsRequestEvent> {
    private final XMPPService service;

    private RegisterSecondsRequestAction(final XMPPService service) {
        this.service = service;
    }

    public static Action1<SecondsRequestEvent> create(final XMPPService service) {
        return new RegisterSecondsRequestAction(service);
    }

    @Override
    public void call(final SecondsRequestEvent event) {
        service._lambda$registerToMainServiceRxBus$22(event);
    }
}
