/*
 * A Runnable wrapper that calls sendPendingsIQs on the XMPPService passed to create, so that call
 * can be handed to anything that runs Runnables.
 */
package com.cynolin.service;

final class SendPendingIqsTask implements Runnable {
    private final XMPPService service;

    private SendPendingIqsTask(final XMPPService service) {
        this.service = service;
    }

    public static Runnable create(final XMPPService service) {
        return new SendPendingIqsTask(service);
    }

    @Override
    public void run() {
        service.sendPendingsIQs();
    }
}
