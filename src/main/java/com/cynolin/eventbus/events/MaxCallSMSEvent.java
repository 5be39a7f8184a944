/*
 * Event bundling a responder, an error flag, a call type, status and seconds limit, and an SMS
 * type, status and count limit; every field is set only by the constructor and read through
 * getters.
 */
package com.cynolin.eventbus.events;

public class MaxCallSMSEvent {

	private String responder;

	private boolean hasError;
    private String typeCall;
    private String statusCall;
    private int maxSeconds;

    private String typeSMS;
    private String statusSMS;
    private int maxAmountSMS;

    /**
     * Parameter order is responder, hasError, then the three call values, then the three SMS
     * values; the adjacent String parameters compile in any order, so swapped arguments are not
     * caught.
     */
    public MaxCallSMSEvent(String responder, boolean hasError, String typeCall, String statusCall, int maxSeconds, String typeSMS, String statusSMS, int maxAmountSMS) {
	    this.responder = responder;
        this.hasError = hasError;
        this.typeCall = typeCall;
        this.statusCall = statusCall;
        this.maxSeconds = maxSeconds;
        this.typeSMS = typeSMS;
        this.statusSMS = statusSMS;
        this.maxAmountSMS = maxAmountSMS;
    }

    public int getMaxAmountSMS() {
        return maxAmountSMS;
    }

    public String getStatusSMS() {
        return statusSMS;
    }

    public String getTypeSMS() {
        return typeSMS;
    }

    public int getMaxSeconds() {
        return maxSeconds;
    }

    public String getStatusCall() {
        return statusCall;
    }

    public String getTypeCall() {
        return typeCall;
    }

    public boolean isHasError() {
        return hasError;
    }

    public String getResponder() {
	    return responder;
    }

	/**
	 * String fields are wrapped in quotes so an empty string shows as '' in logs rather than
	 * vanishing.
	 */
	@Override
	public String toString() {
		return "MaxCallSMSEvent{" +
				"responder='" + responder + '\'' +
				", hasError=" + hasError +
				", typeCall='" + typeCall + '\'' +
				", statusCall='" + statusCall + '\'' +
				", maxSeconds=" + maxSeconds +
				", typeSMS='" + typeSMS + '\'' +
				", statusSMS='" + statusSMS + '\'' +
				", maxAmountSMS=" + maxAmountSMS +
				'}';
	}
}
