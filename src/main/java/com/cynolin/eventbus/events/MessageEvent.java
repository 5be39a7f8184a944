package com.cynolin.eventbus.events;

import com.cynolin.database.entities.Message;

/**
 * Posted on RxMessagesFeed whenever a stored message is added, changed or removed. The type tells
 * subscribers which of the three happened to message.
 */
public class MessageEvent {

	private MessageEventType type;
	private Message message;

	public MessageEvent(MessageEventType type, Message message) {
		this.type = type;
		this.message = message;
	}

	public MessageEventType getType() {
		return type;
	}

	public Message getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "MessageEvent : type = " + type + ", message = " + message;
	}

	public enum MessageEventType {
		NEW,
		UPDATE,
		DELETE;
	}
}
