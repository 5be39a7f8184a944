/*
 * Defines the IQ stanza for the plus-number protocol and its reply parser. For serialization, a
 * GET is an empty query. A SET builds its query from the first set field among number, country and
 * area, and otherwise has no child. toXML then inserts an xml:lang attribute from the language
 * field into the iq start tag. Provider walks a reply and fills the countries, areas and numbers
 * lists and the product id. Each list entry is created from an element's attributes and finished
 * by its text content.
 */
package org.jivesoftware.smackx.packet;

import com.cynolin.datatypes.plus.PlusArea;
import com.cynolin.datatypes.plus.PlusCountry;
import com.cynolin.datatypes.plus.PlusNumber;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

public class PlusNumberPacket extends IQ {

	public static final String NAMESPACE = "http://cynolin.com/protocol/plus";
	public static final String TAG_CHILD = "query";
	private static final String TAG_ITEM = "item";
	private static final String TAG_COUNTRIES = "countries";
	private static final String TAG_COUNTRY = "country";
	private static final String TAG_AREA_CODES = "areacodes";
	private static final String TAG_AREA_CODE = "areacode";
	private static final String TAG_PLUS_NUMBER = "plus_number";
	private static final String TAG_NUMBERS = "numbers";
	private static final String TAG_NUMBER = "number";
	private static final String ATTRIBUTE_LINE_TYPE = "line_type";
	private static final String ATTRIBUTE_LINE_TYPE_VALUE_LANDLINE_MOBILE = "landline_or_mobile";
	private static final String ATTRIBUTE_LINE_TYPE_VALUE_LANDLINE = "landline";
	private static final String ATTRIBUTE_LINE_TYPE_VALUE_MOBILE = "mobile";
	private static final String ATTRIBUTE_AREA_CODE = "areacode";
	private static final String ATTRIBUTE_AREA_NAME = "area_name";
	private static final String ATTRIBUTE_LABEL = "label";
	private static final String ATTRIBUTE_PRODUCT_ID = "google-id";
	private static final String ATTRIBUTE_PURCHASE_ID = "purchase-id";
	private static final String ATTRIBUTE_TYPE = "type";
	private static final String ATTRIBUTE_TYPE_VALUE_FREE = "free";
	private static final String ATTRIBUTE_TYPE_VALUE_PAYMENT = "payment";
	private static final String NAMESPACE_NUMBER = "cynolin:plus:number";
	private static final String ATTRIBUTE_XML_LANGUAGE = "xml:lang";
	private static final String NAMESPACE_COUNTRY = "cynolin:plus:country";
	private static final String NAMESPACE_AREA_CODES = "cynolin:plus:areacodes";
	
	/**
	 * Package-private, so Provider can fill these lists directly. Each stays null unless the reply
	 * contains the matching wrapper element.
	 */
	ArrayList<PlusCountry> countries;
	ArrayList<PlusArea> areas;
	ArrayList<PlusNumber> numbers;
	private String productId;
	private String language;
	private PlusCountry country;
	private PlusArea area;
	private PlusNumber number;
	
	
	public PlusNumberPacket(){
		
	}
	
	@Override
	public String toXML(){
		
		StringBuilder buf = new StringBuilder();
		buf.append(super.toXML().toString());
		//Append the language attribute to the query IQ
		int indexOf = buf.indexOf(">");
		// Inserts the attribute just before the first '>', which lies in the iq start tag. For
		// example, <iq id='a1' type='get'> becomes <iq id='a1' type='get' xml:lang='en'> when
		// language is "en".
		buf.insert(indexOf, " " + ATTRIBUTE_XML_LANGUAGE + "='" + language + "'");

		return buf.toString();
	}
	
