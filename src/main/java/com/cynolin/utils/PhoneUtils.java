/*
 * Parses and validates phone numbers with libphonenumber, using the country code of the app's
 * phone profile as the default region. Every public method here ends up in the three-argument
 * formatPhoneE164. That method turns a 00 or +00 international prefix into +, parses the number,
 * and retries with a leading + when the first parse fails or gives an invalid number. It returns
 * null when nothing usable comes out. The type checks classify that parsed number, the string
 * overloads render it in E.164, and getFormattedPhone falls back to the raw input.
 */
package com.cynolin.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

public class PhoneUtils {

    /**
     * Returns true for numbers libphonenumber types as MOBILE or FIXED_LINE_OR_MOBILE. Italian
     * leading zeros are cleared before the number is classified, and an unparseable or invalid
     * number yields false.
     */
    public static boolean isValidPhone(String phone) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber numberProto = null;
        PhoneProfile profile = CynolinApplication.getInstance().getPhoneProfile();

        numberProto = formatPhoneE164(profile.getCountryCode(), phone, true);

        if (numberProto == null) {
            return false;
        }

        return phoneUtil.getNumberType(numberProto) == PhoneNumberUtil.PhoneNumberType.MOBILE
                || phoneUtil.getNumberType(numberProto) == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE;
    }

    public static boolean isMobile(String phone) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber numberProto = null;
        PhoneProfile profile = CynolinApplication.getInstance().getPhoneProfile();

        numberProto = formatPhoneE164(profile.getCountryCode(), phone, true);

        if (numberProto == null) {
            return false;
        }

        return phoneUtil.getNumberType(numberProto) == PhoneNumberUtil.PhoneNumberType.MOBILE
                || phoneUtil.getNumberType(numberProto) == PhoneNumberUtil.PhoneNumberType.FIXED_LINE_OR_MOBILE;
    }

    /**
     * Only the plain FIXED_LINE type counts here, so a FIXED_LINE_OR_MOBILE number returns false
     * even though isMobile accepts it.
     */
    @DebugLog
    public static boolean isLandline(String phone) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber numberProto = null;
        PhoneProfile profile = CynolinApplication.getInstance().getPhoneProfile();

        numberProto = formatPhoneE164(profile.getCountryCode(), phone, true);

        if (numberProto == null) {
            return false;
        }

        return phoneUtil.getNumberType(numberProto) == PhoneNumberUtil.PhoneNumberType.FIXED_LINE;
    }

    /**
     * Passes false, so Italian leading zeros are kept and a number with one can be formatted even
     * when libphonenumber reports it invalid.
     */
    public static String formatPhoneE164(String phone) {
        return formatPhoneE164(phone, false);
    }

    /**
     * Returns null when the three-argument overload rejects the number; getFormattedPhone relies
     * on that null to fall back to its input.
     */
    public static String formatPhoneE164(String phone, boolean clearItalianLeading) {
        PhoneProfile profile = CynolinApplication.getInstance().getPhoneProfile();
        String res = null;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber numberProto = null;

        numberProto = formatPhoneE164(profile.getCountryCode(), phone, clearItalianLeading);

        if (numberProto != null) {
            res = phoneUtil.format(numberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
        }

        return res;
    }

    /**
     * ISOCODE is the default region applied to numbers written without an international prefix. A
     * null phone returns null, and so does any input that ends up unparseable or invalid, unless
     * it keeps an Italian leading zero. For example, "00441234" and "+00441234" both become
     * "+441234" before parsing.
     */
    public static PhoneNumber formatPhoneE164(String ISOCODE, String phone, boolean clearItalianLeading) {
        PhoneNumber pno = null;
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        PhoneNumber numberProto = null;
        String phoneSinglePrefix = null;

        if (phone != null) {
            if (phone.startsWith("00")) {
                phoneSinglePrefix = "+" + phone.substring(2);
            } else if (phone.startsWith("+00")) {
                phoneSinglePrefix = phone.replace("+00", "+");
            } else {
                phoneSinglePrefix = phone;
            }

            try {
                // A parse failure is ignored here so that the retry below still gets a chance.
                numberProto = phoneUtil.parse(phoneSinglePrefix, ISOCODE);
            } catch (NumberParseException e) {

            }
            // This clearing is repeated after the retry because the second parse builds a new
            // PhoneNumber.
            if (numberProto != null && clearItalianLeading && numberProto.hasItalianLeadingZero()) {
                numberProto.clearItalianLeadingZero();
            }

            // The retry treats the input as already international by prefixing +, so "441234"
            // parses as +441234. If this parse also throws, the error is logged and null is
            // returned. A valid first parse skips the retry.
            if (numberProto == null || !phoneUtil.isValidNumber(numberProto)) {
                try {
                    numberProto = phoneUtil.parse("+" + phoneSinglePrefix, ISOCODE);
                } catch (NumberParseException e) {
                    Log.i("PhoneUtils", "Error parsing " + phone + " as phone", e);
                    return pno;
                }
            }

            if (numberProto != null && clearItalianLeading && numberProto.hasItalianLeadingZero()) {
                numberProto.clearItalianLeadingZero();
            }

            if (numberProto != null) {
                // Accepts a valid number, or, when the caller keeps Italian leading zeros, any
                // parsed number that has one even if it is invalid.
                if (phoneUtil.isValidNumber(numberProto) || numberProto.hasItalianLeadingZero() && !clearItalianLeading) {
                    pno = numberProto;
                }
            }
        }
        return pno;
    }

    /**
     * Null or empty input gives null; otherwise it returns the E.164 form, or the input unchanged
     * when it cannot be formatted.
     */
    public static String getFormattedPhone(String localPhone) {
        String formattedEx = null;
        if (TextUtils.isEmpty(localPhone)) {
            formattedEx = null;
        } else {
            formattedEx = formatPhoneE164(localPhone);
            if (TextUtils.isEmpty(formattedEx)) {
                formattedEx = localPhone;
            }
        }
        return formattedEx;
    }
}
