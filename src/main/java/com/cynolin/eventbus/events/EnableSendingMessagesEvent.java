/*
 * Event holding a single flag, set at construction and read through isMessageSendingEnabled, that
 * reports whether message sending is on or off.
 */
package com.cynolin.eventbus.events;

public class EnableSendingMessagesEvent {

	private boolean messageSendingEnabled;

	public EnableSendingMessagesEvent(boolean enabled) {
		this.messageSendingEnabled = enabled;
	}

	public boolean isMessageSendingEnabled() {
		return messageSendingEnabled;
	}

	@Override
	public String toString() {
		return "EnableSendingMessagesEvent{" +
				"messageSendingEnabled=" + messageSendingEnabled +
				'}';
	}
}
