/*
 * Reports app activity to Facebook App Events as the Facebook side of TrackerInterface. Each
 * method turns its arguments into a Bundle of string parameters, mapping booleans to fixed labels,
 * and hands it with an event name to a logger newly created from the given Context. No state is
 * kept between calls. The two payment events share getPaymentAttributes and the call-accepted
 * event uses getCallAttributes, while tagPurchase uses the logger's purchase call instead of a
 * named event.
 */
package com.cynolin.analytics.facebook;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.cynolin.analytics.AnalyticsTracker;
import com.cynolin.analytics.TrackerInterface;
import com.cynolin.payments.util.SkuDetails;
import com.cynolin.products.Product;
import com.cynolin.voip.callcenter.Call;

import hugo.weaving.DebugLog;

import java.math.BigDecimal;
import java.util.Currency;

public class FacebookTracker implements TrackerInterface
{

    @Override
    @DebugLog
    public void tagEventMessageSent(Context context, boolean isOnnet, String typeMessage, boolean ingroupChat)
    {
        // Channel is written as "OnNet" or "OffNet" here, while getCallAttributes writes lowercase
        // "onnet" or "offnet", so the same key carries differently cased values across events.
        Bundle parameters = new Bundle();
        parameters.putString("channel", isOnnet ? "OnNet" : "OffNet");
        parameters.putString("type", typeMessage);
        parameters.putString("in_groupchat", ingroupChat ? "yes" : "no");
        AppEventsLogger.newLogger(context).logEvent("Message Sent", parameters);
    }

    @Override
    @DebugLog
    public void tagEventLaunchCall(Context context, String from, boolean isOnnet, boolean isContactFrmUpptalk, String secondsLeft, boolean isContactInAgenda)
    {
        // secondsLeft is passed through as the string given, and the three booleans become "yes"
        // or "no".
        Bundle parameters = new Bundle();
        parameters.putString("where", from);
        parameters.putString("channel", isOnnet ? "OnNet" : "OffNet");
        parameters.putString("contact_is_upptalk", isContactFrmUpptalk ? "yes" : "no");
        parameters.putString("seconds_left", secondsLeft);
        parameters.putString("contact_in_agenda", isContactInAgenda ? "yes" : "no");
        AppEventsLogger.newLogger(context).logEvent("Launch Call", parameters);
    }

    @Override
    public void tagEventCallWithoutNumber(Context context)
    {
        // Logged by name only, with no parameter Bundle.
        AppEventsLogger.newLogger(context).logEvent("Intent to call without a number");
    }

    @Override
    @DebugLog
    public void tagEventCallAccepted(Context context, Call call)
    {
        AppEventsLogger.newLogger(context).logEvent("call accepted", getCallAttributes(call));
    }

    /**
     * Gathers the call-accepted parameters; the duration is reduced to a range label by
     * AnalyticsTracker.getTimeRange rather than sent as a raw number.
     */
    @DebugLog
    private static Bundle getCallAttributes(Call call)
    {
        Bundle params = new Bundle();
        try
        {
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
            // Parsed with an empty default region, so the country must come from the number
            // itself: a number written as +34... yields country code 34 and region "ES", while a
            // number in national form cannot be placed and parsing throws NumberParseException.
            Phonenumber.PhoneNumber phoneNumber = phoneNumberUtil.parse(call.getPhone(), "");
            String countryISO = phoneNumberUtil.getRegionCodeForCountryCode(phoneNumber.getCountryCode());

            params.putString("country_iso", countryISO);
        }
        catch (NumberParseException e)
        {
            // On a parse failure the trace is printed and country_iso is simply left out of the
            // Bundle.
            e.printStackTrace();
        }
        // Set after the try block so these keys are present even when the country lookup fails.
        params.putString("channel", call.isUppTalkCall() ? "onnet" : "offnet");
        params.putString("type", call.isInitiator ? "outgoing" : "incoming");
        params.putString("time_range", AnalyticsTracker.getTimeRange(call.getDurationCall()));
        params.putString("codec", call.selectedCodec);

        return params;
    }

    @Override
    @DebugLog
    public void tagEventUppTalkPayment(Context context, String product, boolean status, @Nullable String possibleCause)
    {
        AppEventsLogger.newLogger(context).logEvent("Payment upptalk", getPaymentAttributes(product, status, possibleCause));
    }

