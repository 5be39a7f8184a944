/*
 * Represents a plus-number query IQ for both sending and receiving. When sent as a set,
 * getIQChildElementBuilder writes one child built from the number, country or area given through
 * the setters. It checks them in that order, so if several are set only the first is sent. On
 * receipt, Provider walks the pull events up to the closing query tag, builds Country, Area and
 * Number objects into lists, and records the payment-required, data_filled and product id values.
 * getError falls back to nonStandardError when there is no standard error, and the nested
 * extension and its provider read a plus_number error element with its data_filled flag and text.
 */
package com.cynolin.smackx.stanza.iq;

import android.util.Log;

import com.cynolin.datatypes.plusnumber.Area;
import com.cynolin.datatypes.plusnumber.Country;
import com.cynolin.datatypes.plusnumber.Number;

import java.io.IOException;
import java.util.ArrayList;

import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.ExtensionElement;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.provider.ExtensionElementProvider;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.util.XmlStringBuilder;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * IQ for plus numbers, carrying:
 *     - whether a payment is required
 *     - an error, including a non standard one
 *     - a Number (@see com.cynolin.datatypes.plusnumber.Number)
 *     - an Area (@see com.cynolin.datatypes.plusnumber.Area)
 *     - a Country (@see com.cynolin.datatypes.plusnumber.Country)
 */
public class PlusNumberIQ extends IQ {

    /**
     * Returned by getError only when super.getError() is null.
     */
    private XMPPError nonStandardError;
    /**
     * Set to true only by a payment-required element in a parsed response.
     */
    private boolean isPaymentRequired = false;
    /**
     * Stays true unless a parsed plus_number element has data_filled exactly "false".
     */
    private boolean isDataFilled = true;
    /**
     * number, area and country are only read when building an outgoing set request.
     */
    private Number number;
    private Area area;
    private Country country;
    /**
     * Taken from the item element of a parsed response; null when no item element arrives, and a
     * later item overwrites an earlier one.
     */
    private String productId;

    /**
     * Provider creates each list only when matching elements arrive, so a getter returns null for
     * a response without that kind of data. The getters return the lists themselves.
     */
    ArrayList<Number> numbers;
    ArrayList<Country> countries;
    ArrayList<Area> areas;

    public PlusNumberIQ() {
        super("query", "http://cynolin.com/protocol/plus");
    }

    public String getProductId() { return productId; }

    public ArrayList<Number> getNumbers() {
        return numbers;
    }

    public ArrayList<Country> getCountries() {
        return countries;
    }

    public ArrayList<Area> getAreas() {
        return areas;
    }

    public void setNumber(Number number) { this.number = number; }
    public void setArea(Area area) { this.area = area; }
    public void setCountry(Country country) { this.country = country; }

    /**
     * Attributes belong to the query start tag, so version must be added before rightAngleBracket
     * closes it; version 2 is sent only with a number. For any IQ type other than set, the query
     * element has no children.
     */
    protected IQChildElementXmlStringBuilder getIQChildElementBuilder(IQChildElementXmlStringBuilder xml) {
        if (number!=null) xml.attribute("version","2");
        xml.rightAngleBracket();

        //Multi-IQ (only on iq type =="set")
        if(getType()==Type.set){
            if(number!=null){
                xml.halfOpenElement("numbers");
                xml.attribute("xmlns", "cynolin:plus:number");
                // A FREE number sends only type. A PAYMENT number also sends the country code when
                // its area has a country, so getArea() must not be null here. Any other type sends
                // no type attribute. Example: <numbers xmlns="cynolin:plus:number"
                // type="free"><number>value</number></numbers>.
                switch (number.getType()){
                    case FREE:  xml.attribute("type", "free");
                                break;
                    case PAYMENT: xml.attribute("type", "payment");
                                if(number.getArea().getCountry()!=null) xml.attribute("country", number.getArea().getCountry().getCode());
                                break;
                }
                xml.rightAngleBracket();
                xml.element("number", number.getValue());
                xml.closeElement("numbers");
            } else if(country!=null){
                // Example: a country with code X gives <countries
                // xmlns="cynolin:plus:country"><country>X</country></countries>.
                xml.halfOpenElement("countries");
                xml.attribute("xmlns", "cynolin:plus:country");
                xml.rightAngleBracket();
                xml.element("country", country.getCode());
                xml.closeElement("countries");
            } else if(area!=null){
                // typeString stays null for any line type other than the three listed, and a null
                // getLineType() throws NullPointerException from the enum switch.
                String typeString = null;
                switch (area.getLineType()){
                    case LANDLINE: typeString = "landline";
                                break;
                    case MOBILE: typeString = "mobile";
                                break;
                    case LANDLINE_MOBILE: typeString = "landline_or_mobile";
                                break;
                }
                xml.halfOpenElement("areacodes");
                xml.attribute("xmlns", "cynolin:plus:areacodes");
                // Example: a MOBILE area with code C and country K gives <areacodes
                // xmlns="cynolin:plus:areacodes" country="K"><areacode
                // line_type="mobile">C</areacode></areacodes>; without a country, the country
                // attribute is omitted.
                if(area.getCountry()!=null) xml.attribute("country", area.getCountry().getCode());
                xml.rightAngleBracket();
                xml.halfOpenElement("areacode");
                xml.attribute("line_type", typeString);
                xml.rightAngleBracket();
                xml.append(area.getCode());
                xml.closeElement("areacode");
                xml.closeElement("areacodes");
            }
        }
        return xml;
    }

