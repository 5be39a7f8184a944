/*
 * Represents one delivery-status child of a message in the receipts namespace: received, request,
 * sent, read or failed. Each one except request carries the id of the message it refers to. The
 * two parseType overloads map integer constants to tag names and back, and the constructors use
 * them to set type and elementName together. The nested Provider builds an instance from the
 * current start tag of an incoming stanza, and toXML writes the element from type alone.
 */
package com.cynolin.smackx.stanza.extension;

import com.cynolin.utils.logs.Log;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.util.StringUtils;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Extension element for message delivery receipts.
 */
public class MessageDeliveryReceiptsExtension implements ExtensionElement {

    public static final String NAMESPACE = "urn:xmpp:receipts";

    public static final int RECEIVED = 0;
    public static final int REQUEST = 1;
    public static final int SENT = 2;
    public static final int READ = 3;
    public static final int FAILED = 4;

    private String messageId;
    /**
     * Defaults to 0, which is RECEIVED, so the no-argument constructor yields a "received" element
     * with no id.
     */
    private int type;
    private String elementName;

    public MessageDeliveryReceiptsExtension() {
        elementName = parseType(type);
    }

    public MessageDeliveryReceiptsExtension(int aType) {
        type = aType;
        elementName = parseType(type);
    }

    public MessageDeliveryReceiptsExtension(int aType, String aMessageId) {

        elementName = parseType(aType);
        type = aType;
        messageId = aMessageId;
    }

    /**
     * Used by the Provider. The raw tag name is kept as elementName even when it matches no known
     * type, in which case type becomes -1.
     */
    public MessageDeliveryReceiptsExtension(String aRoot, String aMessageId) {
        elementName = aRoot;
        type = parseType(aRoot);
        messageId = aMessageId;
    }

    private String parseType(int aType) {
        String tmpType;
        switch (aType) {
            case RECEIVED:
                tmpType = "received";
                break;
            case REQUEST:
                tmpType = "request";
                break;
            case SENT:
                tmpType = "sent";
                break;
            case READ:
                tmpType = "read";
                break;
            case FAILED:
                tmpType = "failed";
                break;
            // Values outside 0 to 4 give a null element name.
            default:
                tmpType = null;
                break;
        }
        return tmpType;
    }

    private int parseType(String aRoot) {
        Log.d("Cynolin","confirmatio MessageDelivery--> type" + aRoot);
        int tmpType = -1;
        if (aRoot != null) {
            // Matching ignores case, so "Received" maps to RECEIVED while elementName keeps the
            // original spelling.
            if (aRoot.equalsIgnoreCase("received")) {
                tmpType = RECEIVED;
            } else if (aRoot.equalsIgnoreCase("request")) {
                tmpType = REQUEST;
            } else if (aRoot.equalsIgnoreCase("sent")) {
                tmpType = SENT;
            } else if (aRoot.equalsIgnoreCase("read")) {
                tmpType = READ;
            } else if (aRoot.equalsIgnoreCase("failed")) {
                tmpType = FAILED;
            }
        }
        return tmpType;
    }

    public static class Provider extends ExtensionElementProvider<MessageDeliveryReceiptsExtension> {
        @Override
        public MessageDeliveryReceiptsExtension parse(XmlPullParser parser, int initialDepth)
                throws XmlPullParserException, IOException, SmackException {
            Log.d("Cynolin","confirmatio MessageDelivery--> parser " + parser);
            MessageDeliveryReceiptsExtension temp = null;
            try {
                // Only the current start tag's name and its unqualified id attribute are read; the
                // parser is not advanced.
                String rootElement = parser.getName();
                String value = parser.getAttributeValue(null, "id");
                Log.d("Cynolin","confirmatio MessageDelivery--> value" + value);
                temp = new MessageDeliveryReceiptsExtension(rootElement, value);
            } catch (Exception e) {

            }
            // Any exception above leaves temp null, so the provider returns null instead of
            // throwing.
            return temp;
        }
    }

    public String getMessageId() {
        return messageId;
    }

    public int getType() {
        return type;
    }

    /**
     * Only type changes. elementName keeps its constructor value, so toXML follows the new type
     * while getElementName does not.
     */
    public void setType(int aType) {
        type = aType;
    }

    @Override
    public String getElementName() {
        return elementName;
    }



    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        StringBuilder buf = new StringBuilder();
        // The output depends on type only, not on elementName. An unknown type, e.g. -1 from an
        // unrecognised tag, yields an empty string.
        switch (type) {
            case RECEIVED:
                buf.append("<").append("received");
                // The id is XML-escaped, so an id of a&b is written as a&amp;b.
                buf.append(" xmlns='").append(NAMESPACE).append("' id='").append(
                        StringUtils.escapeForXML(messageId)).append("'/>");
                break;
            case REQUEST:
                // A request carries no id, so messageId is not written even when set.
                buf.append("<").append("request");
                buf.append(" xmlns='").append(NAMESPACE).append("'/>");
                break;

            case SENT:
                buf.append("<").append("sent");
                buf.append(" xmlns='").append(NAMESPACE).append("' id='").append(
                        StringUtils.escapeForXML(messageId)).append("'/>");
                break;
            case READ:
                buf.append("<").append("read");
                buf.append(" xmlns='").append(NAMESPACE).append("' id='").append(
                        StringUtils.escapeForXML(messageId)).append("'/>");
                break;
            case FAILED:
                buf.append("<").append("failed");
                buf.append(" xmlns='").append(NAMESPACE).append("' id='").append(
                        StringUtils.escapeForXML(messageId)).append("'/>");
                break;
            default:
                break;
        }
        return buf.toString();
    }
}
