/*
 * Event for a username that is either a REQUEST or a RESULT, with the constructor chosen deciding
 * which.
 */
package com.cynolin.eventbus.events;

public class UserAvailabilityEvent {

	private UserAvailabilityEventType type;
	private String username;
	private boolean available;

	/**
	 * Request form: available stays at its default false, so isAvailable is meaningful only when
	 * getType returns RESULT.
	 */
	public UserAvailabilityEvent(String username) {
		this.type = UserAvailabilityEventType.REQUEST;
		this.username = username;
	}

	/**
	 * Result form: records the availability answer for the username.
	 */
	public UserAvailabilityEvent(boolean available, String username) {
		this.type = UserAvailabilityEventType.RESULT;
		this.available = available;
		this.username = username;
	}

	public boolean isAvailable() {
		return available;
	}

	public String getUsername() {
		return username;
	}

	public UserAvailabilityEventType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "UserAvailabilityEvent{" +
				"type=" + type +
				", username='" + username + '\'' +
				", available=" + available +
				'}';
	}

	public enum UserAvailabilityEventType {
		REQUEST,
		RESULT
	}
}
