package com.cynolin.advertising;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.FlurryAds;
import com.flurry.android.FlurryAgent;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.utils.CommonUtils;

import java.util.HashMap;

/**
 * Helper for all flurry functionality
 */
public class FlurryHelper {

    /**
     * Initialize flurry agents and ads manager
     *
     * @param context The application context
     */
    public static void init(Context context) {
        //Flurry logging disabled
        FlurryAgent.setLogEnabled(false);

        //Set the APIKEY
        FlurryAgent.init(context, FlurrySettings.APIKEY);

        //Hash the DEVICE ID and add it as USER ID
        FlurryAgent.setUserId(CommonUtils.sha1(CommonUtils.getDeviceId(context)));

        // Retrieve the current credentials
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(context);

        // If the credentials were retrieved appropriately and there is a valid
        // jid node, set it as the flurry ads cookie
        if (credentials != null && !TextUtils.isEmpty(credentials.getXmppLog())) {
            // The jid_node cookie is only set when credentials exist and the jid node is
            // non-empty. Otherwise no cookie call is made here.
            HashMap<String, String> cookieMap = new HashMap<>();
            cookieMap.put("jid_node", credentials.getXmppLog());
            // The key name "jid_node" is what the ad side receives, so renaming it changes the
            // reported cookie.
            FlurryAds.setUserCookies(cookieMap);
        }
    }

}
