/*
 * Event carrying a selection action type and three permission flags for resend, forward and copy,
 * read through canResend, canForward and canCopy.
 */
package com.cynolin.eventbus.events;

public class MessageSelectionEvent {

	private MessageSelectionEventType type;
	/**
	 * Both constructors assign all three flags, so these true initializers are always overwritten.
	 */
	private boolean canResend = true;
	private boolean canForward = true;
	private boolean canCopy = true;

	/**
	 * Type-only form: all three flags become false, for example new
	 * MessageSelectionEvent(SELECTION_END) reports canCopy() as false.
	 */
	public MessageSelectionEvent(MessageSelectionEventType type) {
		this.type = type;
		this.canResend = false;
		this.canForward = false;
		this.canCopy = false;
	}

	/**
	 * Full form, used when the flags must be stated explicitly.
	 */
	public MessageSelectionEvent(MessageSelectionEventType type,
	                             boolean canResend,
	                             boolean canForward,
	                             boolean canCopy) {
		this.type = type;
		this.canResend = canResend;
		this.canForward = canForward;
		this.canCopy = canCopy;
	}

	public MessageSelectionEventType getType() {
		return type;
	}

	public boolean canCopy() {
		return canCopy;
	}

	public boolean canResend() {
		return canResend;
	}

	public boolean canForward() {
		return canForward;
	}

	@Override
	public String toString() {
		return "MessageSelectionEvent{" +
				"type=" + type +
				", canResend=" + canResend +
				", canForward=" + canForward +
				", canCopy=" + canCopy +
				'}';
	}

	public enum MessageSelectionEventType {
		MESSAGE_ADDED,
		MESSAGE_REMOVED,
		SELECTION_END,
		COPY,
		DELETE,
		RESEND,
		FORWARD
	}


}
