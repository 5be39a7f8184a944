/*
 * Event pairing a Conversation with a NEW, UPDATE or DELETE type, the element type carried by
 * RxConversationFeed; the constructor sets both values and no method changes them afterwards.
 */
package com.cynolin.eventbus.events;

import com.cynolin.database.entities.Conversation;

public class ConversationEvent {
	
	private ConversationEventType type;
	private Conversation conversation;
	
	public ConversationEvent(ConversationEventType type, Conversation conversation) {
		this.type = type;
		this.conversation = conversation;
	}
	
	public ConversationEventType getType() {
		return type;
	}
	
	public Conversation getConversation() {
		return conversation;
	}

	@Override
	public String toString() {
		return "ConversationEvent : type = " + type + ", conversation = " + conversation;
	}

	public enum ConversationEventType {

		NEW,
		UPDATE,
		DELETE;
	}
}
