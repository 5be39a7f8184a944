/*
 * Defines an IQ stanza that carries a purchase as a payment child element in its own namespace,
 * plus a provider that reads such stanzas back. The full constructor stores the product, purchase,
 * transaction, IP and platform values along with the addressing. toXML writes the iq envelope by
 * hand and then inserts getChildElementXML and any error. Only a SET request puts attributes on
 * the payment element. A missing purchase id becomes FAKE, which is written back into the field.
 * doQuery sets addressing and type and sends the stanza. Provider fills a fresh instance from the
 * iq's to/from and the payment attributes.
 */
package org.jivesoftware.smackx.packet;

import com.cynolin.utils.logs.Logger;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@SuppressWarnings("rawtypes")
public class PaymentService  extends IQ {
    /**
     * Public, static and not final. It holds the class name and is used as the log tag.
     */
    public static String TAG = PaymentService.class.getName();

    public static final String NAMESPACE = "com.cynolin.payment#purchase";
    public static final String TAG_CHILD = "payment";
	public static final String TAG_IQ = "iq";
	public static final String PURCHASE_ID = "purchase-id";
	public static final String PRODUCT_ID = "product-id";
	public static final String TRANSACTION_ID = "transaction-id";
	public static final String IP = "ip";
	public static final String PLATFORM = "platform";
	public static final String PURCHASE_ID_FAKE = "FAKE";
	
	/**
	 * The id captured by the full constructor. toXML writes this value and doQuery reapplies it,
	 * instead of reading the IQ's current id. Instances made with the no-arg constructor (as
	 * Provider does) leave it null, so their XML has no id attribute.
	 */
	private String packetId;
	/**
	 * Request type kept apart from the IQ type. It decides the shape of the child element, and
	 * toXML falls back to getType() when it is null.
	 */
	public IQ.Type typeRequest;

	public String purchaseId;
	public String productId;
	public String platform;
	private String ip;
	private String transactionId;

    public  PaymentService() {

    }

