/*
 * Passes a Throwable unchanged to the static XMPPService._lambda$null$21, a different target from
 * RegisterErrorAction. One shared instance serves every create call.
 */
package com.cynolin.service;

import rx.functions.Action1;

final class RegisterNullErrorAction implements Action1<Throwable> {
    private static final RegisterNullErrorAction instance = new RegisterNullErrorAction();

    private RegisterNullErrorAction() {

    }

    public static Action1<Throwable> create() {
        return instance;
    }

    @Override
    public void call(final Throwable throwable) {
        XMPPService._lambda$null$21(throwable);
    }
}