    @Override
    public XMPPError getError() {
        // Prefers the standard error Smack parsed, so nonStandardError is seen only when that is
        // absent.
        XMPPError err = super.getError();
        if (err == null) {
            err = nonStandardError;
        }
        return err;
    }

    public boolean isPaymentRequired() {
        return isPaymentRequired;
    }

    public boolean isDataFilled() {
        return isDataFilled;
    }

    public static class Provider extends IQProvider<PlusNumberIQ>{
        private static final String TAG_ERROR = "error";

        /**
         * Starts on the current event, the query start tag, and consumes events until the end tag
         * at initialDepth. Start tags set up objects and lists. Text directly inside a country,
         * areacode or number element completes an object and appends it to its list.
         */
        @Override
        public PlusNumberIQ parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException, SmackException {

            // These hold the most recently built objects and carry across events. The country from
            // an areacodes element is given to each later areacode, and the area from a numbers
            // element to each later number.
            Country country = null;
            Area area = null;
            Number number = null;

            // Holds the name of the last opened tag and is cleared by every end tag, so only text
            // right after a start tag is used. Example: <number>5</number> sets it to number, the
            // text adds a Number, and </number> clears it, so whitespace after that is ignored.
            String currentTag = null;
            int eventType = parser.getEventType();
            int compareTag = XmlPullParser.START_TAG;
            String tagNodeName;

            PlusNumberIQ plusNumberPacket = new PlusNumberIQ();

            do {
                int startTag = eventType;

                switch (eventType){
                    case XmlPullParser.START_TAG:
                        tagNodeName = parser.getName();
                        currentTag = tagNodeName;
                        String value = null;
                        switch(tagNodeName){
                            case "payment-required":
                                plusNumberPacket.isPaymentRequired = true;
                                break;
                            case "plus_number":
                                // Only the exact string "false" clears the flag; a missing or
                                // other value leaves it true.
                                String att = parser.getAttributeValue("", "data_filled");
                                if ("false".equals(att)){
                                    plusNumberPacket.isDataFilled = false;
                                }
                                break;
                            case "item":
                                String id = parser.getAttributeValue(null, "google-id");
                                plusNumberPacket.productId = id;
                                break;
                            // Each countries element replaces the list, dropping countries
                            // collected before it.
                            case "countries":
                                //create a new Array of countries to start adding
                                plusNumberPacket.countries = new ArrayList<>();
                                break;
                            // Each areacodes element likewise starts a fresh areas list. Its
                            // country attribute, which may be absent and so null, is wrapped into
                            // the shared country for the areacode elements inside it.
                            case "areacodes":
                                //create a new Array of areas to start adding
                                plusNumberPacket.areas = new ArrayList<>();
                                //get the country attribute for this areacodes
                                value = parser.getAttributeValue(null, "country");
                                country = new Country(value);
                                break;
                            case "areacode":
                                //create a new area and define its fixed params
                                value = parser.getAttributeValue(null, "label");
                                String lineType = parser.getAttributeValue(null, "line_type");
                                // The label attribute is passed as the third argument; the area's
                                // code is filled in later from the element text.
                                area = new Area(country, getAreaType(lineType), value);
                                break;
                            case "numbers": {
                                // Unlike countries and areas, the numbers list is kept across
                                // several numbers elements, so numbers from all of them
                                // accumulate.
                                if (plusNumberPacket.numbers == null) {
                                    plusNumberPacket.numbers = new ArrayList<>();
                                }
                                //get the country, the area_name, the line_type and the area code
                                String countryCode = parser.getAttributeValue(null, "country");
                                String areaName = parser.getAttributeValue(null, "area_name");
                                String numbersLineType = parser.getAttributeValue(null, "line_type");
                                String areaCode = parser.getAttributeValue(null, "areacode");
                                //set country, area and type of area for this number
                                country = new Country(countryCode);
                                // This area, built from the numbers attributes, is the one given
                                // to each number inside this element.
                                area = new Area(country, getAreaType(numbersLineType), areaName, areaCode);
                                break;
                            }
                            // Every parsed number is typed FREE whatever the response says, and
                            // takes whichever area was built last.
                            case "number":
                                //create a new number, put type = free and the area asociated to it.
                                number = new Number(area, Number.Type.FREE);
                                break;
                            default:
                                break;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        tagNodeName = parser.getName();
                        currentTag = null;
                        break;
                    case XmlPullParser.TEXT:
                        if(currentTag != null) {
                            switch (currentTag) {
                                case "country":
                                    // Each country text both appends a new Country and replaces
                                    // the shared country.
                                    country = new Country(parser.getText());
                                    //check if the array is already null and create it
                                    if(plusNumberPacket.countries==null){
                                        plusNumberPacket.countries = new ArrayList<>();
                                    }
                                    //add the country to the array of countries
                                    plusNumberPacket.countries.add(country);
                                    break;
                                // Relies on an areacode start tag having built area first; text in
                                // an areacode with no earlier area throws NullPointerException.
                                case "areacode":
                                    //add the area code to the area that has been created
                                    area.setCode(parser.getText());
                                    if(plusNumberPacket.areas==null){
                                        plusNumberPacket.areas = new ArrayList<>();
                                    }
                                    //add the area to the array of areas
                                    plusNumberPacket.areas.add(area);
                                    break;
                                // Likewise relies on a preceding number start tag having created
                                // number.
                                case "number":
                                    //set the value of the tag to the created number
                                    number.setValue(parser.getText());
                                    if (plusNumberPacket.numbers == null) {
                                        plusNumberPacket.numbers = new ArrayList<>();
                                    }
                                    //add the number to the Array of numbers
                                    plusNumberPacket.numbers.add(number);
                                    break;
                                default:
                                    break;
                            }
                        }
                        break;
                    default:
                        break;
                }
                // compareTag holds the event just handled. The loop stops at the end tag that
                // closes the query element, leaving the parser on it.
                compareTag = startTag;
                eventType = parser.next();
            } while (eventType != XmlPullParser.END_TAG || parser.getDepth() != initialDepth);

            return plusNumberPacket;
        }

        /**
         * Maps a line_type attribute to Area.Type. "landline" and "mobile" map directly, and
         * "landline_or_mobile" or any other string falls to LANDLINE_MOBILE. A null argument, as
         * when the attribute is absent, throws NullPointerException from the String switch.
         */
        private Area.Type getAreaType(String lineType){
            Area.Type typeArea;
            switch (lineType){
                case "landline":
                    typeArea = Area.Type.LANDLINE;
                    break;
                case "mobile":
                    typeArea = Area.Type.MOBILE;
                    break;
                default:
                    typeArea = Area.Type.LANDLINE_MOBILE;
                    break;
            }
            return typeArea;
        }
    }

