/*
 * Sends a registration-confirmation report to a reporting web service, built from the phone number
 * and from account, app and device details.
 */
package com.cynolin.support;

import android.os.Build;

import com.google.gson.JsonObject;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.retrofit.RetrofitUtils;
import com.cynolin.retrofit.services.ReportingService;
import com.cynolin.utils.CommonUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ReportingManager {

    public final static String REPORTING_URL = "https://reporting.test.example/";

    /**
     * Analytic webservices
     */

    public static Observable<JsonObject> sendReportConfirmationSMS(UppTalkBaseActivity activity, String phone) {
        // A new service is created on every call.
        ReportingService registerService = RetrofitUtils.createRetrofitService(ReportingService.class, REPORTING_URL);

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("phone", phone);
        jsonObject.addProperty("username", CynolinXMPPCredentials.getCredentials(activity).getXmppLog());
        jsonObject.addProperty("app-version", CommonUtils.getVersion(activity));
        jsonObject.addProperty("country-code", PhoneProfile.getPhoneProfile(activity).getCountryCode());
        jsonObject.addProperty("device-model", Build.MODEL);
        jsonObject.addProperty("platform", "android");
        // Bound to the activity's lifecycle, run on the io scheduler and delivered on the main
        // thread, so results stop arriving once that lifecycle binding ends.
        return registerService.confirmRegistrationCode(jsonObject)
                .compose(activity.<JsonObject>bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
