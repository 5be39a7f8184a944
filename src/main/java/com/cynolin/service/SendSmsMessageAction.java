/*
 * Passes each Message to the static XMPPService.SendSmsFromNativeThread._lambda$run$0. It captures
 * nothing, so create returns the single shared instance.
 */
package com.cynolin.service;

import com.cynolin.database.entities.Message;

import rx.functions.Action1;

final class SendSmsMessageAction implements Action1<Message> {
    private static final SendSmsMessageAction instance = new SendSmsMessageAction();

    private SendSmsMessageAction() {

    }

    public static Action1<Message> create() {
        return instance;
    }

    @Override
    public void call(final Message message) {
        XMPPService.SendSmsFromNativeThread._lambda$run$0(message);
    }
}
