/*
 * Queries a plus-number service over XMPP and turns the replies into PlusNumberResult objects.
 * Each public request builds a PlusNumberPacket: a GET with no country lists countries, a SET with
 * a country lists its areas, and a SET with an area lists numbers. The private getPlusNumbers
 * sends the packet and blocks until the reply with the same packet id arrives. The country and
 * area lists from the latest successful replies are cached in fields. setPlusNumber sends a FREE
 * number and returns the raw reply. Every request needs a connected, authenticated connection,
 * otherwise it fails with no error condition.
 */
package org.jivesoftware.smackx.manager;

import com.cynolin.datatypes.plus.PlusArea;
import com.cynolin.datatypes.plus.PlusCountry;
import com.cynolin.datatypes.plus.PlusNumber;
import com.cynolin.datatypes.plus.PlusNumberResult;
import com.cynolin.utils.logs.Logger;

import java.util.ArrayList;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.packet.PlusNumberPacket;

public class PlusNumberManager {
	private static final String TAG = "PlusNumberManager";

    private XMPPConnection xmppConnection;
    private String language;
    
    private ArrayList<PlusCountry> countries;
    private ArrayList<PlusArea> areas;


    public PlusNumberManager(XMPPConnection xmppConnection, String language) {
        this.xmppConnection = xmppConnection;
        this.language = language;
    }
    
    
    /**
     * Returns null without sending anything if the connection is not both connected and
     * authenticated, or if the send fails. Returns the reply, or null on timeout. Server errors
     * are only logged here, so callers must check getError themselves.
     */
    private PlusNumberPacket getPlusNumbers(PlusNumberPacket plusNumberPacketRequest){
    	PlusNumberPacket packet = null;
    	
    	if(xmppConnection.isConnected() && xmppConnection.isAuthenticated()){
    		plusNumberPacketRequest.setTo("plus.ym.ms");
    		plusNumberPacketRequest.setLanguage(language);
    		
        	// set pack filter
        	PacketIDFilter packetIdFilter = new PacketIDFilter(plusNumberPacketRequest.getPacketID());

        	// The collector is registered before sending so that a fast reply cannot arrive before
        	// anything is listening for its packet id. It is cancelled on every path to unregister
        	// it.
        	PacketCollector myCollector = xmppConnection.createPacketCollector(packetIdFilter);
        	try {
    			xmppConnection.sendPacket(plusNumberPacketRequest);
    		} catch (SmackException.NotConnectedException e) {
    			e.printStackTrace();
    			myCollector.cancel();
    			return null;
    		}
  
        	// Blocks for up to the connection's reply timeout.
        	packet = (PlusNumberPacket)myCollector.nextResult();
        	
        	// Remove the collector.
        	myCollector.cancel();
        	// A reply whose type is not RESULT is still returned as is. This check only logs it.
        	if(packet != null){
                XMPPError packetError = packet.getError();
                 if(packetError != null){    				
                     Logger.debug(TAG, "XMPP Error ==> " +packetError.getCondition());
                 } else if (packet.getType() != IQ.Type.RESULT) {
                 	Logger.debug(TAG, "Crazy error?!?!?!?! Xmpp server doesn't return an IQ of type RESULT!!");
                 }
        	}
    	}
    	return packet;
    	
    }
    
    
    /**
     * A null country sends a GET and caches the returned country list. A non-null country sends a
     * SET and caches that country's areas.
     */
    public PlusNumberResult getPlusNumbers(PlusCountry country){
    	PlusNumberResult result = new PlusNumberResult();
    	PlusNumberPacket request = new PlusNumberPacket();
    
    	if(country == null) {
    		request.setType(IQ.Type.GET);
    	} else {
    		request.setCountry(country);
    		request.setType(IQ.Type.SET);
    	}

    	PlusNumberPacket response = getPlusNumbers(request);
    	
		if(response != null && response.getError() == null) {
			if(country == null) {
				this.countries = response.getCountries();
			} else {
				this.areas = response.getAreas();
			}
			
			result.setNumbers(response.getNumbers());
			result.setSuccess(true);
		} else {
			result.setSuccess(false);
			if (response != null && response.getError() != null) {
				result.setError(response.getError().getCondition());
			}
		}
  
    	return result;
    }
    
    /**
     * Rejects a null area before any network use, then sends a SET whose child element describes
     * the area, and returns the numbers offered for it.
     */
    public PlusNumberResult getPlusNumbers(PlusArea area){
    	PlusNumberResult result = new PlusNumberResult();
    	
    	if(area == null){
    		throw new IllegalArgumentException("The argument 'area' can't be null.");
    	}
    	    	
    	PlusNumberPacket request = new PlusNumberPacket();
    	
    	request.setType(IQ.Type.SET);
    	request.setArea(area);
    	    	    	
    	PlusNumberPacket response = getPlusNumbers(request);
    	
		if(response != null && response.getError() == null) {
			result.setNumbers(response.getNumbers());
			result.setSuccess(true);
		} else {
			result.setSuccess(false);
			if (response != null && response.getError() != null) {
				result.setError(response.getError().getCondition());
			}
		}

    	return result;
    }
    
    
    /**
     * Returns the areas from the last successful country query. It is null until such a query
     * succeeds.
     */
    public ArrayList<PlusArea> getAreas(){
    	return this.areas;
    }


	/**
	 * Sends a SET carrying the given number as a FREE number. Returns the raw reply packet, or
	 * null under the same conditions as the private getPlusNumbers.
	 */
	public PlusNumberPacket setPlusNumber(String plusNumber) {
		PlusNumber pNumber = new PlusNumber(plusNumber, PlusNumber.NumberType.FREE, null);
		if(plusNumber == null){
			throw new IllegalArgumentException("The argument 'area' can't be null.");
		}
		
		PlusNumberPacket request = new PlusNumberPacket();
    	
    	request.setType(IQ.Type.SET);
    	request.setNumber(pNumber);
    	    	    	
    	PlusNumberPacket response = getPlusNumbers(request);
    	
    	return response;
	}


}
