package com.cynolin.voip.callcenter.exception;

/**
 * Error del centro de llamadas
 */
public class CallCenterException extends Exception{

	private static final long serialVersionUID = 1L;
	/**
	 * A call is asked to start (or be accepted) while another one is still going on, or there is
	 * no call to accept.
	 */
	public static String exOtherCallInit = "Ya hay otra llamada iniciada";

	public CallCenterException(String s) {
		super(s);
	}

	public CallCenterException() {
		super();
	}

}