	@Override
	public String getChildElementXML() {
		
		// A GET always sends the same empty query, whatever fields are set.
		if(getType() == Type.GET){
			StringBuilder buf = new StringBuilder(50);
	
			buf.append("<").append(TAG_CHILD).append(" xmlns='").append(NAMESPACE).append("'/>");
	
			return buf.toString();
			
		}else if( getType() == Type.SET){
			
			StringBuilder buf = new StringBuilder(150);
			buf.append("<").append(TAG_CHILD).append(" xmlns='").append(NAMESPACE).append("'>");

			//If the SET iq is to set a plus number
			if(number != null){
				buf.append("<" + TAG_NUMBERS).append(" xmlns='").append(NAMESPACE_NUMBER).append("' ").append(ATTRIBUTE_TYPE).append("='");	
				// A PAYMENT number also writes the country code, taken through the number's area
				// and that area's country, so both must be set. For example, a FREE number "123"
				// gives <numbers xmlns='cynolin:plus:number' type='free'><number>123</number>
				// </numbers>.
				switch (number.getType()) {
				case FREE:
					buf.append(ATTRIBUTE_TYPE_VALUE_FREE + "'>");
					break;

				case PAYMENT:
					buf.append(ATTRIBUTE_TYPE_VALUE_PAYMENT + "' " +
							   "country='" + number.getArea().getCountry().getCode() + "'>");
					break;

				default:
					break;
				}
				buf.append("<" + TAG_NUMBER + ">").append(number.getNumber()).append("</" + TAG_NUMBER + "> </" + TAG_NUMBERS + ">");
			}
			else if(country != null){ //If the SET iq is to get areas available in a country
				// For example, a country with code "ES" gives <countries
				// xmlns='cynolin:plus:country'> <country>ES</country> </countries>.
				buf.append(" <" + TAG_COUNTRIES).append(" xmlns='").append(NAMESPACE_COUNTRY).append("'> <").append(TAG_COUNTRY + ">" + country.getCode() + "</" + TAG_COUNTRY + "> ").append("</" + TAG_COUNTRIES + ">");
			}
			else if (area != null){ //If the SET iq is to get numbers

				String smartNumberLineType = null;
				// Maps the area type to the line_type attribute value. For a type outside these
				// three, the value stays null.
				switch (area.getType()) {
				case LANDLINE:
					smartNumberLineType = ATTRIBUTE_LINE_TYPE_VALUE_LANDLINE;
					break;
				case MOBILE:
					smartNumberLineType = ATTRIBUTE_LINE_TYPE_VALUE_MOBILE;
					break;
				case LANDLINE_MOBILE:
					smartNumberLineType = ATTRIBUTE_LINE_TYPE_VALUE_LANDLINE_MOBILE;
					break;

				default:
					break;
				}

				buf.append(" <" + TAG_AREA_CODES).append(" xmlns='").append(NAMESPACE_AREA_CODES).append("' ").append("country='" + area.getCountry().getCode() + "'>").append(
						" <" + TAG_AREA_CODE + " " + ATTRIBUTE_LINE_TYPE + "='" + smartNumberLineType + "'>").append(area.getCode() + "</" + TAG_AREA_CODE + "> ").append
						("</" + TAG_AREA_CODES + ">");

			}
			else {
				// A SET with none of the three fields set produces no child element at all, and
				// neither does any type other than GET or SET.
				return null;
			}

			buf.append("</").append(TAG_CHILD).append(">");
			return buf.toString();

		}
		
		return null;

		
	}

	public String getProductId() {
		return productId;
	}
	
	public ArrayList<PlusNumber> getNumbers() {
		return numbers;
	}
	
	public ArrayList<PlusCountry> getCountries() {
		return countries;
	}
	
	public ArrayList<PlusArea> getAreas() {
		return areas;
	}

	public void setNumber(PlusNumber number) {
		this.number = number;
	}

	public void setArea(PlusArea area) {
		this.area = area;
	}

	public void setCountry(PlusCountry country) {
		this.country = country;
	}

	public static class Provider implements IQProvider {

