/*
 * A Runnable that calls _lambda$XMPPConnFailedPOST$15 on the captured XMPPService when run. create
 * builds a new task for each call.
 */
package com.cynolin.service;

final class XmppConnFailedPostTask implements Runnable {
    private final XMPPService service;

    private XmppConnFailedPostTask(final XMPPService service) {
        this.service = service;
    }

    public static Runnable create(final XMPPService service) {
        return new XmppConnFailedPostTask(service);
    }

    @Override
    public void run() {
        service._lambda$XMPPConnFailedPOST$15();
    }
}
