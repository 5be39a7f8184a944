/*
 * Builds a push IQ of type set from one user to one address, in the namespace com.cynolin.push
 * followed by the suffix a subclass constructor passes in. The setters fill optional fields, and
 * getIQChildElementBuilder writes each as a child element only when that field is non-null.
 */
package com.cynolin.smackx.stanza.iq;

import org.jivesoftware.smack.packet.IQ;

public class PushIQ extends IQ {

	private String tokenString = null;
	private String nickString = null;
	private String localeString = null;
	private String deviceId;

    public enum Types {
        REGISTER, UNREGISTER
    }

    public PushIQ(String type, String myuser, String to)
    {
        // The type string is appended to the namespace; for example "#register" gives
        // com.cynolin.push#register.
        super("push", "com.cynolin.push"+type);
        setTo(to);
        setFrom(myuser);
        setType(Type.set);
    }


    /**
     * Example with all fields set: a token element with platform, device-id and value attributes,
     * then <nickname>n</nickname> and <locale value="l"/>. The device id is sent only inside the
     * token element, so it is dropped when no token is set.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {

        xml.attribute("version","2");

        xml.rightAngleBracket();
        if(tokenString!=null) {
            xml.halfOpenElement("token");
            xml.attribute("platform", "gcm");
            xml.attribute("device-id", deviceId);
            xml.attribute("value", tokenString);
            xml.closeEmptyElement();
        }
        if(nickString!=null){
            xml.element("nickname", nickString);
        }
        if(localeString!=null){
            xml.halfOpenElement("locale");
            xml.attribute("value", localeString);
            xml.closeEmptyElement();
        }

        return xml;
    }

    public void setLocaleString(String localeString) {
        this.localeString = localeString;
    }

    public void setTokenString(String tokenString) {
        this.tokenString = tokenString;
    }

    public void setNickString(String nickString) {
        this.nickString = nickString;
    }

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	

}
