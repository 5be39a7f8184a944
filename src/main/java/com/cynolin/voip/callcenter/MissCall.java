/*
 * Remembers incoming session-initiate stanzas by sid, so that checkMissedCall can report whether a
 * later stanza with that sid matches one.
 */
package com.cynolin.voip.callcenter;

import com.cynolin.smackx.stanza.iq.JingleIQ;

import java.util.HashMap;

public class MissCall {
	
	HashMap <String,JingleIQ> calls;
	CallCenterEngine engine;
/**
 * Organiza las llamadas entrantes que no se aceptan.
 */
	public MissCall(CallCenterEngine engine) {
		this.engine = engine;
		calls = new HashMap <String,JingleIQ>();
	}
	
	public void checkMissedCallInit(JingleIQ jingle) {
		// A second init with the same sid replaces the first.
		calls.put(jingle.sid, jingle);
	}
	
	public boolean checkMissedCall(JingleIQ terminate) {
		JingleIQ missed = calls.get(terminate.sid);
		boolean exists = false;
		if(missed!=null) {
			// Removing the entry means each sid matches only once, and a repeat check returns
			// false.
			calls.remove(terminate.sid);
			exists = true;
		}
		return exists;
	}
		
}
