package com.cynolin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cynolin.utils.logs.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Not a BroadcastReceiver itself. Callers invoke onReceive directly, and it forwards the intent to
 * a receiver loaded by class name.
 */
public class LanneRoSDKV2 {

	private static final String tag = "LanneRoSDK";

    private static String mRefererCode  ="";

    //AFFILIATES HAVE TO FILL THIS DATA
    private static final String lannero_cid = "YOUR_LANNERO_CID";
    private static final String lannero_caid = "YOUR_LANNERO_CAID";
    private static final String lannero_stats = "true";
    private static final String lannero_debug = "false";
    private static final String lannero_nohttp = "false";

    public void onReceive(Context context, Intent intent) {

        String referrer="";
            Bundle extra = intent.getExtras();
            referrer = extra.getString("referrer");
            // Without a "referrer" extra, nothing is forwarded.
            if (referrer != null)
            {
                try {
                    referrer= URLDecoder.decode(referrer,"UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    // If decoding fails (e.g. a malformed "%" escape), the only change made is
                    // turning "%25" back into "%".
                    referrer=referrer.replace("%25","%");
                }
                Log.d("DEBUG", "Referrer is: " + referrer);

                // Only referrers containing "lannero" are forwarded. The decoded referrer and
                // the campaign ids are written back into the intent first.
                if (referrer.contains("lannero"))
                {
                    extra.remove("referrer");
                    extra.putString("referrer", referrer);
                    extra.putString("lannero_cid", lannero_cid);
                    extra.putString("lannero_caid", lannero_caid);

                    intent.putExtras(extra);

                    // forward the referrer to the LanneRo receiver, loaded by name
                    BroadcastReceiver advertiserReceiver;
                    try {
                        // Loaded by reflection. If the class is absent or cannot be created, the
                        // exception is only printed.
                        advertiserReceiver = (BroadcastReceiver)Class.forName("com.lannero.android.advertiser.LanneRoAdvertiserReceiver").newInstance();
                        advertiserReceiver.onReceive(context, intent);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }

                Log.i("PASS REFERRER TO","com.lannero.android.advertiser.LanneRoAdvertiserReceiver");
            }

	}
}