	/**
	 * The type is stored both as typeRequest and as the IQ type, so serialization and the IQ
	 * agree.
	 */
	public PaymentService(@SuppressWarnings("hiding") Type typeRequest, String to, String productId, String purchaseId, String platform, String ip, String transactionId) {
		this.typeRequest = typeRequest;
		// Reads the id the IQ reports right after construction and sets it back explicitly, so
		// toXML and doQuery use one fixed value.
		this.packetId = getPacketID();
		this.setPacketID(packetId);
		this.setProductId(productId);
		this.setPurchaseId(purchaseId);
		this.setPlatform(platform);
		this.setTransactionId(transactionId);
		this.setIp(ip);
		this.setTo(to);
		this.setType(typeRequest);

	}
	
	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public void setPurchaseId(String purchaseId) {
		this.purchaseId = purchaseId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getPacketId() {
		return packetId;
	}

	public IQ.Type getTypeRequest() {
		return typeRequest;
	}

	public void setTypeRequest(IQ.Type typeRequest) {
		this.typeRequest = typeRequest;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}
    
	/**
     * Returns the information we are looking for<br>
     * @return the information we are looking for
     */
	public String toXML() {
		// Builds the stanza manually, not through IQ's own serializer, so that the id comes from
		// the packetId field. The to and from values are XML-escaped.
		StringBuilder buf = new StringBuilder();
		buf.append("<" + TAG_IQ + " ");
       
		if (packetId!=null)
			buf.append("id=\"" + packetId + "\" ");
		if (getTo() != null) {
			buf.append("to=\"").append(StringUtils.escapeForXML(getTo())).append("\" ");
        }
        if (getFrom() != null) {
            buf.append("from=\"").append(StringUtils.escapeForXML(getFrom())).append("\" ");
        }
        
        // This must run before getChildElementXML below. That method reads typeRequest, so an
        // instance built without a request type serializes its child using the IQ type it adopts
        // here. The adopted value is stored in the field permanently.
        if (typeRequest==null)
        	typeRequest=this.getType();
        
        if (typeRequest != null) {
            buf.append("type=\"").append(getTypeRequest()).append("\">");
        }
        String queryChildElement=getChildElementXML();
        if (queryChildElement!=null)
        	buf.append(queryChildElement);
        // Any error element goes after the payment child and inside the iq element.
        XMPPError error = getError();
        if (error != null) {
            buf.append(error.toXML());
        }
        buf.append("</" + TAG_IQ + ">");
		Logger.debug(TAG, "toXML getError" + getError());

        return buf.toString();
	}


	/**
	 * Only SET carries attributes. Every other type, RESULT included, yields an empty payment
	 * element. Example: a SET with productId "p1" and all other fields null gives <payment
	 * xmlns='com.cynolin.payment#purchase' product-id='p1' purchase-id='FAKE' ></payment>.
	 */
	public String getChildElementXML() {
		String purchase=null;
		
		// typeRequest is read directly, so the child's shape depends on the request type even when
		// the IQ type was later changed by doQuery.
		if (typeRequest==Type.SET){
			String attributes = " ";

			if (productId != null){
				// This is an assignment, not an append, which is safe only because productId is
				// the first attribute written. The string always starts and ends with a space, so
				// the attributes join cleanly with no separators.
				attributes = " " + PRODUCT_ID + "='" + StringUtils.escapeForXML(productId) + "' ";
			}
			// Writing FAKE back into the field means that, after one SET serialization, the
			// instance reports FAKE as its purchase id from then on.
			if (purchaseId == null){
				purchaseId = PaymentService.PURCHASE_ID_FAKE;
			}
			if (purchaseId != null){
				attributes += PURCHASE_ID + "='" + StringUtils.escapeForXML(purchaseId) + "' ";
			}
			if (transactionId != null){
				attributes += TRANSACTION_ID + "='" + StringUtils.escapeForXML(transactionId) + "' ";
			}
			if (ip != null){
				attributes += IP + "='" + StringUtils.escapeForXML(ip) + "' ";
			}
			if (platform != null){
				attributes += PLATFORM + "='" + StringUtils.escapeForXML(platform) + "' ";
			}
		
			purchase = "";
			purchase+= "<" + PaymentService.TAG_CHILD + " xmlns='" + PaymentService.NAMESPACE + "'"  
	        		+ attributes
					+ ">";
			
					
			purchase+= "</" + PaymentService.TAG_CHILD + ">";
		}else{
	        // Both non-SET branches produce the same empty element.
	        if (typeRequest==Type.RESULT){
				purchase = "";
				purchase+= "<" + PaymentService.TAG_CHILD + " xmlns='" + PaymentService.NAMESPACE + "'>";
				purchase+= "</" + PaymentService.TAG_CHILD + ">";
	        }else {
	        	purchase = "";
				purchase+= "<" + PaymentService.TAG_CHILD + " xmlns='" + PaymentService.NAMESPACE + "'>";
				purchase+= "</" + PaymentService.TAG_CHILD + ">";
	        	
	        }
		}
		Logger.debug(TAG, "getChildelements " + purchase + " typeRequest " + typeRequest + " getError " + getError());
		return purchase;
	}




	/**
	 * Returns true whenever a connection is given, even if the send then fails with
	 * NotConnectedException, which is only printed. A true result therefore means only that a send
	 * was attempted. The addressing, type and stored packet id are applied to this instance before
	 * sending.
	 */
	public boolean doQuery(String from, String to, XMPPConnection connection, IQ.Type typePayment) {
		boolean requestOk = false;
		if (connection != null){			
			requestOk=true;
			setFrom(from);
			setTo(to);
			setType(typePayment);
			setPacketID(packetId);
			try {
				connection.sendPacket(this);
			} catch (SmackException.NotConnectedException e1) {
				e1.printStackTrace();
			}
        }
		return requestOk;
	}

    /**
     * Registered as a provider, it turns an incoming payment stanza into a PaymentService. The
     * result has no request type, so serializing it again would use its IQ type.
     */
    public static class Provider implements IQProvider {    	
        public Provider() { }


        /**
         * Starts from the parser's current event. It reads to/from from an iq start tag if one is
         * seen, and the known attributes from the payment start tag, ignoring unknown attributes
         * and namespaces. A parse error is printed and the partly filled instance is still
         * returned.
         */
        public IQ parseIQ(XmlPullParser parser) throws Exception {
        	StringBuilder stringXML = new StringBuilder(); 
        	PaymentService paymentService = new PaymentService();
            boolean done = false;
            try {
                int eventType = parser.getEventType();
                do {
                    switch (eventType) {
                        case XmlPullParser.START_TAG: {
                            String elementName = parser.getName();
                            String namespace = parser.getNamespace();
                            
                            // Attribute names are compared exactly. A name that matches none of
                            // the checks below is skipped.
                            if (elementName.compareTo(PaymentService.TAG_IQ)==0){
                                int count = parser.getAttributeCount();
                                for(int i = 0; i < count;i++) {
                                    if (parser.getAttributeName(i).compareTo("to")==0){
                                    	String to = parser.getAttributeValue(i);
                                    	if (to!=null)
                                        	paymentService.setTo(to);	                                    	
                                    }	  
                                    if (parser.getAttributeName(i).compareTo("from")==0){
                                    	String from = parser.getAttributeValue(i);
                                    	if (from!=null)
                                        	paymentService.setFrom(from);	                                    	
                                    }	    
                                }
                            }
                            
                            if (elementName.compareTo(PaymentService.TAG_CHILD)==0){                            	
                                int count = parser.getAttributeCount();
                                for(int i = 0; i < count;i++) {
                                    if (parser.getAttributeName(i).compareTo(PaymentService.PURCHASE_ID)==0){
                                    	String _purchaseId = parser.getAttributeValue(i);
                                    	if (_purchaseId!=null){
                                    		paymentService.setPurchaseId(_purchaseId);
                                    	}                                    	
                                    }
                                    if (parser.getAttributeName(i).compareTo(PaymentService.PRODUCT_ID)==0){
                                    	String _productId = parser.getAttributeValue(i);
                                    	if (_productId!=null){
                                    		paymentService.setProductId(_productId);
                                    	}
                                    }
                                    if (parser.getAttributeName(i).compareTo(PaymentService.TRANSACTION_ID)==0){
                                    	String _transactionId = parser.getAttributeValue(i);
                                    	if (_transactionId!=null){
                                    		paymentService.setTransactionId(_transactionId);
                                    	}                                    	
                                    }
                                    if (parser.getAttributeName(i).compareTo(IP)==0){
                                    	String _ip = parser.getAttributeValue(i);
                                    	if (_ip!=null){
                                    		paymentService.setIp(_ip);
                                    	}
                                    }
                                    if (parser.getAttributeName(i).compareTo(PLATFORM)==0){
                                    	String _platform = parser.getAttributeValue(i);
                                    	if (_platform!=null){
                                    		paymentService.setPlatform(_platform);
                                    	}
                                    }
                                }
                            }                            
                            
                            break;
                        }
                    }

                    // Stops on the closing payment tag without calling next, so the parser is left
                    // on that tag for the caller.
                    if (eventType == XmlPullParser.END_TAG)
                        if (PaymentService.TAG_CHILD.equals(parser.getName())) {
                            done = true;
                        }
                    if (!done) {
                        eventType = parser.next();
                    }
                } while (!done);

            } catch (XmlPullParserException e) {
				e.printStackTrace();
			}
 		
            return paymentService;
        }

    }

}
