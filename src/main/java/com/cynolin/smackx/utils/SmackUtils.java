/*
 * Holds string constants for the element names, namespaces and attribute names of the app's custom
 * IQs. They are grouped by feature: registration, plus numbers and countries, payments and
 * vouchers, country lists, vCard, push and energy ads. No behavior lives here, but changing a
 * value changes the XML that any code using it reads or writes.
 */
package com.cynolin.smackx.utils;

/**
 * Helper class with static strings to use on IQs.
 */
public class SmackUtils {
	/**
	 * Several IQs here share the child element name "query" and are told apart only by their
	 * namespace.
	 */
	public static final String TAG_CHILD_REGISTER = "query";
	public static final String NAMESPACE_REGISTER = "com.cynolin.user/registration_form";
	
	/**
	 * Plus
	 */	
	public static final String TAG_CHILD_PLUS = "query";
	public static final String NAMESPACE_PLUS = "http://cynolin.com/protocol/plus";
	public static final String NAMESPACE_COUNTRY = "cynolin:plus:country";
    public static final String NAMESPACE_NUMBER = "cynolin:plus:number";
	public static final String NAMESPACE_AREA_CODES = "cynolin:plus:areacodes";

	public static final String TAG_IQ = "iq";
	public static final String TAG_NUMBERS = "numbers";
	public static final String TAG_NUMBER = "number";
	public static final String TAG_COUNTRIES = "countries";
	public static final String TAG_COUNTRY = "country";
	public static final String TAG_DISPLAY_ADS = "display_ads";
	public static final String TAG_AREA_CODES = "areacodes";
	public static final String TAG_ITEM = "item";
	public static final String TAG_AREA_CODE ="areacode";
	public static final String TAG_PAYMENT_REQUIRED ="payment-required";
	// Item attributes
    public static final String ATTRIBUTE_TYPE_VALUE_FREE = "free";
    public static final String ATTRIBUTE_TYPE_VALUE_PAYMENT = "payment";
    public static final String ATTRIBUTE_LABEL = "label";
    public static final String ATTRIBUTE_PRODUCT_ID = "google-id";
    public static final String ATTRIBUTE_AREA_NAME = "area_name";
    /**
     * Same text as TAG_AREA_CODE, but used as an attribute name rather than as an element name.
     */
    public static final String ATTRIBUTE_AREA_CODE = "areacode";
    public static final String ATTRIBUTE_LINE_TYPE = "line_type";
    /**
     * Possible values of the line_type attribute.
     */
    public static final String ATTRIBUTE_LINE_TYPE_VALUE_MOBILE = "mobile" ;
    public static final String ATTRIBUTE_LINE_TYPE_VALUE_LANDLINE = "landline" ;
    public static final String ATTRIBUTE_LINE_TYPE_VALUE_LANDLINE_MOBILE = "landline_or_mobile" ;
	/**ULTRA ENERGY**/
	public static final String NAMESPACE_PAYMENT = "com.cynolin.payment#purchase";
	public static final String TAG_CHILD_PAYMENT = "payment";
	public static final String TAG_CHILD_REDEEM = "voucher";
	public static final String NAMESPACE_REDEEM = "com.cynolin.energy.vouchers/redeem";
	public static final String NAMESPACE_ACHIEVEMENT_INFO = "achievement#info";
	public static final String TAG_CHILD_ACHIEVEMENT_INFO = "query";

	/**
	 * PURCHASE & REDEEM
	 */		
	public static final String PRODUCT_ID = "product-id";

	public static final String CODE = "code";
	public static final String TRANSACTION_ID = "transaction-id";
	public static final String PURCHASE_ID = "purchase-id";
	public static final String PURCHASE_ID_FAKE = "FAKE";
	
	/**
     * COUNTRY LIST
     */
	public static final String TAG_CHILD_COUNTRY_LIST = "query";
	public static final String NAMESPACE_COUNTRY_LIST = "com.cynolin.user/account#country_list";


	/**
	 * VCARD
	 */		
	public static final String TAG_CHILD_VCARD = "vCard";
	/**
	 * vcard-temp is the standard vCard namespace from XEP-0054. The vCard element names in this
	 * group are upper-case, while TAG_VERSION is lower-case.
	 */
	public static final String NAMESPACE_VCARD = "vcard-temp";
	public static final String TAG_FN = "FN";
	public static final String TAG_NICKNAME = "NICKNAME";
	public static final String TAG_USERID = "USERID";
	public static final String TAG_BDAY = "BDAY";
	public static final String TAG_GENDER = "GENDER";
	/**
	 * Upper-case vCard element, distinct from the lower-case "email" group used in the sync IQ.
	 */
	public static final String TAG_EMAIL = "EMAIL";
	public static final String TAG_ADR = "ADR";
	public static final String TAG_EXTVAL = "EXTVAL";	
	public static final String TAG_LOCALITY = "LOCALITY";	
	public static final String TAG_REGION = "REGION";	
	public static final String TAG_CTRY = "CTRY";	
	public static final String TAG_PHOTO = "PHOTO";	
	public static final String TAG_VERSION = "version";
	
	
	/**
	 * PUSH
	 */
	public static final String BASE_NS_ENERGY_ADS = "com.cynolin.energy";
	/**
	 * Both start with '#', the same fragment form seen in namespaces such as NAMESPACE_PAYMENT and
	 * NAMESPACE_ENERGY_ADS.
	 */
	public static final String TERM_REGISTER = "#register";
	public static final String TERM_UNREGISTER = "#unregister";
	public static final String NAMESPACE_PUSH = "com.cynolin.push";
	public static final String ELEMENT_PUSH = "push";
	public static final String IP = "ip";
	public static final String PLATFORM = "platform";
	public static final String TYPE = "type";
	public static final String SERVICE = "pushservice";

	/**
	 * ENERGY
	 */
    public static final String NAMESPACE_ENERGY_ADS = "com.cynolin.energy.ads#info";
    public static final String TAG_CHILD_ENERGY_ADS = "ads";
    
	public static final String ENERGY = "energy";
	
}
