/*
 * Checked exception for call failures, with two public static message strings beside the message
 * and no-message constructors.
 */
package com.cynolin.voip.callcenter.exception;

/**
 * Error en llamadas
 */
public class CallException extends Exception{
	
	private static final long serialVersionUID = 1L;
	public static String exErrorSend = "No se ha podido enviar el jingle";
	public static String exErrorStartConversation = "No se ha podido iniciar la llamada";
	
	public CallException(String s) {
		super(s);
	}
	
	public CallException() {
		super();
	}
	

}
