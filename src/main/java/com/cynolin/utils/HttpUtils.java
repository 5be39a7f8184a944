/*
 * Static helpers for HTTP request pieces: a User-Agent string, HTTP Basic Authorization header
 * values built from the stored XMPP credentials, a check for a literal IPv4 address, and a
 * URL-encoded "key=value&..." string built from a map. The methods do not call each other and keep
 * no state. The two auth helpers load credentials through CynolinXMPPCredentials.getCredentials
 * with the application instance, so they can only be used once the application object exists.
 */
package com.cynolin.utils;

import android.content.Context;
import android.os.Build;

import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class HttpUtils {

    static final String TAG_LOG = "HttpUtils";

    public static String getUserAgent(Context context){
        // Builds "Cynolin/<app version> (Linux; U; Android <release>; <locale>; <model>)". The app
        // version is joined into the format string, and the three %s are then filled in order from
        // the arguments below.
        return String.format("Cynolin/"+CommonUtils.getVersion(context)+" (Linux; U; Android %s; %s; %s)",
                Build.VERSION.RELEASE, //Android version,
                Locale.getDefault().toString(), //Locale
                Build.MODEL //Phone Model
        );
    }

    public static String getBasicAuthString() {

        CynolinXMPPCredentials creds = CynolinXMPPCredentials.getCredentials(CynolinApplication.getInstance());
        Log.d(TAG_LOG, "getBasicAuthString() content-> " + creds.getXmppLog() + "@" + creds.getXmppDomain());

        // Returns null rather than a partial header when any of the three parts is missing, so
        // callers must be ready to send no Authorization header.
        if(creds.getXmppLog() == null || creds.getXmppDomain() == null || creds.getXmppPass() == null) {
            return null;
        }

        return "Basic " + Base64.encodeString(
                creds.getXmppLog() + "@" + creds.getXmppDomain() + ":" + creds.getXmppPass());
    }

    @DebugLog
    public static String getBasicAuthChangePassword() {

        CynolinXMPPCredentials creds = CynolinXMPPCredentials.getCredentials(CynolinApplication.getInstance());
        Log.d(TAG_LOG, "getBasicAuthChangePassword() content-> " + creds.getXmppLog());


        // The domain is not part of this variant, so only the log and the password have to be
        // present.
        if(creds.getXmppLog() == null || creds.getXmppPass() == null) {
            return null;
        }

        return "Basic " + Base64.encodeString(creds.getXmppLog() + ":" + creds.getXmppPass());
    }

    public static boolean validateIP(final String ip){
        try {
            final InetAddress inetAddress = InetAddress.getByName(ip);
            return inetAddress.getHostAddress().equals(ip)
                    && inetAddress instanceof Inet4Address;
        } catch (final UnknownHostException e) {
            return false;
        }
    }



    /**
     * Keys are appended as given and only values are URL-encoded, so {"q": "a b"} yields "q=a+b".
     * Pair order follows the HashMap's iteration order. The map must not be null.
     */
    public static String getParamsString(HashMap<String, String> params) {
        if (params.size() == 0) {
            return "";
        }

        StringBuilder buf = new StringBuilder();
        Set<Map.Entry<String, String>> paramset = params.entrySet();
        for (Map.Entry<String, String> nxt : paramset) {

            // Entries with a null key or value are dropped. The '&' separator is only added once
            // something is already in the buffer, so skipped entries never leave a doubled or
            // leading '&'.
            if ((nxt.getKey() == null) || (nxt.getValue() == null)) {
                continue;
            }

            if (buf.length() != 0) {
                buf.append("&");
            }
            try {
                buf.append(nxt.getKey().toString())
                        .append("=")
                        .append(URLEncoder.encode(nxt.getValue().toString(), "UTF-8"));
            } catch (UnsupportedEncodingException exception) {
                buf.append(nxt.getKey().toString())
                        .append("=")
                        .append(nxt.getValue().toString());
                Log.e(TAG_LOG, "getPostParamString() Unsupported UFT-8 URLEncode, adding without encoding");
            }
        }
        return buf.toString();
    }

}
