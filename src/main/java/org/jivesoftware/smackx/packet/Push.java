/*
 * Builds an outgoing IQ request for one of three operations: register, unregister or nickname
 * lookup. The chosen operation sets both the IQ type and the suffix on the child element's
 * namespace. The constructor fixes the addressing and the operation. getChildElementXML reads the
 * token, device id, nickname and locale fields at serialisation time, so the setters must be
 * called before the packet is sent.
 */
package org.jivesoftware.smackx.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

public class Push extends IQ{

	public enum types{
	    UNDEFINED, REGISTER, GETNICK,UNREGISTER}

	public static final String TERM_UNREGISTER = "#unregister";
	public static final String TERM_REGISTER = "#register";	
	public static final String TERM_GETNICK = "/nickname#get";
	
	public static final String NAMESPACE = "com.cynolin.push";
	public static final String SERVICE = "pushservice";
	public static final String ELEMENT = "push";	

	/**
	 * Chosen operation, read by getFullNamespace. UNDEFINED leaves the base namespace unsuffixed.
	 */
	private types _type=types.UNDEFINED ;

	private String localeString=null;
	private String tokenString=null;
	private String nickString=null;
	
	private String deviceId;
	
	public String getLocaleString() {
		return localeString;
	}
	public void setLocaleString(String localeString) {
		this.localeString = localeString;
	}
	public String getTokenString() {
		return tokenString;
	}
	public void setTokenString(String tokenString) {
		this.tokenString = tokenString;
	}
	public String getNickString() {
		return nickString;
	}
	public void setNickString(String nickString) {
		this.nickString = nickString;
	}

	/**
	 * @param device the deviceId to set
	 */
	public void setDeviceId(String device) {
		this.deviceId = device;
	}
	
	/**
	 * The user goes into from and the server into to. REGISTER and UNREGISTER become SET requests,
	 * while GETNICK and UNDEFINED fall through to GET.
	 */
	public Push(String user, String server, types type){
		setTo(server);
		setFrom(user);
		setPacketID(this.getPacketID());
		switch(type){
			case REGISTER:
				setType(Type.SET);
				break;		
			case UNREGISTER:
				setType(Type.SET);
				break;
			default:
				setType(Type.GET);
				break;			
		}
		_type=type;
	}
	
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
        buf.append("<").append(this.ELEMENT).append(" xmlns='").append(getFullNamespace()).append("' ").append(">");
        
        // Each optional child is written only when its field is non-null, so with nothing set the
        // result is an empty push element.
        if (tokenString != null)
		{
			buf.append("<token platform='gcm' device-id='").append(deviceId).append("' value='").append(this.tokenString).append("' />");
		}
		if (nickString != null)
		{
			buf.append("<nickname>").append(StringUtils.escapeForXML(this.nickString)).append("</nickname>");
		}
		if (localeString != null)
		{
			buf.append("<locale value='").append(this.localeString).append("' />");
		}
		buf.append("</").append(this.ELEMENT).append(">");
        return buf.toString();
	}
	
	/**
	 * Appends the operation suffix to the base namespace. For example, REGISTER yields NAMESPACE
	 * followed by "#register", and UNDEFINED returns NAMESPACE unchanged.
	 */
	private String getFullNamespace()
	{
		String namespace = Push.NAMESPACE;
		
		switch(_type)
		{
			case REGISTER:
				namespace += TERM_REGISTER;
				break;		
			case UNREGISTER:
				namespace += TERM_UNREGISTER;
				break;
			case GETNICK:
				namespace += TERM_GETNICK;
				break;
			default:
				break;			
		}
		return namespace;
	}
	
}
