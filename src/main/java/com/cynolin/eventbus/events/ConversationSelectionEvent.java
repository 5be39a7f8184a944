/*
 * Event carrying an END or DELETE selection type chosen at construction and read back through
 * getConversationSelectionType.
 */
package com.cynolin.eventbus.events;

public class ConversationSelectionEvent {

	private ConversationSelectionType conversationSelectionType;

	public ConversationSelectionEvent(ConversationSelectionType type) {
		this.conversationSelectionType = type;
	}

	public ConversationSelectionType getConversationSelectionType() {
		return conversationSelectionType;
	}

	public enum ConversationSelectionType {
		END,
		DELETE
	}
}
