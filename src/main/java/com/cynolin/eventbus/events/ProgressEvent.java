/*
 * Event holding one boolean set at construction, read through isProgress and printed by toString.
 */
package com.cynolin.eventbus.events;

public class ProgressEvent {

	private boolean progress;

	public ProgressEvent(boolean enabled) {
		this.progress = enabled;
	}

	public boolean isProgress() {
		return progress;
	}

	@Override
	public String toString() {
		return "ProgressEvent{" +
				"progress=" + progress +
				'}';
	}
}
