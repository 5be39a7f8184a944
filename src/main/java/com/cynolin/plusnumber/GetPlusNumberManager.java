/*
 * Runs the steps for getting a plus number as RxJava Observables. The network work runs on a new
 * thread and results are delivered on the Android main thread. registerPhoneNumber first submits a
 * registration form and, only if that succeeds, chains into getPlusNumber. getPlusNumber requests
 * the plus number and, when the reply names a product, sends a payment request for it. Each path
 * ends in one ResultCode. registerNumberSuccess records the chosen number in the phone profile.
 */
package com.cynolin.plusnumber;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.manager.PaymentServiceManager;
import com.cynolin.smackx.manager.PlusNumberManager;
import com.cynolin.smackx.manager.RegisterNumbersManager;
import com.cynolin.smackx.stanza.iq.PlusNumberIQ;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.util.UUID;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.xdata.packet.DataForm;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class GetPlusNumberManager {

    /**
     * Each subscription emits one of these outcomes. Only SUCCESS means that both the plus number
     * request and the payment request succeeded.
     */
    enum ResultCode {
        SUCCESS,
        ERROR_REGISTERING_FORM,
        ERROR_PLUS,
        ERROR_PAYMENT,
        ERROR_NOT_REGISTERED,
        ERROR_UNKNOWN,
        ERROR_CANCEL,
        ERROR_PURCHASE_REQUIRED
    }

    @DebugLog
    static Observable<ResultCode> registerPhoneNumber(XMPPService xmppService, String selectedPhone, DataForm form) {
        // defer moves the manager lookup to subscription time, so it runs on the subscribeOn
        // thread rather than when the Observable is built.
        return Observable.defer(() -> {
            return Observable.just(RegisterNumbersManager.getInstanceFor(xmppService));
        })
                .map(registerNumbersManager -> registerNumbersManager.setForm(form))
                .map(iq -> iq != null && iq.getError() == null && iq.getType() != IQ.Type.error)
                .flatMap(success -> {
                    if (success) {
                        // getPlusNumber applies its own schedulers, so its work also runs on a new
                        // thread.
                        return getPlusNumber(xmppService, selectedPhone);
                    } else {
                        return Observable.just(ResultCode.ERROR_REGISTERING_FORM);
                    }
                })
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());

    }

    @DebugLog
    static Observable<ResultCode> getPlusNumber(@NonNull final XMPPService xmppService, @NonNull final String number) {
        // A fresh PlusNumberManager is created on the service's connection for each subscription.
        return Observable.defer(() -> {
            return Observable.just(new PlusNumberManager(xmppService.mXMPPConnection));
        })
                .map(plusNumberManager -> plusNumberManager.setPlusNumber(number))
                .map(plusNumberPacket -> {
                    ResultCode resultCode;
                    // Errors are checked first. An error whose plus_number extension lacks data
                    // gives ERROR_NOT_REGISTERED. Otherwise a CANCEL-type error gives
                    // ERROR_CANCEL, and any other error gives ERROR_UNKNOWN. For example, a CANCEL
                    // error whose extension has data filled gives ERROR_CANCEL.
                    XMPPError error = plusNumberPacket.getError();
                    if (error != null) {
                        // The cast relies on the extension registered under this element and
                        // namespace being a PlusNumberErrorPacketExtension.
                        PlusNumberIQ.PlusNumberErrorPacketExtension plusNumberErrorExtension = (PlusNumberIQ.PlusNumberErrorPacketExtension) error.getExtension("plus_number", "com.cynolin.user/plus_number#errors");
                        if (plusNumberErrorExtension != null && !plusNumberErrorExtension.isDataFilled()) {
                            resultCode = ResultCode.ERROR_NOT_REGISTERED;
                        } else if (error.getType() == XMPPError.Type.CANCEL) {
                            resultCode = ResultCode.ERROR_CANCEL;
                        } else {
                            resultCode = ResultCode.ERROR_UNKNOWN;
                        }
                    } else if (plusNumberPacket.isPaymentRequired()) {
                        // Payment is checked before data, so a reply that both needs payment and
                        // lacks data gives ERROR_PURCHASE_REQUIRED.
                        resultCode = ResultCode.ERROR_PURCHASE_REQUIRED;
                    } else if (!plusNumberPacket.isDataFilled()) {
                        resultCode = ResultCode.ERROR_NOT_REGISTERED;
                    } else {
                        String platform = "Android";
                        String ip = CommonUtils.getLocalIpAddress();
                        // One random UUID serves as both the transaction id and the last argument
                        // of setPaymentPlusNumber.
                        String transaction_id = UUID.randomUUID().toString();
                        String product_id = plusNumberPacket.getProductId();
                        // Without a product id the payment service is never contacted, and the
                        // result is ERROR_PLUS.
                        if (product_id != null) {
                            PaymentServiceManager paymentServiceManager = PaymentServiceManager.getInstanceFor(xmppService);
                            IQ response = paymentServiceManager.setPaymentPlusNumber(transaction_id, product_id, platform, ip, transaction_id);
                            // Uses the same success test as the form reply: non-null, no error,
                            // and not of type error.
                            if (response != null && response.getError() == null && response.getType() != IQ.Type.error) {
                                resultCode = ResultCode.SUCCESS;
                            } else {
                                resultCode = ResultCode.ERROR_PAYMENT;
                            }
                        } else {
                            resultCode = ResultCode.ERROR_PLUS;
                        }
                    }
                    return resultCode;
                })
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sets the selected phone as the profile's plus number, then calls storePref on that same
     * profile. No other profile field is changed here.
     */
    @DebugLog
    static void registerNumberSuccess(Context context, String selectedPhone) {
        //Store phone on phoneProfile
        PhoneProfile phoneProfile = PhoneProfile.getPhoneProfile(context);
        Log.d("GetPlusNumberManager", "registerNumberSuccess, isregistered set to true");
        phoneProfile.setPlusPhoneNumber(selectedPhone);
        phoneProfile.storePref(context);
    }
}
