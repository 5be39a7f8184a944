/*
 * Parses an XML string with an Android pull parser into a RedeemVouchersIQ. The iq element's to
 * and from attributes become the stanza's addresses, and a voucher element's code and energy
 * attributes become one entry. The constructor only wraps the text, so parse() must run before
 * getIq() returns anything but null. Parsing walks the events until the document ends, the first
 * voucher end tag is reached, or advancing the parser fails.
 */
package com.cynolin.service;

import android.util.Xml;

import com.cynolin.smackx.stanza.iq.RedeemVouchersIQ;
import com.cynolin.utils.logs.Log;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RedeemVoucherHandler {

    private static final String LOG_TAG = "RedeemVoucherHandler";
    private static final String ENERGY = "energy";
    private static final String CODE = "code";

    public static final String NAMESPACE = "com.cynolin.energy.vouchers";
    public static final String TAG_CHILD = "voucher";

    private RedeemVouchersIQ iq;

    private StringReader xmlReader;


    /**
     * A null xml leaves the reader unset; only non-null text is wrapped for parse().
     */
    public RedeemVoucherHandler(String xml){
        Log.d(LOG_TAG, "xml " + xml);
        if (xml != null)
            this.xmlReader = new StringReader(xml);
    }

    public void parse() throws XmlPullParserException, IOException {
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(xmlReader);

        Log.d(LOG_TAG, "parse ");

        // Each call starts from a fresh stanza, dropping the results of any earlier parse.
        iq = new RedeemVouchersIQ();

        int eventType = parser.getEventType();
        while(true) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    String name = parser.getName();
                    String code = null;
                    // These reset on each start tag, so a voucher without an energy attribute is
                    // recorded with 0.
                    float energyAmount = 0f;
                    Log.d(LOG_TAG,  "name " + name);

                    if (name.compareTo("iq") == 0){
                        for (int i = 0, max = parser.getAttributeCount(); i < max; i++){
                            if (parser.getAttributeName(i).compareTo("to") == 0){
                                iq.setTo(parser.getAttributeValue(i));
                            }
                            if (parser.getAttributeName(i).compareTo("from") == 0){
                                iq.setFrom(parser.getAttributeValue(i));
                            }
                        }
                    }

                    if (name.compareTo(TAG_CHILD) == 0){
                        for (int i = 0, max = parser.getAttributeCount(); i < max ; i++) {
                            if (parser.getAttributeName(i).compareTo(CODE) == 0){
                                code = parser.getAttributeValue(i);
                            }
                            if (parser.getAttributeName(i).compareTo(ENERGY) == 0){
                                // A non-numeric energy value throws NumberFormatException out of
                                // parse().
                                energyAmount = Float.parseFloat(parser.getAttributeValue(i));
                            }
                        }
                    }
                    // Only tags carrying a code are kept; for example, a voucher with code A and
                    // energy 2.5 adds 2.5 with A.
                    if (code != null) iq.addValues(energyAmount, code);
                    break;
                case XmlPullParser.END_TAG:
                    break;
            }
            if (eventType == XmlPullParser.END_DOCUMENT) break;
            // Ending the first voucher ends the walk, so later vouchers are not read.
            if (eventType == XmlPullParser.END_TAG && parser.getName() != null && TAG_CHILD.equals(parser.getName())){
                break;
            }
            // A parse error while advancing ends the loop quietly and keeps what was already
            // gathered.
            try {
                eventType = parser.next();
            } catch (XmlPullParserException xppe){
                //catch exception when trying to get next event
                break;
            }
        }
    }

    public RedeemVouchersIQ getIq(){
        return iq;
    }
}
