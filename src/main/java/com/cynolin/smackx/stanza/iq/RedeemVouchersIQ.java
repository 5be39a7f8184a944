/*
 * Carries a voucher redemption in both directions. The two-argument constructor builds a request
 * with the code to redeem. Provider builds an empty instance and, through addValues, fills
 * codeSent and energy from the code and energy attributes of the reply's voucher element. When
 * serialized, whichever of code and codeSent is set is written as attributes of the voucher
 * element, together with version 2 and no children.
 */
package com.cynolin.smackx.stanza.iq;

import com.cynolin.utils.logs.Log;

import java.io.IOException;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class RedeemVouchersIQ extends IQ {

    private static final String TAG = "RedeemVouchersIQ";

    private String code;
    /**
     * energy stays 0 and codeSent stays null until addValues is called.
     */
    public float energy;
    public String codeSent;

    public RedeemVouchersIQ(String _to, String _code) {
        super("voucher", "com.cynolin.energy.vouchers/redeem");
        this.setTo(_to);
        this.code = _code;
        this.energy = 0;
        this.codeSent = null;
    }

    public RedeemVouchersIQ() {
        super("voucher", "com.cynolin.energy.vouchers/redeem");
        this.code = null;
        this.energy = 0;
        this.codeSent = null;
    }

    /**
     * All attributes must be added before rightAngleBracket ends the start tag. energy is written
     * only together with codeSent, for example energy="2.5" via String.valueOf.
     */
    @Override
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {

        if(this.code != null) {
            xml.attribute("code", this.code );
        }
        if(this.codeSent != null){
            xml.attribute("code",this.codeSent).attribute("energy", String.valueOf(this.energy));
        }
        xml.attribute("version", "2");
        xml.rightAngleBracket();

        return xml;
    }

    public float getEnergy() {
        return this.energy;
    }

    public String getCodeSent() {
        return this.codeSent;
    }

    public void addValues(float energyValue, String codeSentValue){
        Log.d(TAG, "energyValue " + energyValue + " codeSentValue " + codeSentValue);
        this.energy = energyValue;
        this.codeSent = codeSentValue;
    }

    public static class Provider extends IQProvider<RedeemVouchersIQ>
    {
        /**
         * Walks events from the current position and returns at the first end tag named voucher.
         * An XmlPullParserException from next ends the loop and returns what was gathered so far.
         * One thrown elsewhere, or a NumberFormatException from a non-numeric energy value, leaves
         * parse.
         */
        @Override
        public RedeemVouchersIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

            RedeemVouchersIQ iq = new RedeemVouchersIQ();

            boolean done = false;
            String name;

            do{

                switch (parser.getEventType())
                {
                    case XmlPullParser.START_TAG:

                        name = parser.getName();
                        // These are reset for each start tag, so addValues runs only for a voucher
                        // start tag with a code attribute. Example: <voucher code="A"
                        // energy="2.5"/> gives codeSent A and energy 2.5f; without energy, the
                        // value is 0.
                        String codeSentValue = null;
                        float energyValue = 0;
                        Log.d(TAG, "name " + name);
                        // An iq start tag is seen only when the parser starts before the stanza;
                        // its to and from are copied onto the result.
                        if(name.compareTo("iq") == 0){
                            int count = parser.getAttributeCount();
                            for(int aux = 0; aux < count; aux++)
                            {
                                if(parser.getAttributeName(aux).compareTo("to") == 0){
                                    String to = parser.getAttributeValue(aux);
                                    iq.setTo(to);
                                }
                                if(parser.getAttributeName(aux).compareTo("from") == 0){
                                    String from = parser.getAttributeValue(aux);
                                    iq.setFrom(from);
                                }
                            }
                        }
                        //get the sent code
                        if(name.compareTo("voucher") == 0) {
                            int count = parser.getAttributeCount();
                            for (int aux = 0; aux < count; aux++) {
                                if(parser.getAttributeName(aux).compareTo("code") == 0){
                                    codeSentValue = parser.getAttributeValue(aux);
                                }
                                if(parser.getAttributeName(aux).compareTo("energy") == 0){
                                    energyValue = Float.parseFloat(parser.getAttributeValue(aux));
                                }
                            }
                        }
                        if (codeSentValue != null){
                            iq.addValues(energyValue,codeSentValue);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        name = parser.getName();
                        if(name != null &&  "voucher".equals(parser.getName()))
                        {
                            return iq;
                        }
                }

                try{
                    parser.next();
                }catch(org.xmlpull.v1.XmlPullParserException excep)
                {

                    done = true;
                }

            }while(!done);



            return iq;
        }
    }

}
