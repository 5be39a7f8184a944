/*
 * Sends a registration form request and parses the reply that carries the form. A GET asks for the
 * form, a SET returns it filled in inside the query element, and the data form travels as a
 * jabber:x:data child. toXML replaces the standard serialisation and writes the stored packet id,
 * lang, addresses and typeRequest itself, then appends getChildElementXML. The nested provider
 * builds a packet holding only the reply's addresses and any data form found.
 */
package org.jivesoftware.smackx.packet;

import com.cynolin.utils.logs.Logger;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.xdata.packet.DataForm;
import org.jivesoftware.smackx.xdata.provider.DataFormProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * RegisterNumbers sends a get request for the registration form, or a set request
 * carrying the filled-in form.
 * 
 * Sample request:
 * <iq xmlns='jabber:client'  type='get'>
 *     <query xmlns='com.cynolin.user/registration_form'/>
 * </iq> 
 * 
 * The next step is to add the form with the data in and send it
 * <iq xmlns='jabber:client'  type='set'>
 *   <query xmlns='com.cynolin.user/registration_form'>
 *     <x xmlns='jabber:x:data' ... data form >
 *    </query>
 *  </iq>
 */

public class RegisterNumbers extends IQ {
	
	// private members
	static public String TAG = RegisterNumbers.class.getName();
	/**
	 * Packet id captured at construction. toXML writes this copy, and doQuery re-applies it before
	 * sending. With the no-argument constructor it stays null, so no id attribute is written.
	 */
	private String packetId;   // packetid matching
	DataForm form; // description of the data contained 
	
	// Fields
	public String lang; 
	/**
	 * The type actually written by toXML and used to choose the child shape. It can differ from
	 * the IQ's own type: doQuery changes only the IQ type, which reaches the output only while
	 * typeRequest is null.
	 */
	public IQ.Type typeRequest ;
	
	// Request info
	public static final String NAMESPACE = "com.cynolin.user/registration_form";
	public static final String TAG_CHILD = "query";
	public static final String TAG_IQ    = "iq";
	public static final String LANG = "lang";
	public static final String TYPE = "type";

	public RegisterNumbers(){
		this.form = null;
	}

	/**
	 * The only constructor that sets lang. The other two leave it null, so no lang attribute is
	 * written for them.
	 */
	public RegisterNumbers(String lang, IQ.Type type, String to){
		this.lang = lang; 
		this.typeRequest = type;
		this.setTo(to);
		this.setType(type);
		this.packetId= this.getPacketID();
		this.setPacketID(this.packetId);
		this.form = null;
	}
	
	public RegisterNumbers(IQ.Type type, DataForm form,String to){
		this.typeRequest = type;
		this.setTo(to);
		this.form = form;
		this.setType(type);
		this.packetId= this.getPacketID();
		this.setPacketID(this.packetId);
	}

	public String getLang() {
		return lang;
	}
	
	public DataForm getForm() {
		return form;
	}
	
	public IQ.Type getTypeRequest() {
		return typeRequest;
	}

	public void setTypeRequest(IQ.Type typeRequest) {
		this.typeRequest = typeRequest;
	}

	public void addForm(DataForm form){		
		this.form = form;
	}

    // Builds the IQ with its id and lang attributes
    public String toXML() {
    	// Attributes are written in the order id, lang, to, from, type. Only to and from are
    	// XML-escaped.
    	StringBuilder buf = new StringBuilder();    		
    	buf.append("<"+TAG_IQ+" ");
    	if (packetId!=null)
    		buf.append("id=\""+packetId +"\" ");
    	if (getLang() != null){
    		buf.append(LANG +"=\"").append(getLang()).append("\" ");
    	}
    	if (getTo() != null)
            buf.append("to=\"").append(StringUtils.escapeForXML(getTo())).append("\" ");
    
        if (getFrom() != null)
            buf.append("from=\"").append(StringUtils.escapeForXML(getFrom())).append("\" ");
	        // Falls back to the IQ's own type and stores it, so the getChildElementXML call below
	        // sees the same value.
	        if (typeRequest == null)
	        	typeRequest = this.getType();
	        buf.append("type=\"").append(this.getTypeRequest()).append("\">");
	        	// getChildElementXML may reset typeRequest to RESULT after the type attribute is
	        	// already written. For example, an ERROR request serialises with type="error", but
	        	// the next toXML call writes type="result".
	        	String queryElement = this.getChildElementXML();
	            if (queryElement != null)
	                buf.append(queryElement);
	            // Add the error sub-packet, if there is one.
	            XMPPError error = this.getError();
	            if (error != null) {
	                buf.append(error.toXML());
	            }       
	            Logger.log(TAG,"getChild typereqest "+typeRequest);
	
        buf.append("</iq>");
        return buf.toString();
    }


