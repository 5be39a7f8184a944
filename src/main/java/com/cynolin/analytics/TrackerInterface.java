/*
 * Declares one callback per analytics event, with the same parameters the matching
 * AnalyticsTracker static method receives. AnalyticsTracker calls each implementation directly,
 * one after another on the caller's thread, and only while tracking is on.
 */
package com.cynolin.analytics;

import android.content.Context;
import android.support.annotation.Nullable;

import com.cynolin.products.Product;
import com.cynolin.voip.callcenter.Call;

/**
 * Interface for implementing any kind of analytics
 */
public interface TrackerInterface {

    void tagEventMessageSent(Context context, boolean wasReceiverOnNet, String channel, boolean inAGroupchat);

    void tagEventLaunchCall(Context context, String where, boolean wasReceiverOnnet, boolean contactIsUppTalk, String secondsLeft, boolean inContact);

    void tagEventCallWithoutNumber(Context context);

    void tagEventCallAccepted(Context context, Call call);

    void tagEventUppTalkPayment(Context context, String product, boolean paymentComplete, @Nullable String reason);

    void tagEventGooglePayment(Context context, String product, boolean paymentComplete, @Nullable String reason);

    void tagEventSignUp(Context context, boolean succesfullSignup, String reason);

    void tagEventLogIn(Context context, boolean succesfullLogin, String reason);

    void tagEventPlusNumber(Context context, String plan, boolean ok, @Nullable String reason, boolean paymentRequired, boolean formRequired);

    void tagEventVerifyWait(Context context, String method);

    void tagEventVerifyNumber(Context context, String method, boolean result, String reason);

    void tagPurchase(Context context, Product product);

    /**
     * AnalyticsTracker reaches this through tagChangeCountryInTalkTime.
     */
    void tagCountryChangeInTalkTime(Context context, String isoCode);

}
