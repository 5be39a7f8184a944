/*
 * Reads incoming SMS broadcasts and pulls a verification code out of any message whose body
 * mentions one of two keywords, ignoring case. Each PDU in the intent is decoded and checked on
 * its own, so one broadcast can post several events. A found code is posted as a successful
 * VerifySMSEvent after aborting the broadcast; a matching message with no code is logged as fatal
 * and posted as a failed event. Messages without the keywords are ignored.
 */
package com.cynolin.verify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.cynolin.eventbus.RxBus;
import com.cynolin.eventbus.events.VerifySMSEvent;
import com.cynolin.utils.logs.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerifySMSBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "VerifySMSBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())
                && intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            Bundle bundle = intent.getExtras();           //---get the SMS message passed in---
            if (bundle != null) {
                //---retrieve the SMS message received---
                Object[] pdus = (Object[]) bundle.get("pdus");
                if (pdus != null) {
                    for (Object pdu : pdus) {
                        SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pdu);
                        String sms = smsMessage.getMessageBody();
                        String code;
                        Pattern p;
                        Matcher m;

                        if (!TextUtils.isEmpty(sms)) {
                            String smsLowercase = sms.toLowerCase();
                            if (smsLowercase.contains("cynolin") || smsLowercase.contains("upptalk")) {
                                // The code is the text between double quotes.
                                code = null;
                                // Takes the first quoted run of non-quote characters, e.g. a body
                                // reading cynolin code "4821" yields 4821; empty quotes don't
                                // match, so the code stays null.
                                p = Pattern.compile("\"([^\"]+)\"");
                                m = p.matcher(sms);
                                if (m.find()) {
                                    code = m.group(1);
                                }

                                if (!TextUtils.isEmpty(code)) {
                                    Log.i(TAG, "[smsReceiver.onReceive()] Code received");
                                    // For an ordered broadcast this keeps lower-priority receivers
                                    // from getting the message once the code is taken.
                                    this.abortBroadcast();
                                    RxBus.getInstance().post(new VerifySMSEvent(code, true));
                                } else {
                                    String message = "[smsReceiver.onReceive()] SMS with word cynolin received but we cannot catch code.";
                                    Log.fatal(TAG, message, new Log.FatalException(message));
                                    RxBus.getInstance().post(new VerifySMSEvent(null, false));
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
