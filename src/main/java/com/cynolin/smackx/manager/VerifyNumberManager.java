/*
 * Runs the phone-number linking exchange: a link request asks the server to send an SMS code to a
 * number, and a verify request submits that code. Each public method wraps a blocking
 * sendForResult call in a deferred Observable, so the stanza is built and sent only when someone
 * subscribes. The work runs on a new thread, the result is delivered on the Android main thread,
 * and the subscription is tied to the activity's lifecycle.
 */
package com.cynolin.smackx.manager;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.service.XMPPService;
import com.cynolin.smackx.stanza.iq.LinkIQExt;

import org.jivesoftware.smack.packet.IQ;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VerifyNumberManager {

    private static final String SERVICE_PREFIX = "user.";

    private UppTalkBaseActivity activity;

    private XMPPService xmppService;

    private PhoneNumberUtil phoneNumberUtil;

    public VerifyNumberManager(UppTalkBaseActivity argActivity){
        phoneNumberUtil = PhoneNumberUtil.getInstance();
        activity = argActivity;
        // The service reference is read once here, so a later change to the activity's field does
        // not reach this manager.
        xmppService = argActivity.xmppService;
    }

    public Observable<LinkIQExt> requestSMSVerification(final Phonenumber.PhoneNumber phone){
        return Observable.defer(() -> {
            return Observable.just(linkPhoneSMS(phone));
        })
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .map(iq->(LinkIQExt)iq);
    }

    private IQ linkPhoneSMS(Phonenumber.PhoneNumber phone){
        LinkIQExt iq = new LinkIQExt(LinkIQExt.getNamespace(LinkIQExt.ACTION.LINK));
        iq.item.setType(LinkIQExt.TYPE.PHONE);
        // libphonenumber supplies both the region code and the E.164 form, e.g. a Spanish mobile
        // gives country "ES" and value "+34600111222".
        iq.item.setCountry(phoneNumberUtil.getRegionCodeForNumber(phone));
        iq.item.setValue(phoneNumberUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.E164));
        iq.item.setMethod(LinkIQExt.METHOD.SMS);
        iq.setType(IQ.Type.set);
        iq.setTo(getHost());

        return xmppService.sendForResult(iq);
    }

    public Observable<IQ> verifyCode(final Phonenumber.PhoneNumber phone, String code){
        return Observable.defer(() -> {
            return Observable.just(verifyCodeSync(phone, code));
        })
                .compose(activity.bindToLifecycle())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread());
    }

    private IQ verifyCodeSync(Phonenumber.PhoneNumber phone, String code){
        LinkIQExt iq = new LinkIQExt(LinkIQExt.getNamespace(LinkIQExt.ACTION.VERIFY));
        iq.item.setType(LinkIQExt.TYPE.PHONE);
        // The verify request carries only the E.164 number and the code; unlike the link request,
        // it sets no country and no method.
        iq.item.setValue(phoneNumberUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.E164));
        iq.item.setCode(code);
        iq.setType(IQ.Type.set);
        iq.setTo(getHost());

        return xmppService.sendForResult(iq);
    }

    public static String getHost(){
        return SERVICE_PREFIX + "xmpp.example";
    }
}
