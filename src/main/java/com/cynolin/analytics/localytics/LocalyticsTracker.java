/*
 * Reports app activity to the Localytics analytics service: user profile attributes, screen views,
 * named events with string attribute maps, and purchases. The overridden instance methods
 * implement TrackerInterface, and the static methods are called directly by other code. Each event
 * method builds a fresh HashMap, turns booleans into text such as "yes"/"no", "YES"/"NO" or
 * "OK"/"NOK", and passes the map to Localytics.tagEvent. The only state kept between calls is a
 * set of call and message counters in the default SharedPreferences, which are also pushed as
 * profile attributes. tagPurchase converts the price to dollars asynchronously before tagging.
 */
package com.cynolin.analytics.localytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.localytics.android.Localytics;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.analytics.TrackerInterface;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.payments.util.SkuDetails;
import com.cynolin.products.Product;
import com.cynolin.settings.SettingsManager;
import com.cynolin.utils.CurrencyUtils;
import com.cynolin.utils.logs.Log;
import com.cynolin.voip.callcenter.Call;

import hugo.weaving.DebugLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalyticsTracker implements TrackerInterface {

	/**
	 * Copies the current account state into the Localytics profile: the customer id comes from the
	 * XMPP credentials, and the email is set both as the customer email and as an
	 * organization-scoped attribute. The other attributes go through setProfileAttribute, which
	 * uses the default scope. Presence checks map an empty or null number to "no", and credits are
	 * sent as a decimal string.
	 */
	public static void setUserInfo(Context context) {
		PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(context);

		Localytics.setCustomerId(CynolinXMPPCredentials.getCredentials(context).getXmppLog());
		Localytics.setCustomerEmail(phoneProfile.getEmail());
		Localytics.setProfileAttribute("Email", phoneProfile.getEmail(), Localytics.ProfileScope.ORGANIZATION);
		setProfileAttribute("Has Plus Number", TextUtils.isEmpty(phoneProfile.getPlusPhoneNumber()) ? "no" : "yes");
		setProfileAttribute("Native Number Registered", TextUtils.isEmpty(phoneProfile.getRegisterPhoneNumber()) ? "no" : "yes");
		setProfileAttribute("Credits", String.valueOf(phoneProfile.getNumberOfCredits()));
		setProfileAttribute("Default SMS app", SettingsManager.getManageIncomingSMS(context)?"yes" : "no");
		setProfileAttribute("SMS popups", SettingsManager.getPopupNativeSMS(context) ? "yes" : "no");
		setProfileAttribute("Manage Outgoing Calls", SettingsManager.getNativeOutgoingCalls(context) ? "yes" : "no");
	}

	@DebugLog
	private static void setProfileAttribute(String key, String value) {
		Localytics.setProfileAttribute(key, value);
	}

	final private static String GCM_Sender = "YOUR_GCM_SENDER_ID";// GCM sender ID used for push registration

	@DebugLog
	static public void registerScreen(Context context){
		Localytics.integrate(context);
		Localytics.registerPush(GCM_Sender);
	}

	@DebugLog
	public static void tagScreen(String screen) {
		Localytics.tagScreen(screen);
		Localytics.tagEvent("Enter " + screen);
	}

	@Override
	@DebugLog
	public void tagEventCallAccepted(Context context, Call call) {
		Localytics.tagEvent("call accepted", getCallAttributes(call));
	}

	@DebugLog
	private static Map<String, String> getCallAttributes(Call call) {
		Map<String, String> attributes = new HashMap<>();
		PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
		try {
			Phonenumber.PhoneNumber pn = phoneUtil.parse(call.getPhone(), "");
			String countryIso = phoneUtil.getRegionCodeForCountryCode(pn.getCountryCode());
			attributes.put("country_iso", countryIso);
		} catch (NumberParseException e) {
			e.printStackTrace();
		}
		attributes.put("channel", call.isUppTalkCall() ? "onnet" : "offnet");
		attributes.put("type", call.isInitiator ? "outgoing": "incoming");
		// Puts the duration into buckets using AnalyticsTracker.getTimeRange, so the event carries
		// a range rather than a raw number.
		attributes.put("time_range", AnalyticsTracker.getTimeRange(call.getDurationCall()));
		attributes.put("codec", call.selectedCodec);
		return attributes;
	}


	@Override
	@DebugLog
	public void tagEventUppTalkPayment(Context context, String product, boolean isOk, @Nullable String reason) {
		Localytics.tagEvent("Payment upptalk", getPaymentAttributes(product, isOk, reason));
	}

	@Override
	@DebugLog
	public void tagEventGooglePayment(Context context, String product, boolean isOk, @Nullable String reason) {
		Localytics.tagEvent("Payment Google", getPaymentAttributes(product, isOk, reason));
	}

	/**
	 * Shared by both payment events. "reason" is added only when it is non-null and non-empty, so
	 * a successful payment normally has just product and result.
	 */
	private static Map<String, String> getPaymentAttributes(String product, boolean isOk, @Nullable String reason) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("product", product);
		attributes.put("result", isOk ? "OK" : "NOK");
		if (!TextUtils.isEmpty(reason)) attributes.put("reason", reason);
		return attributes;
	}

	@Override
	@DebugLog
	public void tagEventMessageSent(Context context, boolean isOnNet, String type, boolean isInGroupChat) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("channel", isOnNet ? "OnNet" : "OffNet");
		attributes.put("type", type);
		attributes.put("in_groupchat", isInGroupChat ? "yes" : "no");
		Localytics.tagEvent("Message Sent", attributes);

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(isOnNet) {
			int value = sp.getInt("Messages Onnet", 0)+1;
			// commit() writes synchronously before the profile attribute is sent, so the stored
			// value and the reported value match.
			sp.edit().putInt("Messages Onnet", value).commit();
			setProfileAttribute("Messages Onnet", String.valueOf(value));
		} else {
			int value = sp.getInt("Messages Offnet", 0)+1;
			sp.edit().putInt("Messages Offnet", value).commit();
			setProfileAttribute("Messages Offnet", String.valueOf(value));
		}
	}

	@DebugLog
	public static void tagEventWelcomeUpdateInfo(){
		Localytics.tagEvent("Open Welcome Update Info");
	}

	@Override
	@DebugLog
	public void tagEventLaunchCall(Context context, String getNumberFrom, boolean isOnNet, boolean isContactUppTalk, String timeLeftCategory, boolean isInContacts) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("where", getNumberFrom);
		attributes.put("channel", isOnNet ? "OnNet" : "OffNet");
		attributes.put("contact_is_upptalk", isContactUppTalk ? "yes" : "no");
		attributes.put("seconds_left", timeLeftCategory);
		attributes.put("contact_in_agenda", isInContacts ? "yes" : "no");
		Localytics.tagEvent("Launch Call", attributes);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(isOnNet) {
			int value = sp.getInt("Calls Onnet", 0)+1;
			sp.edit().putInt("Calls Onnet", value).commit();
			setProfileAttribute("Calls Onnet", String.valueOf(value));
		} else {
			int value = sp.getInt("Calls Offnet", 0)+1;
			sp.edit().putInt("Calls Offnet", value).commit();
			setProfileAttribute("Calls Offnet", String.valueOf(value));
		}
	}

	@Override
	@DebugLog
	public void tagEventCallWithoutNumber(Context context) {
		Localytics.tagEvent("Intent to call without a number");
	}

	@DebugLog
	public static void tagEventGoToGooglePlayManageSubs(List<Product> products){
		String productsString = "";
		for(Product product : products) {
			productsString += product.getSku() + " ";
		}
		Map<String, String> attributes = new HashMap<>();
		attributes.put("products", productsString);
		Localytics.tagEvent("Manage Subs In GPlay", attributes);
	}

	@DebugLog
	public static void tagEventLogOut(){
		Localytics.tagEvent("Log Out");
	}

	@DebugLog
	public static void tagEventResetPassword(boolean isOk, String reason) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("result", isOk ? "OK" : "NOK");
		if (!TextUtils.isEmpty(reason)) attributes.put("reason", reason);
		Localytics.tagEvent("Reset Password Asked", attributes);
	}

	@Override
	@DebugLog
	public void tagEventSignUp(Context context, boolean isOk, String reason) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("result", isOk ? "OK" : "NOK");
		if(!TextUtils.isEmpty(reason)) attributes.put("reason", reason);
		Localytics.tagEvent("Sign Up", attributes);
	}

	@Override
	@DebugLog
	public void tagEventLogIn(Context context, boolean isOk, String reason) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("result", isOk ? "OK" : "NOK");
		if (!TextUtils.isEmpty(reason)) attributes.put("reason", reason);
		Localytics.tagEvent("Log In", attributes);
	}

	@Override
	@DebugLog
	public void tagEventPlusNumber(Context context, String plan, boolean isOk, @Nullable String reason, boolean paymentRequired, boolean updateFormRequired) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("product", plan);
		attributes.put("result", isOk ? "OK" : "NOK");
		if(!TextUtils.isEmpty(reason)) attributes.put("reason", reason);
		attributes.put("payment_required", paymentRequired? "yes" : "no");
		attributes.put("form_required", updateFormRequired? "yes" : "no");
		Localytics.tagEvent("Plus Number", attributes);
	}

	@Override
	@DebugLog
	public void tagEventVerifyWait(Context context, String method) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("method", method);
		Localytics.tagEvent("Verify Native Wait", attributes);
	}

	@Override
	@DebugLog
	public void tagEventVerifyNumber(Context context, String method, boolean isOk, String reason) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("method", method);
		attributes.put("result", isOk ? "OK" : "NOK");
		if(!TextUtils.isEmpty(reason)) attributes.put("reason", reason);
		Localytics.tagEvent("Verify Native Number", attributes);
	}

	@DebugLog
	public static void tagEventOfferwall(String offerwall) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("offerwall", offerwall);
		Localytics.tagEvent("Offerwall Opened", attributes);
	}

	@DebugLog
	public static void tagEventOfferwallFailed(String offerwall, String cause) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("offerwall", offerwall);
		attributes.put("reason", cause);
		Localytics.tagEvent("Offerwall Failed", attributes);
	}

	@DebugLog
	public static void tagEventSupport(boolean sent) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("sent", sent ? "YES" : "NO");

		Localytics.tagEvent("Support", attributes);
	}

	@DebugLog
	public static void tagEventWelcomeCall(boolean accepted, int duration) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("accepted", accepted ? "yes" : "no");
		attributes.put("duration", String.valueOf(duration));
		Localytics.tagEvent("Welcome Call", attributes);
	}

	@DebugLog
	public static void tagEventCallBack() {
		Localytics.tagEvent("Call back from missed call");
	}

	@DebugLog
	public static void tagEventLoadMore(int numberOfMessages) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("number of messages", String.valueOf(numberOfMessages));

		Localytics.tagEvent("Load More", attributes);
	}

	@DebugLog
	public static void tagEventGroupChatCreated(int numberOfParticipants) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("number of participants", String.valueOf(numberOfParticipants));

		Localytics.tagEvent("GroupChat created", attributes);
	}

	@DebugLog
	public static void tagEventDeclineWithMessage(boolean sent, String message) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("sent", sent ? "YES" : "NO");
		if(!TextUtils.isEmpty(message)) attributes.put("message", message);

		Localytics.tagEvent("Decline With Call", attributes);
	}

	@DebugLog
	public static void tagEventInviteAfterCredits(boolean sent, boolean neverShowAgain, boolean seenBefore, int credits, String method) {
		Map<String, String> attributes = new HashMap<>();
		attributes.put("sent", sent ? "YES" : "NO");
		attributes.put("credits", String.valueOf(credits));
		if(!TextUtils.isEmpty(method)) attributes.put("method", method);
		attributes.put("never show again", neverShowAgain ? "YES" : "NO");
		attributes.put("first time", seenBefore ? "NO" : "YES");

		Localytics.tagEvent("Invite After Credits", attributes);
	}


	@DebugLog
	@Override
	public void tagPurchase(Context context, Product product) {
		SkuDetails details = product.getDetails();
		CurrencyUtils.getInDollars(details.getCurrency(), details.getPriceMicro() / 1000L)
				.subscribe(usd -> {
							// Tag in USD
							long usdCents = usd.longValue();
							Log.d("LocalyticsTracker", "Price : " + details
									.getPriceMicro() / 1000L + details.getCurrency() + ", converted to " + usd + "USD, long is " + usdCents);
							Localytics.tagPurchased(details.getTitle(), details.getSku(), details.getType(), usdCents, null);
						},
						throwable -> Log.e("LocalyticsTracker", "Can't convert price", throwable)
				);
	}

	@Override
	@DebugLog
	public void tagCountryChangeInTalkTime(Context context, String iso) {
		// Records only the ISO code that was passed in, with no validation or change to its form.
		Map<String, String> attributes = new HashMap<>();
		attributes.put("country_iso", iso);
		Localytics.tagEvent("Country change in Talk Time", attributes);
	}
}
