/*
 * Carries a display_ads flag on an ads IQ. registerProviders hooks the nested Provider into
 * Smack's ProviderManager for that element and namespace. The Provider reads the flag from the ads
 * attribute, and doesNotDisplayAds returns its inverse. A namespace passed to the second
 * constructor is emitted as an xmlns attribute on the outer stanza.
 */
package com.cynolin.smackx.stanza.iq;

import com.cynolin.utils.TextUtils;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EnergyAdsIQ extends IQ {

    public final static String HOST = "host.example";

    /**
     * False until the Provider sets it, so instances built by either constructor write display_ads
     * false.
     */
    private boolean displayAds;
    private String namespace = null;

    public EnergyAdsIQ() {
        super("ads", "com.cynolin.energy.ads#info");
    }

    public EnergyAdsIQ(String namespace) {
        this();
        this.namespace = namespace;
    }

    public boolean doesNotDisplayAds() {
        return !displayAds;
    }

    @Override
    protected void addCommonAttributes(XmlStringBuilder xml) {
        xml.optAttribute("id", this.getStanzaId());
        if(!TextUtils.isEmpty(namespace)) {
            xml.optAttribute("xmlns", namespace);
        }
        xml.optAttribute("from", this.getFrom());
        xml.optAttribute("to", this.getTo());
        xml.xmllangAttribute(this.getLanguage());
    }

    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        xml.attribute("display_ads", Boolean.toString(displayAds));
        xml.attribute("version", 2);
        xml.rightAngleBracket();
        return xml;
    }

    public static void registerProviders() {
        ProviderManager.addIQProvider("ads", "com.cynolin.energy.ads#info", new Provider());
    }

    public static class Provider extends IQProvider<EnergyAdsIQ> {
        @Override
        public EnergyAdsIQ parse(XmlPullParser parser, int initialDepth) throws org.xmlpull.v1.XmlPullParserException, IOException, org.jivesoftware.smack.SmackException {
            EnergyAdsIQ iq = new EnergyAdsIQ();
            // require throws XmlPullParserException unless the parser stands on the ads start tag
            // in this namespace.
            parser.require(XmlPullParser.START_TAG, "com.cynolin.energy.ads#info", "ads");
            // parseBoolean ignores case and gives false for a missing attribute or any other text,
            // e.g. TRUE gives true and yes gives false.
            iq.displayAds = Boolean.parseBoolean(parser.getAttributeValue("", "display_ads"));
            parser.next();
            // Expects an empty ads element, since a single next() must reach its end tag; any text
            // or child inside makes require throw.
            parser.require(XmlPullParser.END_TAG, "com.cynolin.energy.ads#info", "ads");
            return iq;
        }
    }
}