    /**
     * An error extension named plus_number in its own namespace; its fields are set only by
     * PlusNumberErrorPacketExtensionProvider.
     */
    public static class PlusNumberErrorPacketExtension implements ExtensionElement{

        public static final String PLUS_ERROR = "plus_number";
        public static final String NAMESPACE = "com.cynolin.user/plus_number#errors";

        private boolean dataFilled;
        private String text;

        @Override
        public String getElementName() {
            return PLUS_ERROR;
        }

        @Override
        public String getNamespace() {
            return NAMESPACE;
        }

        /**
         * Writes <plus_number xmlns="..." data_filled="true|false">text</plus_number>, escaping
         * the text and leaving it out when it is null.
         */
        @Override
        public XmlStringBuilder toXML() {
            XmlStringBuilder xmlStringBuilder = new XmlStringBuilder(this);
            xmlStringBuilder.attribute("data_filled", Boolean.toString(dataFilled)).rightAngelBracket();
            if (text != null){
                xmlStringBuilder.escape(text);
            }
            xmlStringBuilder.closeElement(this);

            return xmlStringBuilder;
        }

        public boolean isDataFilled(){
            return dataFilled;
        }

        public String getText(){
            return text;
        }

    }

    public static class PlusNumberErrorPacketExtensionProvider extends ExtensionElementProvider<PlusNumberErrorPacketExtension>{

        private static final String TAG = "PlusNum";

        /**
         * A missing data_filled is only logged, which leaves dataFilled false. nextText normally
         * leaves the parser on the end tag. If not, the parser is advanced once, and require
         * throws unless it is then on the plus_number end tag.
         */
        @Override
        public PlusNumberErrorPacketExtension parse(XmlPullParser parser, int initialDepth) throws XmlPullParserException, IOException {
            PlusNumberErrorPacketExtension plusError = new PlusNumberErrorPacketExtension();
            String data_filled = parser.getAttributeValue("", "data_filled");
            if (data_filled != null) {
                plusError.dataFilled = Boolean.parseBoolean(data_filled);
            } else {
                Log.e(TAG, "Error parsing plus number error, no data_filled attribute");
            }
            plusError.text = parser.nextText();
            if (parser.getEventType() != XmlPullParser.END_TAG){
                parser.next();
                parser.require(XmlPullParser.END_TAG, null, plusError.getElementName());
            }
            return plusError;
        }
    }

}