    @Override
    @DebugLog
    public void tagEventGooglePayment(Context context, String product, boolean status, @Nullable String possibleCause)
    {
        AppEventsLogger.newLogger(context).logEvent("Payment Google", getPaymentAttributes(product, status, possibleCause));
    }

    /**
     * Shared by both payment events so they carry the same keys; reason is added only when
     * possibleCause is neither null nor empty, so callers passing null or "" get only product and
     * result.
     */
    private static Bundle getPaymentAttributes(String product, boolean status, @Nullable String possibleCause)
    {
        Bundle params = new Bundle();
        params.putString("product", product);
        params.putString("result", status ? "OK" : "NOK");

        if (!TextUtils.isEmpty(possibleCause))
        {
            params.putString("reason", possibleCause);
        }

        return params;
    }

    @Override
    @DebugLog
    public void tagEventSignUp(Context context, boolean status, String possibleCause)
    {
        // Same result and reason shape as getPaymentAttributes but with no product key, built
        // inline.
        Bundle params = new Bundle();
        params.putString("result", status ? "OK" : "NOK");

        if (!TextUtils.isEmpty(possibleCause))
        {
            params.putString("reason", possibleCause);
        }

        AppEventsLogger.newLogger(context).logEvent("Sign Up", params);
    }

    @Override
    @DebugLog
    public void tagEventLogIn(Context context, boolean status, String possibleCause)
    {
        Bundle params = new Bundle();
        params.putString("result", status ? "OK" : "NOK");

        if (!TextUtils.isEmpty(possibleCause))
        {
            params.putString("reason", possibleCause);
        }

        AppEventsLogger.newLogger(context).logEvent("Log In", params);
    }

    @Override
    @DebugLog
    public void tagEventPlusNumber(Context context, String plan, boolean status, @Nullable String possibleCause, boolean isPaymentRequired,
                                   boolean isFormRequired)
    {
        // Extends the payment-style product, result and reason set with two yes/no flags for
        // whether payment and a form were required.
        Bundle params = new Bundle();
        params.putString("product", plan);
        params.putString("result", status ? "OK" : "NOK");

        if (!TextUtils.isEmpty(possibleCause))
        {
            params.putString("reason", possibleCause);
        }

        params.putString("payment_required", isPaymentRequired ? "yes" : "no");
        params.putString("form_required", isFormRequired ? "yes" : "no");

        AppEventsLogger.newLogger(context).logEvent("Plus Number", params);
    }

    @Override
    @DebugLog
    public void tagEventVerifyWait(Context context, String method)
    {
        // Logged with just the verification method, separately from the outcome event that
        // tagEventVerifyNumber logs.
        Bundle params = new Bundle();
        params.putString("method", method);
        AppEventsLogger.newLogger(context).logEvent("Verify Native Wait", params);
    }

    @Override
    @DebugLog
    public void tagEventVerifyNumber(Context context, String method, boolean status, String possibleCause)
    {
        Bundle params = new Bundle();
        params.putString("method", method);
        params.putString("result", status ? "OK" : "NOK");

        if (!TextUtils.isEmpty(possibleCause))
        {
            params.putString("reason", possibleCause);
        }

        AppEventsLogger.newLogger(context).logEvent("Verify Native Number", params);
    }

    @Override
    @DebugLog
    public void tagPurchase(Context context, Product product)
    {
        // BigDecimal.valueOf(x, 6) divides x by one million exactly, e.g. a priceMicro of 1990000
        // becomes 1.990000; Currency.getInstance throws IllegalArgumentException if the currency
        // string is not an ISO 4217 code.
        SkuDetails details = product.getDetails();
        // price is given in micro units; scale 6 keeps the fractional part
        AppEventsLogger.newLogger(context).logPurchase(BigDecimal.valueOf(details.getPriceMicro(), 6), Currency.getInstance(details.getCurrency()));
    }

    @Override
    @DebugLog
    public void tagCountryChangeInTalkTime(Context context, String countryISO)
    {
        // countryISO is sent as given, under the same country_iso key that getCallAttributes uses.
        Bundle params = new Bundle();
        params.putString("country_iso", countryISO);

        AppEventsLogger.newLogger(context).logEvent("Country change in Talk Time", params);
    }
}
