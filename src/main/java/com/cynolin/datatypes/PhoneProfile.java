/*
 * Holds the user's account and profile state as one process-wide instance, backed by the private
 * SharedPreferences file named by PROFILE_FILE. getPhoneProfile creates it lazily: the constructor
 * sets defaults through init, then loadPref overwrites each field from its stored key. Setters
 * only change memory, so a caller must follow them with storePref to write all fields back, either
 * synchronously through commit or through AbstractPrefsPersistStrategy. clearPhoneProfile resets
 * and saves the fields, then drops the instance so that the next getPhoneProfile reads the file
 * again.
 */
package com.cynolin.datatypes;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cynolin.CynolinApplication;
import com.cynolin.utils.Country;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;

import hugo.weaving.DebugLog;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PhoneProfile {

	/**
	 * Volatile so that the double-checked locking in getPhoneProfile publishes a fully loaded
	 * instance to other threads. It is null until first access and again after clearPhoneProfile.
	 */
	private static volatile PhoneProfile self = null;
	
	public static final String PROFILE_FILE = "my_profile";
	
	private static final String PARAM_ISREGISTERED = "param_isregistered";
	public static final String PREFS_TO_KEEP = "prefs_to_keep";
    public static final String PARAM_LAST_PUBLI_TIMESTAMP = "last_publi_timestamp";
	private static final String PARAM_ISWAITING_SMS = "param_iswaiting_sms";
	
	public static final String PARAM_FB_TOKEN = "param_fb_token";
    public static final String PARAM_FB_NAME = "param_fb_name";
    public static final String PARAM_FB_MAIL = "param_fb_mail";
    public static final String PARAM_GOOGLE_TOKEN = "param_google_token";
	public static final String PARAM_PASS = "param_pass";
    public static final String PARAM_MAIL = "param_mail";
    public static final String PARAM_CALLER_ID = "caller_id";
    public static final String PARAM_COUNTRY_CODE = "param_country_code";
    public static final String PARAM_PREMIUM_PHONE = "param_premium_phone";
	public static final String PARAM_PHONE_PLUS = "param_phone_plus";
    public static final String PARAM_PREMIUM_LEVEL = "param_premium_level";
    public static final String PARAM_BIRTH_DATE = "param_birth_date";
	private static final String PARAM_AVATAR_URL = "param_avatar_url";
	public static final String PARAM_ZIP_CODE = "param_zip_code";
    public static final String PARAM_STREET = "param_street";
    public static final String PARAM_CITY = "param_city";
    public static final String PARAM_GENDER = "param_gender";
    public static final String GENDER_MALE = "M";
    public static final String GENDER_FEMALE = "F";
    public static final String PARAM_LOCALITY = "param_locality";
    public static final String PARAM_REGION = "param_region";


	
	private static final String PARAM_NUMBER_MESSAGE_SENT = "param_number_messages_sent";

	private static final String PARAM_REFRESH_MAX_SECONDS_SMS = "param_refresh_max_seconds_sms ";

	private static final String PARAM_CODE_VALIDATION = "code_validation";

    private static final String PARAM_NICKNAME = "nickname";
	
	private static final String PARAM_UNIQUE_ID = "unique_id";
	
	private static final String PARAM_PLUS_INVITATIONS = "param_plus_invitations";
	
	private static final String PARAM_VOUCHERS_INVITATIONS = "param_vouchers_invitations";

	private static final String PARAM_CALL_TOTAL_COUNTER = "call_total_counter";
	
	private static final String PARAM_ONBACKGROUND = "on_background";
	
	private static final String PARAM_MAX_MINS = "max_mins";

	private static final String PARAM_LAST_MINS_ASKED = "last_mins_asked";
	
	private static final String PARAM_MAX_SECONDS = "max_seconds";

	private static final String PARAM_LAST_CALL_TYPED = "last_call_typed";
	
	private static final String PARAM_LAST_CALL_COUNTRY_NAME = "last_call_country_name";
	
	private static final String PARAM_LAST_CALL_COUNTRY_ISO_CODE = "last_call_country_name_iso_code";
	
	private static final String PARAM_MAIL_VERIFIED = "param_mail_verified";

	public static final String IMAGE_PATH = "profile_avatar.jpg";

    public static final String PARAM_REGISTERING_START_TIME = "start_time";
	
	private static final String PARAM_XMPP_PRESENCE_ONLINE = "xmpp_presence_online";

	private static final String PARAM_DATAFORM_FILLED = "data_form_filled";
	
	private static final String PARAM_MUSTRETRIEVECALLLOG = "retrieve_calllog";
		
	private static final String PARAM_VCARD_SENT = "prof.vcard.sent";

	private static final String PARAM_GCM_REGISTERED = "prof.gcm.register";
	
    /**
     * Persisted under PARAM_PHONE_PLUS, while plusPhoneNumber below uses PARAM_PREMIUM_PHONE. Keep
     * these key mappings matched in storePref and loadPref.
     */
    private String registerPhoneNumber;
	private String callerId;
    private String plusPhoneNumber;
	private String countryCode;
    private float numberOfCredits;
	private String email;
	boolean mailVerified = false;
    private String password;
	String nickname;
	String fbToken;
    String fbName;
    String fbEmail;
    String googleToken;
    Date birthDate;
    String gender;
    String locality;
    String region;
    String street;
    String city;
    String zipCode;
    int vouchersAmount;
    private String lastCallTyped = "";
    private boolean vcardSent;
    /**
     * Only setVcardSent changes this flag in memory, and only to true. It is persisted under
     * PARAM_VCARD_SENT.
     */
    public boolean isVcardSent() {
		return vcardSent;
	}

	public void setVcardSent() {
		this.vcardSent = true;
	}

	int plusInvitations;
    private boolean iswaitingSMS;
	private long lastPubliTimestamp = 0L;
	private boolean isCodeValidation;
	String avatarUrl;
	private long numberMessagesSent;
	boolean maxRefreshSecondsSMS;
	String unique_id;
	int callTotalCounter;
	boolean onBackground = false;
	/**
	 * -1 marks that no registering start time is set. init and loadPref both use this default.
	 */
	private long registeringStartTime = -1;
	private boolean xmppPresenceOnline=false;
	long lastMinSMSAsked;
	String maxMins;
	long maxSeconds;
	private boolean gcmRegistered;
	private String lastCallCountryName;
	private String lastCallCountryIsoCode;
	boolean dataFormFilled = false;
	private boolean mustRetrieveCallLog = false;

	
    private PhoneProfile() {
        init();
	}
	
	/**
	 * The unlocked read keeps the common path lock-free, and the second read inside the lock stops
	 * two threads that both saw null from loading twice. The local ret means the volatile field is
	 * read once on the fast path. The Context is used only on the first load, so a later call with
	 * another Context returns the existing instance.
	 */
	public static PhoneProfile getPhoneProfile(Context c) {
		PhoneProfile ret = self;
		if (ret == null) {
			synchronized (PhoneProfile.class) {
				ret = self;
				if (ret == null) {
					self = ret = loadFromDisk(c);                    
				}
			}
		}
		return ret;
	}

	/**
	 * Order matters here. The constructor runs init first, so keys that loadPref reads with the
	 * current field as default, such as PARAM_REFRESH_MAX_SECONDS_SMS, fall back to init's values
	 * (true in that case).
	 */
	private static PhoneProfile loadFromDisk(Context c) {
		PhoneProfile retVal = new PhoneProfile();
		retVal.loadPref(c);
		return retVal;
	}
	
    /**
     * Defaults for a blank profile, used on construction and by clearPhoneProfile.
     * isCodeValidation and maxRefreshSecondsSMS start true. The last-call strings start as empty
     * strings rather than null, so their getters return "" on a fresh profile.
     */
    private void init() {
    	callerId = null;
    	registerPhoneNumber = null;
    	countryCode = null;
        plusPhoneNumber = null;
        numberOfCredits = 0;
        email = null;
        mailVerified = false; 
        password = null;
        nickname = null;
        fbToken = null;
        fbName = null;
        fbEmail = null;
        googleToken = null;
        birthDate = null;
        gender = null;
        locality = null;
        region = null;
        street = null;
        city = null;
        zipCode = null;
        plusInvitations = 0;
        vouchersAmount = 0;
        iswaitingSMS = false;
        lastPubliTimestamp = 0L;
        numberMessagesSent=0;
        isCodeValidation = true;
        maxRefreshSecondsSMS = true;
		unique_id = null;
		callTotalCounter = 0;
		onBackground = false;
		xmppPresenceOnline = false;
		lastMinSMSAsked = 0;
		maxMins = null;
		maxSeconds = 0;
		dataFormFilled = false;
		mustRetrieveCallLog = false;
		registeringStartTime = -1;
		lastCallTyped = "";
		lastCallCountryName = "";
		lastCallCountryIsoCode = "";
		gcmRegistered = false;
    }
	

	
	/**
	 * Asynchronous save, the same as storePref(c, false).
	 */
	public void storePref(Context c) {
		storePref(c, false);
	}
	
	/**
	 * Writes every persisted field through one editor, so one call saves the whole profile
	 * together. With a null Context nothing is written and no error is raised. Pass synchronous
	 * true when the data must be on disk before returning, since commit blocks the calling thread.
	 */
	public void storePref(Context c, boolean synchronous){
		if (c != null) {
            SharedPreferences pref = c.getSharedPreferences(PROFILE_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString(PARAM_CALLER_ID, callerId);
            editor.putString(PARAM_PHONE_PLUS, registerPhoneNumber);
            editor.putString(PARAM_COUNTRY_CODE, countryCode);
            editor.putString(PARAM_NICKNAME, nickname);
            editor.putString(PARAM_PREMIUM_PHONE, plusPhoneNumber);
            editor.putFloat(PARAM_PREMIUM_LEVEL, numberOfCredits);
            editor.putInt(PARAM_PLUS_INVITATIONS, plusInvitations);
            editor.putInt(PARAM_VOUCHERS_INVITATIONS, vouchersAmount);
            editor.putString(PARAM_MAIL, email);
            editor.putBoolean(PARAM_MAIL_VERIFIED, mailVerified);
            editor.putString(PARAM_PASS, password);
            editor.putString(PARAM_FB_TOKEN, fbToken);
            editor.putString(PARAM_FB_NAME, fbName);
            editor.putString(PARAM_FB_MAIL, fbEmail);
            editor.putString(PARAM_GOOGLE_TOKEN, googleToken);
            // A missing birth date is written as 0, which loadPref reads back as null. A birth
            // date at exactly time 0 therefore also reloads as null.
            if (birthDate != null) {
                editor.putLong(PARAM_BIRTH_DATE, birthDate.getTime());
            } else {
                editor.putLong(PARAM_BIRTH_DATE, 0);
            }
            editor.putString(PARAM_GENDER, gender);
            editor.putString(PARAM_LOCALITY, locality);
            editor.putString(PARAM_REGION, region);
            editor.putString(PARAM_STREET, street);
            editor.putString(PARAM_CITY, city);
            editor.putString(PARAM_ZIP_CODE, zipCode);
            editor.putBoolean(PARAM_ISWAITING_SMS, iswaitingSMS);
			editor.putString(PARAM_AVATAR_URL, avatarUrl);
			editor.putLong(PARAM_LAST_PUBLI_TIMESTAMP, lastPubliTimestamp);
			editor.putLong(PARAM_NUMBER_MESSAGE_SENT, numberMessagesSent);
			editor.putBoolean(PARAM_REFRESH_MAX_SECONDS_SMS, maxRefreshSecondsSMS);
			editor.putBoolean(PARAM_CODE_VALIDATION, isCodeValidation);
			editor.putString(PARAM_UNIQUE_ID, unique_id);
			editor.putInt(PARAM_CALL_TOTAL_COUNTER, callTotalCounter);
			editor.putBoolean(PARAM_ONBACKGROUND, onBackground);
			editor.putBoolean(PARAM_XMPP_PRESENCE_ONLINE, xmppPresenceOnline);
			editor.putLong(PARAM_LAST_MINS_ASKED, lastMinSMSAsked);
			editor.putString(PARAM_MAX_MINS, maxMins);
			editor.putLong(PARAM_MAX_SECONDS, maxSeconds);
			editor.putBoolean(PARAM_DATAFORM_FILLED, dataFormFilled);
			editor.putBoolean(PARAM_MUSTRETRIEVECALLLOG, mustRetrieveCallLog);
			editor.putString(PARAM_LAST_CALL_TYPED, lastCallTyped);
			editor.putString(PARAM_LAST_CALL_COUNTRY_NAME, lastCallCountryName);
			editor.putString(PARAM_LAST_CALL_COUNTRY_ISO_CODE, lastCallCountryIsoCode);
			editor.putLong(PARAM_REGISTERING_START_TIME, registeringStartTime);
			editor.putBoolean(PARAM_VCARD_SENT, vcardSent);
			editor.putBoolean(PARAM_GCM_REGISTERED, gcmRegistered);
			// commit writes before returning. Otherwise the editor is handed to
			// AbstractPrefsPersistStrategy.persist.
			if (synchronous) {
				editor.commit();
			} else {
				AbstractPrefsPersistStrategy.persist(editor);
			}
		}
	}
	
	/**
	 * The defaults here mirror init, so keys absent from the file leave the same values a fresh
	 * profile has. For example, a file without PARAM_REGISTERING_START_TIME yields -1.
	 */
	private void loadPref(Context c) {
		SharedPreferences pref = c.getSharedPreferences(PROFILE_FILE,
				Context.MODE_PRIVATE);
		registerPhoneNumber = pref.getString(PARAM_PHONE_PLUS, null);
		callerId = pref.getString(PARAM_CALLER_ID, null);
		countryCode = pref.getString(PARAM_COUNTRY_CODE, null);
		nickname = pref.getString(PARAM_NICKNAME, null);
		plusPhoneNumber = pref.getString(PARAM_PREMIUM_PHONE, null);
		
		// getFloat throws ClassCastException when the key holds another type, and the catch turns
		// that into an int read.
		try {
            numberOfCredits = pref.getFloat(PARAM_PREMIUM_LEVEL, 0);
        } catch (Exception f) {
            // older versions stored this value as an int
            numberOfCredits = pref.getInt(PARAM_PREMIUM_LEVEL, 0);
        }
		plusInvitations = pref.getInt(PARAM_PLUS_INVITATIONS, 0);
		vouchersAmount = pref.getInt(PARAM_VOUCHERS_INVITATIONS, 0);
		email = pref.getString(PARAM_MAIL, null);
		mailVerified = pref.getBoolean(PARAM_MAIL_VERIFIED, false);
		password = pref.getString(PARAM_PASS, null);
		fbToken =  pref.getString(PARAM_FB_TOKEN, null);
        fbName =  pref.getString(PARAM_FB_NAME, null);
        fbEmail =  pref.getString(PARAM_FB_MAIL, null);
        googleToken =  pref.getString(PARAM_GOOGLE_TOKEN, null);
        // 0 is the value storePref writes when there is no birth date.
        long milis = pref.getLong(PARAM_BIRTH_DATE, 0);
        if (milis != 0) {
            try {
                birthDate = new Date(milis);
            } catch (Exception e) {
                birthDate = null;
            }
        } else {
            birthDate = null;
        }
        gender =  pref.getString(PARAM_GENDER, null);
        locality =  pref.getString(PARAM_LOCALITY, null);
        region =  pref.getString(PARAM_REGION, null);
        street =  pref.getString(PARAM_STREET, null);
        city =  pref.getString(PARAM_CITY, null);
        zipCode =  pref.getString(PARAM_ZIP_CODE, null);
        iswaitingSMS = pref.getBoolean(PARAM_ISWAITING_SMS, false);
		lastPubliTimestamp = pref.getLong(PARAM_LAST_PUBLI_TIMESTAMP, 0);
		avatarUrl = pref.getString(PARAM_AVATAR_URL, null);
		numberMessagesSent = pref.getLong(PARAM_NUMBER_MESSAGE_SENT, 0);
		// Defaults taken from the fields use the values init set in the constructor.
		maxRefreshSecondsSMS = pref.getBoolean(PARAM_REFRESH_MAX_SECONDS_SMS, maxRefreshSecondsSMS);
		isCodeValidation = pref.getBoolean(PARAM_CODE_VALIDATION, true);
		unique_id =pref.getString(PARAM_UNIQUE_ID,unique_id);
		callTotalCounter = pref.getInt(PARAM_CALL_TOTAL_COUNTER, callTotalCounter);
		onBackground = pref.getBoolean(PARAM_ONBACKGROUND, onBackground);
		xmppPresenceOnline = pref.getBoolean(PARAM_XMPP_PRESENCE_ONLINE, xmppPresenceOnline);
		maxMins = pref.getString(PARAM_MAX_MINS, maxMins);
		maxSeconds = pref.getLong(PARAM_MAX_SECONDS, maxSeconds);
		lastMinSMSAsked = pref.getLong(PARAM_LAST_MINS_ASKED, 0);
		dataFormFilled = pref.getBoolean(PARAM_DATAFORM_FILLED, false);
		mustRetrieveCallLog = pref.getBoolean(PARAM_MUSTRETRIEVECALLLOG, false);
		registeringStartTime = pref.getLong(PARAM_REGISTERING_START_TIME, -1);
		lastCallTyped = pref.getString(PARAM_LAST_CALL_TYPED, "");
		lastCallCountryName = pref.getString(PARAM_LAST_CALL_COUNTRY_NAME, "");
		lastCallCountryIsoCode = pref.getString(PARAM_LAST_CALL_COUNTRY_ISO_CODE, "");
		vcardSent = pref.getBoolean(PARAM_VCARD_SENT, false);
		gcmRegistered = pref.getBoolean(PARAM_GCM_REGISTERED, false);
	}

    public void setVouchersAmount(int vouchersAmount) {
		this.vouchersAmount = vouchersAmount;
    }

    /**
     * Returns true regardless of the profile's state.
     */
    public boolean isPlusNumbersAvailable() {
        return true;
    }

	public boolean isGcmRegistered() {
		return gcmRegistered;
	}
	
	public void setGcmRegistered(boolean gcmRegistered) {
		this.gcmRegistered = gcmRegistered;
	}
	
	/**
	 * Returns the stored code unchanged when it is non-empty. Otherwise it derives a code without
	 * storing it. A SIM or network value counts only when it has length 2; for example, SIM ""
	 * falls through to network "de", giving "DE". If both fail, the default locale's country is
	 * used, and a null or longer value there becomes "GB".
	 */
	public String getCountryCode() {
		if (TextUtils.isEmpty(countryCode)) {
			// no stored code: fall back to SIM, network, then locale
			String retVal = null;
			// Uses the application instance rather than a caller's Context. If that instance is
			// null, telephony is skipped and only the locale is tried.
			Context c = CynolinApplication.getInstance();
			if (c != null) {
				TelephonyManager tm = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
				retVal = tm.getSimCountryIso();
				if (retVal == null || retVal.length() != 2) {
					retVal = tm.getNetworkCountryIso();
				}
			}
			if (retVal == null || retVal.length() != 2) {
				retVal = Locale.getDefault().getCountry();
				if (retVal == null || retVal.length() > 2) {
					retVal = "GB";
				}
			}
			// Locale.US keeps upper-casing independent of the device language, whose case rules
			// can change letters such as i.
			retVal = retVal.toUpperCase(Locale.US);
			return retVal;
		}
		else {
			return countryCode;
		}
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	@DebugLog
	public String getCallerId() {
		// Never returns null: a missing caller ID becomes an empty string.
		return callerId == null ? "" : callerId;
	}

	@DebugLog
	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public String getRegisterPhoneNumber() {
		return registerPhoneNumber;
	}

    public void setRegisterPhoneNumber(String phonePlusNumber) {
        this.registerPhoneNumber = phonePlusNumber;
    }

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	
	public String getPlusPhoneNumber () {
		return plusPhoneNumber;
	}

	public void setPlusPhoneNumber(String premiumPhone) {
        this.plusPhoneNumber = premiumPhone;
    }

    @DebugLog
    public String getEmail() {
        return email;
    }

    @DebugLog
    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

	public String getFbToken() {
		return fbToken;
	}

	public void setFbToken(String fbToken) {
		this.fbToken = fbToken;
	}
	public String getFbName() {
		return fbName;
	}

	public String getGoogleToken() {
		return googleToken;
	}

	public void setGoogleToken(String googleToken) {
		this.googleToken = googleToken;
	}

    public void setFbName(String fbName) {
        this.fbName = fbName;
    }

    public Date getBirthDate() {
        return birthDate;
    }

    /**
     * Returns null when no birth date is set. Otherwise it returns the current calendar year minus
     * the birth year, using the device clock and the default time zone.
     */
    public Integer getAge() {
        if (birthDate == null) {
            return null;
        }
        else {
            Calendar now = Calendar.getInstance();
            Calendar dob = Calendar.getInstance();
            dob.setTime(birthDate);
            return now.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        }
    }

    public void setBirthDate(Date birthDate) {
        this.birthDate = birthDate;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreet() {
        return street;
    }

	public float getNumberOfCredits() {
		return numberOfCredits;
	}

	public void setNumberOfCredits(float numberOfCredits) {
		this.numberOfCredits = numberOfCredits;
	}

	public void setPlusInvitations(int plusinvitations) {this.plusInvitations = plusinvitations;}

    /**
     * Synchronized on the class, the same lock getPhoneProfile takes when creating the instance.
     * It loads the profile if none exists, resets it, and saves the blank values with the
     * asynchronous storePref. It then clears self, so the next getPhoneProfile builds a new object
     * from the file. References obtained earlier still point to the old, reset object.
     */
    public static synchronized void clearPhoneProfile(Context c) {
		Log.d("PhoneProfile", "PhoneProfile clearPhoneProfile ");

		PhoneProfile profile  = getPhoneProfile(c);
		profile.init();
		profile.storePref(c);
		self = null;
	}

	@DebugLog
	public String getAvatarUrl() {
		return avatarUrl;
	}
	
	public void setAvatarUrl(String _avatarUrl) {
		this.avatarUrl = _avatarUrl;
	}

	public long getNumberMessagesSent() {
		return numberMessagesSent;
	}
	
	/**
	 * Stops at Long.MAX_VALUE instead of wrapping to a negative count.
	 */
	public void incrementNumberMessagesSent() {
		if (numberMessagesSent < Long.MAX_VALUE)
			numberMessagesSent++;
	}

	public void setFbEmail(String fbEmail) {
		this.fbEmail = fbEmail;

	}

	public void setUniqueID(String id) {
		this.unique_id =id;
	}
	
	public String getUniqueID() {
		return unique_id;
	}

	public void setRefreshSecondsSMS(boolean refreshSecondsSMS) {this.maxRefreshSecondsSMS=refreshSecondsSMS;}

	public int getCallTotalCounter() {
		return callTotalCounter;
	}

	public void setCallTotalCounter(int value) {
		this.callTotalCounter=value;
	}

	public void setOnBackground(boolean value) {
		this.onBackground=value;
	}

	public boolean getOnBackground() {
		return onBackground;
	}

	public void setXmppPresenceOnline(boolean value) {
		this.xmppPresenceOnline=value;
	}

	public boolean getXmppPresenceOnline() {
		return xmppPresenceOnline;
	}
	
	public void setMaxMins(String maxMin) {
		maxMins=maxMin;
	}

	/**
	 * Boxes the primitive field, so the result is never null.
	 */
	public Long getMaxSeconds() {
		return maxSeconds;
	}

	/**
	 * Unboxes the argument, so passing null throws NullPointerException.
	 */
	public void setMaxSeconds(Long maxSeconds) {
		this.maxSeconds = maxSeconds;
	}

	public void setLastMinSMSAsked(long lastMinSMSAsked) {
		this.lastMinSMSAsked=lastMinSMSAsked;
	}

	public String getLocality() {
		return locality;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setMailVerified(boolean mailVerified) {
		this.mailVerified = mailVerified;
	}

	public boolean isMustRetrieveCallLog() {
		return mustRetrieveCallLog;
	}

	public void setMustRetrieveCallLog(boolean mustRetrieveCallLog) {
		this.mustRetrieveCallLog = mustRetrieveCallLog;
	}

	public String getLastCallTyped() {
		return lastCallTyped;
	}

	public void setLastCallTyped(String lastCallTyped) {
		this.lastCallTyped = lastCallTyped;
	}
	
	/**
	 * Builds a new Country on each call. An empty stored ISO code is replaced by getCountryCode's
	 * result, while the name stays as stored and may be empty.
	 */
	public Country getLastCallCountry() {
		Country ret = new Country();
		ret.ISOCODE = TextUtils.isEmpty(lastCallCountryIsoCode) ? getCountryCode() : lastCallCountryIsoCode;
		ret.CountryName = lastCallCountryName;
		return ret;
	}
	
	/**
	 * A null country clears both values to empty strings, which getLastCallCountry then treats as
	 * no stored code.
	 */
	public void setLastCallCountry(Country newCountry) {
		lastCallCountryName = newCountry == null ? "" : newCountry.CountryName;
		lastCallCountryIsoCode = newCountry == null ? "" : newCountry.ISOCODE;
	}

    public void setRegisteringStartTime(long newValue) {
        registeringStartTime = newValue;
    }

    /**
     * Masks password and fbToken as '***' so that logs show only whether they are set. Other
     * fields, including email and the phone numbers, are printed as they are.
     */
    @Override
    public String toString() {
        return "PhoneProfile{" +
                "registerPhoneNumber='" + registerPhoneNumber + '\'' +
                ", callerId='" + callerId + '\'' +
                ", plusPhoneNumber='" + plusPhoneNumber + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", numberOfCredits=" + numberOfCredits +
                ", email='" + email + '\'' +
                ", password=" + (password == null ? "null" : "'***'") +
                ", fbToken=" + (fbToken == null ? "null" : "'***'") +
                ", fbName='" + fbName + '\'' +
                ", fbEmail='" + fbEmail + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
