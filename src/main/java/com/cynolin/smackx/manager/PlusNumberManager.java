/*
 * Talks to the plus-number service at the fixed address "plus.ym.ms" in steps. With no country it
 * lists countries, with a country it lists that country's areas and numbers, with an area it lists
 * that area's numbers, and setPlusNumber submits a chosen number. Every request goes through the
 * private getPlusNumbers(PlusNumberIQ). It sends only on a connected, authenticated connection and
 * waits for the reply with the same stanza id. The two query overloads turn that reply into a
 * NumbersRequestResult with an ok flag, the lists, and the error condition text when the reply is
 * an error.
 */
package com.cynolin.smackx.manager;

import com.cynolin.datatypes.plusnumber.Area;
import com.cynolin.datatypes.plusnumber.Country;
import com.cynolin.datatypes.plusnumber.NumbersRequestResult;
import com.cynolin.smackx.stanza.iq.PlusNumberIQ;

import hugo.weaving.DebugLog;

import java.util.ArrayList;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.StanzaFilter;
import org.jivesoftware.smack.filter.StanzaIdFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;

public class PlusNumberManager {


    private static final String TAG = "PlusNumberManager";
	/**
	 * Set by the constructor and used as is, so a null connection fails on the first request.
	 */
	private XMPPConnection xmppConnection = null;

	public PlusNumberManager(XMPPConnection connection) {

		this.xmppConnection = connection;

	}

	@DebugLog
	private PlusNumberIQ getPlusNumbers(PlusNumberIQ plusNumberStanza) {
		// Stays null when the connection is not connected or not authenticated, so callers get the
		// same null as for a missing reply.
		PlusNumberIQ plusNumberStanzaResult = null;
		if (xmppConnection.isConnected() && xmppConnection.isAuthenticated()) {

			// The recipient is set here for every request and overwrites any earlier setTo on the
			// stanza.
			plusNumberStanza.setTo("plus.ym.ms");

			StanzaFilter stanzaFilter = new StanzaIdFilter(plusNumberStanza.getStanzaId());
			// The collector is registered before the send so the reply cannot be missed.
			PacketCollector stanzaCollector = xmppConnection.createPacketCollector(stanzaFilter);
			try {
				xmppConnection.sendStanza(plusNumberStanza);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
				stanzaCollector.cancel();
				return null;
			}

			// Only a reply that parses as a PlusNumberIQ is returned; a timeout or another reply
			// gives null.
			try {
				IQ reply = stanzaCollector.nextResult();
				if (reply instanceof PlusNumberIQ) {
					plusNumberStanzaResult = (PlusNumberIQ) reply;
				}
			} finally {
				// The finally block cancels the collector even if waiting for the reply throws.
				stanzaCollector.cancel();
			}

		}

		return plusNumberStanzaResult;
	}

	
	public NumbersRequestResult getPlusNumbers(Country country) {

		NumbersRequestResult result = new NumbersRequestResult();
		PlusNumberIQ plusNumberStanzaResult = null;
		PlusNumberIQ plusNumberStanza = new PlusNumberIQ();

		// A null country selects the country-list query, a get with no country. Otherwise the
		// request is a set that carries the country.
		if(country==null){
			//We ask the server for the list of countries

			plusNumberStanza.setType(IQ.Type.get);

		} else {
			//We ask for areas and numbers from this country

			plusNumberStanza.setCountry(country);
			plusNumberStanza.setType(IQ.Type.set);

		}

		plusNumberStanzaResult = getPlusNumbers(plusNumberStanza);


		// Success needs a reply without an error. A null reply (not sent, no reply, or not a
		// PlusNumberIQ) gives ok false with no error text. An error reply gives ok false plus the
		// condition's text.
		if (plusNumberStanzaResult != null && plusNumberStanzaResult.getError() == null) {
			if(country==null){ //Response for list of Countries
				ArrayList<Country> list = plusNumberStanzaResult.getCountries();
				// A null list leaves the result's countries at whatever NumbersRequestResult
				// starts with.
				if (list != null) result.setCountries(list);
			} else { //Response for list of Areas
				ArrayList<Area> list = plusNumberStanzaResult.getAreas();
				if (list != null) result.setAreas(list);
			}

			// Numbers are copied for both queries, including the country-list query.
			result.setNumbers(plusNumberStanzaResult.getNumbers());
			result.setOk(true);
		} else {
			result.setOk(false);

			if (plusNumberStanzaResult != null && plusNumberStanzaResult.getError() != null) {
				XMPPError error = plusNumberStanzaResult.getError();
				result.setError(error.getCondition().toString());
			}
		}

		return result;
	}

    @DebugLog
	public NumbersRequestResult getPlusNumbers(Area area) {


		NumbersRequestResult result = new NumbersRequestResult();

		// A null area throws IllegalArgumentException before any stanza is built or sent.
		if (area == null) throw new IllegalArgumentException("The argument 'area' can't be null.");

		PlusNumberIQ plusNumberStanzaResult = null;
		PlusNumberIQ plusNumberStanza = new PlusNumberIQ();

		plusNumberStanza.setType(IQ.Type.set);
		plusNumberStanza.setArea(area);


		plusNumberStanzaResult = getPlusNumbers(plusNumberStanza);


		if (plusNumberStanzaResult != null && plusNumberStanzaResult.getError() == null) {
			ArrayList<com.cynolin.datatypes.plusnumber.Number> list = plusNumberStanzaResult.getNumbers();
			// Unlike the country query, the numbers list is set even when it is null.
			result.setNumbers(list);
			result.setOk(true);
		} else {
			result.setOk(false);

			if (plusNumberStanzaResult != null && plusNumberStanzaResult.getError() != null) {
				XMPPError error = plusNumberStanzaResult.getError();
				result.setError(error.getCondition().toString());
			}
		}

		return result;
	}
	
	
	/**
	 * Wraps the phone as a FREE Number and sends it as a set. It returns the raw PlusNumberIQ
	 * reply, or null, rather than a NumbersRequestResult. A null selectedPhone throws
	 * IllegalArgumentException before anything is sent.
	 */
	public PlusNumberIQ setPlusNumber(String selectedPhone) {


		
		com.cynolin.datatypes.plusnumber.Number selectedNumber = new com.cynolin.datatypes.plusnumber.Number(selectedPhone,com.cynolin.datatypes.plusnumber.Number.Type.FREE,null);
		
		if (selectedPhone == null) throw new IllegalArgumentException("The argument 'area' can't be null.");

		PlusNumberIQ plusNumberStanza = new PlusNumberIQ();

		plusNumberStanza.setType(IQ.Type.set);
		plusNumberStanza.setNumber(selectedNumber);
 
		return getPlusNumbers(plusNumberStanza);
	}
}
