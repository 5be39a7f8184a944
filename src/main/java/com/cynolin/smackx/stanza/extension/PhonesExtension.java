/*
 * Wraps a Phones value holding an optional real and premium number in a phones element. toXML
 * writes each non-empty number as a child element. The Provider reads those children into a fresh
 * Phones and wraps it in a new extension, so a round trip keeps only these two numbers. The
 * wrapped Phones can be swapped with setPhones between serialisations.
 */
package com.cynolin.smackx.stanza.extension;

import android.text.TextUtils;

import com.cynolin.service.utils.Phones;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PhonesExtension implements ExtensionElement {

    public static final String ELEMENT = "phones";
    public static final String NAMESPACE = "com.cynolin.phones";

    /**
     * Child element names shared by toXML and the Provider; changing one side alone breaks the
     * round trip.
     */
    public static final String REAL_ELEMENT = "real";
    public static final String PREMIUM_ELEMENT = "premium";

    // region Attributes

    private Phones mPhones = null;

    // endregion

    public PhonesExtension(Phones phones) {
        // A null value is accepted here; toXML checks for it on every call.
        this.mPhones = phones;
    }

    /**
     * Returns the XML element name of the extension sub-packet root element.
     *
     * @return the XML element name of the packet extension.
     */
    @Override
    public String getElementName() {
        return ELEMENT;
    }

    /**
     * Returns the XML namespace of the extension sub-packet root element.
     *
     * @return the XML namespace of the packet extension.
     */
    @Override
    public String getNamespace() {
        return NAMESPACE;
    }

    @Override
    public String toXML() {
        StringBuilder xmlResult = new StringBuilder();
        xmlResult.append("<").append(ELEMENT)
                .append(" xmlns=\"").append(NAMESPACE).append("\">");

        // Each child is written only when mPhones is set and that number is non-empty;
        // TextUtils.isEmpty treats null and "" alike. With no data the output is an empty element:
        // <phones xmlns="com.cynolin.phones"></phones>.
        if(mPhones != null && !TextUtils.isEmpty(mPhones.getReal())) {
            // Numbers are appended as stored, e.g. real 123 with no premium gives <phones
            // xmlns="..."><real>123</real></phones>.
            xmlResult.append("<").append(REAL_ELEMENT).append(">").append(mPhones.getReal()).append("</").append(REAL_ELEMENT).append(">");
        }
        if(mPhones != null && !TextUtils.isEmpty(mPhones.getPremium())) {
            xmlResult.append("<").append(PREMIUM_ELEMENT).append(">").append(mPhones.getPremium()).append("</").append(PREMIUM_ELEMENT).append(">");
        }
        xmlResult.append("</").append(ELEMENT)
                .append(">");

        return xmlResult.toString();
    }

    public Phones getPhones() {
        return mPhones;
    }

    public void setPhones(Phones phones) {
        this.mPhones = phones;
    }

    public static class Provider extends ExtensionElementProvider<PhonesExtension> {

        @Override
        public PhonesExtension parse(XmlPullParser parser, int initialDepth) throws org.xmlpull.v1.XmlPullParserException, IOException, org.jivesoftware.smack.SmackException {
            // A fresh Phones per parse; only the numbers present as children are set on it.
            Phones phones = new Phones();

            try {
                int eventType;
                // Each pass handles the current event before advancing, so the opening phones tag
                // is seen first. Unknown children are ignored, and the loop ends at the closing
                // phones tag.
                while (true) {
                    eventType = parser.getEventType();
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            String name = parser.getName();
                            if(name.equals(REAL_ELEMENT)) {
                                // name was captured before nextText moved the parser to </real>,
                                // so the premium check below still tests the same tag and cannot
                                // match.
                                phones.setReal(parser.nextText());
                            }
                            if(name.equals(PREMIUM_ELEMENT)) {
                                phones.setPremium(parser.nextText());
                            }
                            break;
                        case XmlPullParser.END_DOCUMENT:
                        default:
                            break;
                    }
                    // The literal equals ELEMENT; the loop stops on </phones>.
                    if (eventType == XmlPullParser.END_TAG && "phones".equals(parser.getName())) {
                        break;
                    }
                    eventType = parser.next();
                }
            }catch (XmlPullParserException e) {
                e.printStackTrace();
                throw e;
            }
            return new PhonesExtension(phones);
        }
    }
}
