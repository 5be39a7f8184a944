/*
 * Declares the calls a verification screen makes on its host: choosing SMS or missed-call
 * verification, requesting a code or a call, submitting a code, and reporting the result. Requests
 * carry the LinkManager callbacks that receive the server's answer.
 */
package com.cynolin.verify;

import com.cynolin.smackx.manager.LinkManager;

interface VerifyNumberInterface {

    //TYPE OF DE VERIFICATION
    void registerBySMS();
    void registerByMissedCall(int time);

    //REQUEST CALL
    void onRequestMissedCall(String tempPhone, String isoCode, LinkManager.OnLinkPhoneMissCallRequest onLinkPhoneMissCallRequest);

    //REQUEST CODE
    void onRequestCodeBySMS(LinkManager.OnLinkPhoneFinished onLinkPhoneFinished);
    void onRequestByCodeWhisper(LinkManager.OnLinkPhoneFinished onLinkPhoneFinished);

    //VERIFY CODE
    void registerBySMSCode(String code, boolean smsMode, LinkManager.OnVerifyCodeFinished onVerifyCodeFinished);
    void onVerifyCodeFinishedWithError(String error);
    void onVerifyCodeFinishedWithOk();

    //MISSED CALL RECEIVED
    void onMissedCallReceived(String tempPhone, LinkManager.OnVerifyCodeFinished onVerifyCodeFinished);
}