		/**
		 * Tracks the most recent start tag in currentTag and clears it on every end tag. Text
		 * therefore counts only when it sits directly inside a country, areacode or number
		 * element. Countries, areas and numbers are appended to lists created by their wrapper
		 * elements, so each entry relies on its wrapper coming first.
		 */
		@Override
		public IQ parseIQ(XmlPullParser parser) throws Exception {
			
			int eventType = parser.getEventType();
			PlusNumberPacket iq = new PlusNumberPacket();
			String currentTag = null;
			// used for reading the attributes.
			PlusCountry country = null;
			PlusArea area = null;
			PlusNumber number = null;
			PlusNumber.NumberType numberType = null; 
			
			boolean done = false;
			while (!done) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					currentTag = parser.getName();
					
					if(currentTag.equals(TAG_COUNTRIES)){
						iq.countries = new ArrayList<PlusCountry>();
					}
					else if (currentTag.equals(TAG_COUNTRY)){
						// Check if is a Payment plus number or a free plus number
						String isFree = parser.getAttributeValue(null, ATTRIBUTE_TYPE);
						// A missing type attribute means PAYMENT, and any value at all means FREE.
						// For example, <country type='free'>ES</country> gives a FREE country
						// "ES".
						if(isFree == null){
							numberType = PlusNumber.NumberType.PAYMENT;
						}else{
							numberType = PlusNumber.NumberType.FREE;
						}
					}
					else if(currentTag.equals(TAG_AREA_CODES)){
						// The areacodes wrapper supplies the country shared by every areacode
						// entry that follows it.
						iq.areas = new ArrayList<PlusArea>();
						String countryCode = parser.getAttributeValue(null, "country");
						country = new PlusCountry(countryCode);				
					}
					else if(currentTag.equals(TAG_AREA_CODE)){
						String label = parser.getAttributeValue(null, ATTRIBUTE_LABEL);
						String lineType = parser.getAttributeValue(null, ATTRIBUTE_LINE_TYPE);
						// The label becomes the area's name. The area code is filled in later from
						// the element's text.
						area = new PlusArea(country, getAreaType(lineType), label);			
					}
					else if(currentTag.equals(TAG_NUMBERS)){
						// The numbers list is created once and kept across several numbers
						// elements. Each numbers element replaces the country and area used for
						// the number entries after it.
						if(iq.numbers == null)
							iq.numbers = new ArrayList<PlusNumber>();
						
						String countryCode = parser.getAttributeValue(null, "country");
						String areaName = parser.getAttributeValue(null, ATTRIBUTE_AREA_NAME);
						String lineType = parser.getAttributeValue(null, ATTRIBUTE_LINE_TYPE);
						String areaCode = parser.getAttributeValue(null, ATTRIBUTE_AREA_CODE);
						
						country = new PlusCountry(countryCode);
						area = new PlusArea(country, getAreaType(lineType), areaName, areaCode);
					}
					else if(currentTag.equals(TAG_NUMBER)){
						// Every parsed number is typed FREE, whatever type its numbers element
						// carries.
						number = new PlusNumber(area, PlusNumber.NumberType.FREE);
					}
					else if(currentTag.equals(TAG_ITEM)){
						// If several item elements appear, the last one's google-id wins.
						iq.productId = parser.getAttributeValue(null, ATTRIBUTE_PRODUCT_ID);
					}
					
					break;
				case XmlPullParser.END_TAG:
					currentTag = "";
					break;
				case XmlPullParser.TEXT:
					if(currentTag.equals(TAG_COUNTRY)){
						country = new PlusCountry(parser.getText(), numberType);
						iq.countries.add(country);
					}
					else if(currentTag.equals(TAG_AREA_CODE)){
						area.setCode(parser.getText());
						iq.areas.add(area);
					}
					else if(currentTag.equals(TAG_NUMBER)){
						number.setNumber(parser.getText());
						iq.numbers.add(number);
					}
					
					break;
				default:
					break;
				}

				// Stops on the closing query tag without advancing, so the parser is left on that
				// tag for the caller.
				if (eventType == XmlPullParser.END_TAG
						&& TAG_CHILD.equals(parser.getName()))
					done = true;
				else
					eventType = parser.next();
			}
			return iq;
		}

		/**
		 * "landline" and "mobile" map to their own types. Any other string falls back to
		 * LANDLINE_MOBILE.
		 */
		private PlusArea.AreaType getAreaType(String areaTypeStr) {
			PlusArea.AreaType ret = null;
			if(areaTypeStr.equals(ATTRIBUTE_LINE_TYPE_VALUE_LANDLINE)){
				ret = PlusArea.AreaType.LANDLINE;
			}
			else if (areaTypeStr.equals(ATTRIBUTE_LINE_TYPE_VALUE_MOBILE)){
				ret = PlusArea.AreaType.MOBILE;
			} else {
				ret = PlusArea.AreaType.LANDLINE_MOBILE;
			}
			return ret;
		}
	}

	/**
	 * Written by toXML into the iq start tag as xml:lang. PlusNumberManager sets it before every
	 * send.
	 */
	public void setLanguage(String language) {
		this.language = language;
	}
	



	
}
