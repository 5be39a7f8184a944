/*
 * A Smack PingFailedListener. When pingFailed fires, it calls _lambda$connectWithXmppServer$16 on
 * the XMPPService given to create. Each create call builds a new listener.
 */
package com.cynolin.service;

import org.jivesoftware.smackx.ping.PingFailedListener;

final class PingFailedHandler implements PingFailedListener {
    private final XMPPService service;

    private PingFailedHandler(final XMPPService service) {
        this.service = service;
    }

    public static PingFailedListener create(final XMPPService service) {
        return new PingFailedHandler(service);
    }

    @Override
    public void pingFailed() {
        service._lambda$connectWithXmppServer$16();
    }
}
