/*
 * Provides one shared instance, created on the first instance() call, whose Handler field starts
 * as null and is returned by its getter.
 */
package com.cynolin.receivers;

import android.os.Handler;

public class SMSReceiverListener {

    private Handler smsCodereceiverHandler = null;
    private static SMSReceiverListener self = null;

    public static SMSReceiverListener instance(){
        if(self == null){
            self = new SMSReceiverListener();
        }
        return self;
    }

    public Handler getSmsCodereceiverHandler() {
        return smsCodereceiverHandler;
    }

}