	public String getChildElementXML() { 
		String xmlString="";

		// For SET the form is nested inside query. For GET an empty query is written and any form
		// follows it as a sibling. Any other type is recorded as RESULT and gets an empty query.
		if (typeRequest == Type.SET)
		{
			xmlString = 
							 	"<" + TAG_CHILD + " xmlns='" + NAMESPACE +"'>"; 
			if (form != null){
				//Add form data
				xmlString += this.form.toXML();
			}
						
			// Close query
		 	xmlString += ("</" + TAG_CHILD + ">") 
		 	; 
		}
		else if (typeRequest == Type.GET)
		{
			xmlString = "<" + TAG_CHILD + " xmlns='" + NAMESPACE +"'/>";
			if (form != null){
				//Add form data
				xmlString = "<" + TAG_CHILD + " xmlns='" + NAMESPACE +"'/>";
				xmlString += this.form.toXML();
			}
		 	
		}
		else
		{
			typeRequest = Type.RESULT;
			xmlString = "<" + TAG_CHILD + " xmlns='" + NAMESPACE +"'/>";
		 	
		}
		Logger.log(TAG,"getChild typereqest "+typeRequest);

		return xmlString;

	}

	
	
	
	public String getPacketId() {
		return this.packetId;
	}
	
	/**
	 * Overwrites from, to and the IQ type, then re-applies the stored packet id before sending.
	 * The result only reports whether a connection was given: a NotConnectedException is printed
	 * and true is still returned.
	 */
	public boolean  doQuery(String myIdValue,String to, XMPPConnection connection,IQ.Type type){
		boolean sended=false;
    	if (connection != null)
    	{
        	this.setFrom(myIdValue);
        	this.setTo(to);
        	this.setType(type);
        	this.setPacketID(this.packetId);        	
			try {
				connection.sendPacket(this);
			} catch (SmackException.NotConnectedException e) {
				e.printStackTrace();
			}
			sended=true;
    	
    	}
		return sended;
	}
	

	/**
	 * The Class Provider.
	 */
	
	
	public static class Provider implements IQProvider {
		
		StringBuilder buf = new StringBuilder();
		
		/**
		 * Scans from the current event until the closing query tag. It copies to and from off the
		 * iq start tag and hands any jabber:x:data x element to DataFormProvider. An
		 * XmlPullParserException is printed and ends the scan, returning whatever was parsed so
		 * far.
		 */
		public IQ parseIQ(XmlPullParser parser) throws Exception {

			int eventType;
			String rootElement;
			String namespace;
			
			DataFormProvider formProvider = new DataFormProvider();
			RegisterNumbers vouchers = new RegisterNumbers(); 

			XmlPullParser xpp = parser;
			String tag;

			try {
				eventType = parser.getEventType();
				do {
					if (eventType == XmlPullParser.START_TAG) {
						rootElement = parser.getName();
						namespace = parser.getNamespace();
						tag = xpp.getName();
						int cnt;

						if (tag.compareTo("iq")==0)
						{
							cnt = xpp.getAttributeCount();
							for (int i = 0; i < cnt; ++i) {	
								if (xpp.getAttributeName(i).compareTo("to")==0)
									vouchers.setTo(xpp.getAttributeValue(i));
								if (xpp.getAttributeName(i).compareTo("from")==0)
									vouchers.setFrom(xpp.getAttributeValue(i));
							}						
						}
						
						// Both the element name and the namespace must match. Forms in any other
						// namespace are skipped.
						if (rootElement.equals("x")
								&& namespace
										.equals("jabber:x:data")) {
									DataForm _form = (DataForm) formProvider
											.parseExtension(parser);
									// A null form is ignored, so a reply without a form yields a
									// packet whose getForm returns null.
									if (_form != null) {
										vouchers.addForm(_form);
									}
						}
						
					}
					
					if (eventType == XmlPullParser.END_TAG) {
	                    if (parser.getName() != null) {
	                        // We know that it is an IQ packet and there can
	                        // only be one IQ child. Therefore, we can break
	                        if ("query".equals(parser.getName())) {
	                        	
	                        	break;
	                        }
	                    }
	                }
	                
					eventType   = parser.next();
				} while (true);
				

			} catch (XmlPullParserException xmle) {
				xmle.printStackTrace();
			}
			return vouchers;
		}

	}

}
