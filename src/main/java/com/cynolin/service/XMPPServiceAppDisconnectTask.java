/*
 * A Runnable that calls _lambda$appDisconnect$0 on the captured XMPPService when run. Each create
 * call binds a new task to the given service.
 */
package com.cynolin.service;

final class XMPPServiceAppDisconnectTask implements Runnable {
    private final XMPPService service;

    private XMPPServiceAppDisconnectTask(final XMPPService service) {
        this.service = service;
    }

    public static Runnable create(final XMPPService service) {
        return new XMPPServiceAppDisconnectTask(service);
    }

    @Override
    public void run() {
        service._lambda$appDisconnect$0();
    }
}
