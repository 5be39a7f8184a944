package com.cynolin.advertising;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.cynolin.R;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Opens the Samba offerwall in a browser
 */
public class SambaOfferwall extends Activity {

    private static final String TAG = "SambaOfferwall";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samba);

        setTitle(getString(R.string.get_credits_samba));

        // Retrieve the current credentials
        CynolinXMPPCredentials credentials = CynolinXMPPCredentials.getCredentials(this);

        String appUserId;

        // If there is a valid jid node, use it as the user id.
        if (!TextUtils.isEmpty(credentials.getXmppLog())) {
            appUserId = credentials.getXmppLog();

        } else {
            // Otherwise use the hashed device id
            appUserId = CommonUtils.sha1(CommonUtils.getDeviceId(this));
        }

        // A UUID string holds only hex digits and hyphens, which URL encoding leaves unchanged.
        // Encoding the value again in getParamsString therefore keeps it the same.
        String clickId = URLEncoder.encode(String.valueOf(UUID.randomUUID()));

        // Build the different url parameters
        // Cynolin common publisher id
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("publisherID", SambaSettings.COMMON_PUBLISHER_ID);
        parameters.put("userID", appUserId);
        parameters.put("clickID", clickId);

        // Set the secret key used to compute the signature
        StringBuilder secret = new StringBuilder();

        // The string to compute the digest is the secret key followed by the parameter values
        secret.append(SambaSettings.SECRET_KEY);
        // Values are joined in HashMap iteration order, not insertion order. Adding or renaming a
        // key can reorder them and change the digest.
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            secret.append(entry.getValue());
        }

        // Generate the signature and include it in the parameters
        String signature = CommonUtils.sha1(secret.toString());
        Log.d(TAG, "Signature = " + signature);

        // The signature is added only after hashing, so it is never part of its own input.
        parameters.put("signature", signature);

        // Generate the encoded parameters
        String parameterString = getParamsString(parameters);

        // With an empty parameter string the bare endpoint is used, with no trailing "?".
        String url = SambaSettings.ENDPOINT;
        if (!TextUtils.isEmpty(parameterString)) {
            url += "?" + parameterString;
        }

        Log.d(TAG, "Loading url-> " + url);

        // Open in a browser
        CommonUtils.openWeb(this, url);
    }


    /**
     * Builds a URL-encoded query string from the given parameters, skipping null keys and values
     */
    @DebugLog
    public static String getParamsString(HashMap<String, String> params)  {


        String finalString;

        // An empty map yields an empty string, not null.
        if (params.size() == 0) {
            finalString = "";
        } else {

            StringBuilder buf = new StringBuilder();

            // For each pair in the hashmap
            for (Map.Entry pairs : params.entrySet()) {
                // An entry with a null key or value is skipped entirely, including its separator.
                if (null != pairs.getKey() && null != pairs.getValue()) {

                    // "&" goes only before the second and later pairs, e.g. "a=1&b=2".
                    buf.append(buf.length() == 0 ? "" : "&");

                    try {
                        // Only values are URL-encoded. Keys are appended as they are.
                        buf.append(pairs.getKey().toString())
                                .append("=")
                                .append(URLEncoder.encode(pairs.getValue().toString(), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        // Every Java platform must support UTF-8, so this raw fallback is not
                        // expected to run.
                        buf.append(pairs.getKey().toString())
                                .append("=")
                                .append(pairs.getValue().toString());
                        Log.e("LiveWebView", "getPostParamString() Unsupported UFT-8 URLEncode, adding without encoding");
                    }
                }
            }

            finalString = buf.toString();
        }

        return finalString;
    }
}
