/*
 * Collects the string literals used as analytics screen names, event names, event attribute keys,
 * product type labels, profile attribute names and Localytics event names, grouped by the section
 * comments. The class declares only public static final String fields and has no methods or state.
 * Each field is a compile-time constant, so javac copies its value into every class that reads it,
 * and a changed literal takes effect in a caller only once that caller is recompiled. As Java
 * strings these values are case-sensitive, so 'Log In' and 'log in' are different values.
 */
package com.cynolin.analytics;

/**
 * Stores those relevant static attributes to be used in tracking.
 */
public class AnalyticsConstants {

    //Screen Names
    public static final String SCREEN_LOGIN = "LogIn";
    /**
     * Screen values have no spaces and use CamelCase, and some carry an Activity suffix, such as
     * 'HomeActivity' and 'ProductActivity'.
     */
    public static final String SCREEN_SIGNUP = "Signup";
    public static final String SCREEN_RECOVER_PASSWORD = "RecoverPassword";
    public static final String SCREEN_SETTINGS = "Settings";
    public static final String SCREEN_PROFILE = "Profile";
    public static final String SCREEN_CALL = "CallScreen";
    public static final String SCREEN_CALLER_ID = "CallerId";
    public static final String SCREEN_CONVERSATIONS_LIST = "ConversationsList";
    public static final String SCREEN_CONVERSATION = "Conversation";
    public static final String SCREEN_WELCOME = "Welcome";
    public static final String SCREEN_CONTACTS = "Contacts";
    public static final String SCREEN_VCARD = "VCard";
    public static final String SCREEN_HOME = "HomeActivity";
    public static final String SCREEN_KEYPAD = "Keypad";
    public static final String SCREEN_NEW_MESSAGE = "NewMessage";
    /**
     * 'ProfileActivity' is a different value from SCREEN_PROFILE's 'Profile', so the two constants
     * can't replace each other.
     */
    public static final String SCREEN_PROFILE_ACTIVITY = "ProfileActivity";
    public static final String SCREEN_SIGNUP_LOGIN_ACTIVITY = "SignUpLogInActivity";
    public static final String SCREEN_PRODUCTS = "ProductActivity";
    public static final String SCREEN_GET_PLAN = "GetPlan";
    public static final String SCREEN_PLUS_NUMBER = "PlusNumber";
    public static final String SCREEN_TALK_TIME = "TalkTime";
    public static final String SCREEN_GET_CREDITS = "GetCredits";
    public static final String SCREEN_REMOVE_ADS = "RemoveAds";
    public static final String SCREEN_NEW_GC = "NewGroupChat";
    public static final String SCREEN_GC_INFO = "GroupChatInfo";
    public static final String SCREEN_ABOUT = "About";
    public static final String SCREEN_DATA = "Data";
    public static final String SCREEN_FREE_CREDITS = "FreeCredits";
    public static final String SCREEN_REGISTER_NUMBER = "RegisterNumber";

    //Event Names
    public static final String EVENT_MESSAGE_SENT = "Message Sent";
    /**
     * Event values are readable phrases with spaces, mostly in title case, so anything that
     * matches them must use the exact spelling.
     */
    public static final String EVENT_LAUNCH_CALL = "Launch Call";
    /**
     * Unlike its neighbours, this value is all lower case; as a case-sensitive string it differs
     * from 'Call Accepted'.
     */
    public static final String EVENT_CALL_ACCEPTED = "call accepted";
    public static final String EVENT_CALL_WITHOUT_NUMBER = "Intent to call without a number";
    public static final String EVENT_CALL_BACK = "Call back from missed call";
    public static final String EVENT_GOOGLE_PAYMENT = "Payment Google";
    public static final String EVENT_UPPTALK_PAYMENT = "Payment upptalk";
    public static final String EVENT_COUNTRY_CHANGE_TALK_TIME = "Country change in Talk Time";
    public static final String EVENT_SIGN_UP = "Sign Up";
    public static final String EVENT_LOGIN = "Log In";
    public static final String EVENT_PLUS_NUMBER = "Plus Number";
    public static final String EVENT_SUPPORT = "Support";
    public static final String EVENT_WELCOME_CALL = "Welcome Call";
    public static final String EVENT_INVITE_AFTER_CREDITS = "Invite After Credits";
    public static final String EVENT_LOG_OUT = "Log Out";
    public static final String EVENT_RESET_PASSWORD = "Reset Password Asked";
    public static final String EVENT_MANAGE_SUBS = "Manage Subs In GPlay";
    public static final String EVENT_VERIFY_NATIVE = "Verify Native Number";
    public static final String EVENT_VERIFY_NATIVE_WAIT = "Verify Native Wait";
    public static final String EVENT_OFFERWALL_FAILED = "Offerwall Failed";
    public static final String EVENT_OFFERWALL = "Offerwall Opened";
    public static final String EVENT_DECLINE_WITH_CALL = "Decline With Call";
    public static final String EVENT_LOAD_MORE = "Load More";
    public static final String EVENT_GROUP_CHAT_CREATED = "GroupChat created";
    public static final String EVENT_WELCOME_UPDATE_INFO = "Open Welcome Update Info";

