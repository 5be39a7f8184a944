package com.cynolin.smackx.stanza.iq;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Account query that links a phone number to the account (ACTION.LINK: the server sends a code by
 * SMS, a missed call or a whisper call) and then verifies the code the user got (ACTION.VERIFY).
 * The namespace is the account prefix plus the action suffix, e.g.
 * <pre>
 * &lt;query xmlns='com.cynolin.user/account#link' version='2'&gt;
 *   &lt;item type='phone' method='sms' country='ES'&gt;+34600000000&lt;/item&gt;&lt;/query&gt;
 * </pre>
 * The answer to a missed-call request tells in the item's wait attribute how many seconds to wait
 * for the call.
 */
public class LinkIQExt extends IQ {

    public static final String ELEMENT = "query";
    public static final String NAMESPACE_PREFIX = "com.cynolin.user/account";

    public enum ACTION {
        LINK("#link"),
        VERIFY("#verify");

        private final String suffix;

        ACTION(String suffix) {
            this.suffix = suffix;
        }
    }

    /**
     * What is being linked.
     */
    public enum TYPE {
        PHONE("phone");

        private final String value;

        TYPE(String value) {
            this.value = value;
        }

        static TYPE fromValue(String value) {
            for (TYPE type : values()) {
                if (type.value.equals(value)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * How the server sends the code.
     */
    public enum METHOD {
        SMS("sms"),
        MISSED_CALL("missed_call"),
        WHISPER_CODE("whisper_code");

        private final String value;

        METHOD(String value) {
            this.value = value;
        }

        static METHOD fromValue(String value) {
            for (METHOD method : values()) {
                if (method.value.equals(value)) {
                    return method;
                }
            }
            return null;
        }
    }

    /**
     * The namespace suffix of an action, appended to NAMESPACE_PREFIX.
     */
    public static String getNamespace(ACTION action) {
        return action.suffix;
    }

    public Item item = new Item();

    /**
     * @param namespace the action suffix given by getNamespace
     */
    public LinkIQExt(String namespace) {
        super(ELEMENT, NAMESPACE_PREFIX + namespace);
    }

    /**
     * Language of the stanza (its xml:lang), which the server uses for the texts it sends.
     */
    public void setLang(String lang) {
        setLanguage(lang);
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("version", "2");
        xml.rightAngleBracket();
        if (item != null) {
            xml.append(item.toXML());
        }
        return xml;
    }

    public static class Item {
        private TYPE type;
        private METHOD method;
        private String country;
        private String code;
        private int wait;
        private String value;

        public TYPE getType() {
            return type;
        }

        public void setType(TYPE type) {
            this.type = type;
        }

        public METHOD getMethod() {
            return method;
        }

        public void setMethod(METHOD method) {
            this.method = method;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        /**
         * Seconds to wait for the missed call, as sent by the server; 0 when it sent none.
         */
        public int getWait() {
            return wait;
        }

        public void setWait(int wait) {
            this.wait = wait;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        /**
         * Attributes and the value that are null (or a wait of 0) are left out.
         */
        public CharSequence toXML() {
            org.jivesoftware.smack.util.XmlStringBuilder xml = new org.jivesoftware.smack.util.XmlStringBuilder();
            xml.halfOpenElement("item");
            xml.optAttribute("type", type != null ? type.value : null);
            xml.optAttribute("method", method != null ? method.value : null);
            xml.optAttribute("country", country);
            xml.optAttribute("code", code);
            if (wait > 0) {
                xml.attribute("wait", wait);
            }
            if (value == null) {
                xml.closeEmptyElement();
            } else {
                xml.rightAngleBracket();
                xml.escape(value);
                xml.closeElement("item");
            }
            return xml;
        }
    }

    /**
     * Registered for both action namespaces; the namespace of the parsed element is kept.
     */
    public static class Provider extends IQProvider<LinkIQExt> {

        @Override
        public LinkIQExt parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {
            String namespace = parser.getNamespace();
            String suffix = namespace.startsWith(NAMESPACE_PREFIX) ? namespace.substring(NAMESPACE_PREFIX.length()) : "";
            LinkIQExt iq = new LinkIQExt(suffix);
            // Without an item element in the answer, item stays null.
            iq.item = null;
            while (true) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
                    Item item = new Item();
                    item.setType(TYPE.fromValue(parser.getAttributeValue(null, "type")));
                    item.setMethod(METHOD.fromValue(parser.getAttributeValue(null, "method")));
                    item.setCountry(parser.getAttributeValue(null, "country"));
                    item.setCode(parser.getAttributeValue(null, "code"));
                    String wait = parser.getAttributeValue(null, "wait");
                    if (wait != null) {
                        item.setWait(Integer.parseInt(wait));
                    }
                    String value = parser.nextText();
                    item.setValue(value.length() > 0 ? value : null);
                    iq.item = item;
                } else if (eventType == XmlPullParser.END_TAG && parser.getDepth() == initialDepth) {
                    break;
                }
            }
            return iq;
        }
    }
}
