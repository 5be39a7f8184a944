/*
 * Passes a Throwable unchanged to the static XMPPService._lambda$registerToMainServiceRxBus$23. It
 * has no state, so every create call returns the same instance.
 */
package com.cynolin.service;

import rx.functions.Action1;

final class RegisterErrorAction implements Action1<Throwable> {
    private static final RegisterErrorAction instance = new RegisterErrorAction();

    private RegisterErrorAction() {

    }

    public static Action1<Throwable> create() {
        return instance;
    }

    @Override
    public void call(final Throwable throwable) {
        XMPPService._lambda$registerToMainServiceRxBus$23(throwable);
    }
}