    //Event Parameters
    public static final String ATTR_WHERE = "where";
    /**
     * Most keys use snake_case, such as 'time_range' and 'seconds_left', but several contain
     * spaces, such as 'never show again', 'number of participants' and 'first time'.
     */
    public static final String ATTR_TIME_RANGE = "time_range";
    public static final String ATTR_CREDITS = "credits";
    /**
     * The constant is named SECONDS_REMAINING but its string is 'seconds_left', and only the
     * string is passed on.
     */
    public static final String ATTR_SECONDS_REMAINING = "seconds_left";
    public static final String ATTR_IN_GC = "in_groupchat";
    public static final String ATTR_MESSAGE = "message";
    public static final String ATTR_NEVER_SHOW_AGAIN = "never show again";
    public static final String ATTR_CHANNEL = "channel";
    public static final String ATTR_TYPE = "type";
    public static final String ATTR_PRODUCTS = "products";
    public static final String ATTR_PRODUCT = "product";
    public static final String ATTR_COUNTRY_ISO = "country_iso";
    public static final String ATTR_METHOD = "method";
    /**
     * These three hold words that read like values ('SMS', 'call', 'whispercall') rather than
     * snake_case key names like most of this group.
     */
    public static final String ATTR_WAITING_SMS = "SMS";
    public static final String ATTR_WAITING_CALL = "call";
    public static final String ATTR_NUMBER_USERS = "number of participants";
    public static final String ATTR_NUMBER_MESSAGES = "number of messages";
    public static final String ATTR_PAYMENT_REQUIRED = "payment_required";
    public static final String ATTR_WAITING_WHISPER = "whispercall";
    public static final String ATTR_FORM_REQUIRED = "form_required";
    public static final String ATTR_DURATION = "duration";
    public static final String ATTR_CODEC = "codec";
    public static final String ATTR_CONTACT_IS_UPPTALK = "contact_is_upptalk";
    /**
     * ATTR_CONTACT holds 'contact_in_agenda', not 'contact'.
     */
    public static final String ATTR_CONTACT = "contact_in_agenda";
    public static final String ATTR_RESULT = "result";
    public static final String ATTR_OFFERWALL = "offerwall";
    public static final String ATTR_ACCEPTED = "accepted";
    public static final String ATTR_SENT = "sent";
    /**
     * 'reason' is also the value of LOCALYTICS_SESSION_TERMINATE_REASON, so both constants give
     * the same string.
     */
    public static final String ATTR_REASON = "reason";
    public static final String ATTR_FIRST_TIME = "first time";

    //Product types
    public static final String PRODUCT_TYPE_CREDITS = "Credits";
    /**
     * 'Credits' also appears as PROFILE_ATTR_CREDITS; they are separate constants, so changing one
     * leaves the other unchanged.
     */
    public static final String PRODUCT_TYPE_REMOVE_ADS = "Remove Ads";
    public static final String PRODUCT_TYPE_PLUS_NUMBER = "Plan (Plus Number)";
    public static final String PRODUCT_TYPE_PLAN_NO_PLUS_NUMBER = "Plan (Other)";

    //Profile Attributes
    public static final String PROFILE_ATTR_CREDITS = "Credits";
    /**
     * Profile attribute names are title-case phrases with spaces, in the same style as the event
     * names.
     */
    public static final String PROFILE_ATTR_CALLS_ONNET = "Calls Onnet";
    public static final String PROFILE_ATTR_CALLS_OFFNET = "Calls Offnet";
    public static final String PROFILE_ATTR_MESSAGES_ONNET = "Messages Onnet";
    public static final String PROFILE_ATTR_MESSAGES_OFFNET = "Messages Offnet";
    public static final String PROFILE_ATTR_SMS_POPUP = "SMS popups";
    public static final String PROFILE_ATTR_NATIVE_NUMBER = "Native Number Registered";
    public static final String PROFILE_ATTR_PLUS_NUMBER = "Has Plus Number";
    public static final String PROFILE_ATTR_OUTGOING_CALLS = "Manage Outgoing Calls";
    public static final String PROFILE_ATTR_DEFAULT_SMS_APP = "Default SMS app";

    //Localytics events
    public static final String LOCALYTICS_REFERRER = "Install Referrer";

    public static final String LOCALYTICS_FIRST_IM = "first IM";
    public static final String LOCALYTICS_FIRST_GROUP_CHAT = "first group chat";
    /**
     * The call-done series spans ten constants, from 'first call done' to 'ten call done'; ordinal
     * words stop after 'third' and cardinal words follow from 'four'.
     */
    public static final String LOCALYTICS_ONE_CALL_DONE = "first call done";
    public static final String LOCALYTICS_TWO_CALL_DONE = "second call done";
    public static final String LOCALYTICS_THREE_CALL_DONE = "third call done";
    public static final String LOCALYTICS_FOUR_CALL_DONE = "four call done";
    public static final String LOCALYTICS_FIVE_CALL_DONE = "five call done";
    public static final String LOCALYTICS_SIX_CALL_DONE = "six call done";
    public static final String LOCALYTICS_SEVEN_CALL_DONE = "seven call done";
    public static final String LOCALYTICS_EIGHT_CALL_DONE = "eight call done";
    public static final String LOCALYTICS_NINE_CALL_DONE = "nine call done";
    public static final String LOCALYTICS_TEN_CALL_DONE = "ten call done";
    public static final String LOCALYTICS_JINGLE_SESSION_TERMINATE = "Call ended";
    /**
     * Its value 'reason' is the same as ATTR_REASON.
     */
    public static final String LOCALYTICS_SESSION_TERMINATE_REASON = "reason";

    /**
     * The SMS series has three milestones, first to third.
     */
    public static final String LOCALYTICS_FIRST_SMS_DONE = "first SMS done";
    public static final String LOCALYTICS_SECOND_SMS_DONE = "second SMS done";
    public static final String LOCALYTICS_THIRD_SMS_DONE = "third SMS done";

}
