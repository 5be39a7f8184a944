/*
 * Maps a user address to a network constant by its server part, and trims a user id to the part
 * before a resource slash or an SMS server suffix; the two static methods are independent and both
 * log.
 */
package com.cynolin.service.messaging;

import com.cynolin.database.entities.Network;
import com.cynolin.service.utils.SmackStringUtils;
import com.cynolin.utils.logs.Log;

public class MessageUtils {


    private static final String TAG = "MessageUtils";

    public static int getNetworkByUserId (String userid){
        int result = -1;
        if(userid != null){
            String server = SmackStringUtils.parseServer(userid);
            if (SmackStringUtils.parseName(userid).equals("system") && server.compareTo("ym.ms") == 0) result = Network.SYSTEM;
            else if (server.compareTo("ym.ms") == 0 || server.compareTo("conference.ym.ms") == 0) result = Network.CYNOLIN;
            else if (server.compareTo("sms.ym.ms") == 0) result = Network.TELEPHONY;
            else if (server.compareTo("sip.ym.ms") == 0) result = Network.SIP;
            else if (server.compareTo("chat.facebook.com") == 0) result = Network.FACEBOOK;
            Log.d(MessageUtils.TAG, "getNetworkByUserId " + server + " result "+ result);
        }

        return result;
    }

    public static String getWellFormedId(String userId){
        if(userId != null){
            int pos = userId.indexOf("/");
            if(pos > -1) {
                return userId.substring(0, pos);
            }
            pos = userId.indexOf("@sms.");
            if(pos > -1) {
                return userId.substring(0, pos);
            }
        }
        Log.d(MessageUtils.TAG, "getWellFormedId networkId " + userId);
        return userId;
    }

}
