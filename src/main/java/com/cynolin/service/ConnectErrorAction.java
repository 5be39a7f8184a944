/*
 * Sends an RxJava error, with the credentials captured at creation, to XMPPService's
 * _lambda$connectWithXmppServer$18. Each create call builds a new instance bound to one service
 * and one credentials object.
 */
package com.cynolin.service;

import com.cynolin.datatypes.CynolinXMPPCredentials;

import rx.functions.Action1;

final class ConnectErrorAction implements Action1<Throwable> {
    private final XMPPService service;
    private final CynolinXMPPCredentials credentials;

    private ConnectErrorAction(final XMPPService service, final CynolinXMPPCredentials credentials) {
        this.service = service;
        this.credentials = credentials;
    }

    public static Action1<Throwable> create(final XMPPService service, final CynolinXMPPCredentials credentials) {
        return new ConnectErrorAction(service, credentials);
    }

    /**
     * The throwable is passed on as received; nothing here handles, wraps or logs it.
     */
    @Override
    public void call(final Throwable throwable) {
        service._lambda$connectWithXmppServer$18(credentials, throwable);
    }
}
