/*
 * A Runnable that calls _lambda$getMaximumCallSMS$8 on the captured service with the captured
 * string. Whatever later runs it uses the two values fixed when create was called.
 */
package com.cynolin.service;

final class MaximumCallSmsTask implements Runnable {
    private final XMPPService service;
    private final String value;

    private MaximumCallSmsTask(final XMPPService service, final String value) {
        this.service = service;
        this.value = value;
    }

    public static Runnable create(final XMPPService service, final String value) {
        return new MaximumCallSmsTask(service, value);
    }

    @Override
    public void run() {
        service._lambda$getMaximumCallSMS$8(value);

    }
}
