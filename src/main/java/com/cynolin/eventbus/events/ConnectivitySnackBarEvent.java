/*
 * Event carrying one of four connectivity states, set once in the constructor and read through
 * getType; toString includes the state for logging.
 */
package com.cynolin.eventbus.events;

public class ConnectivitySnackBarEvent {

	private ConnectivitySnackBarEventType type;

	public ConnectivitySnackBarEvent(ConnectivitySnackBarEventType type) {
		this.type = type;
	}

	public ConnectivitySnackBarEventType getType() {
		return type;
	}

	@Override
	public String toString() {
		return "ConnectivitySnackBarEvent{" +
				"type=" + type +
				'}';
	}

	public enum ConnectivitySnackBarEventType {
		CONNECTING,
		CONNECTED,
		DISCONNECTED,
		NO_INTERNET
	}
}
