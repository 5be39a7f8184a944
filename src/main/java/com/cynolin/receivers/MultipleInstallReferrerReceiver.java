package com.cynolin.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cynolin.utils.logs.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives the store's INSTALL_REFERRER broadcast. The work (the SDK hand-offs, the network
 * reports and the parsing of the referrer) is done by ReceiverTasksProcessorService, which gets the
 * same extras under ACTION_REFERRER; the parsed parameters come back here through
 * storeReferralParams and are kept in their own preferences file until the welcome screen tags
 * them once.
 */
public class MultipleInstallReferrerReceiver extends BroadcastReceiver {

    private static final String TAG = "MultipleInstallReferrerReceiver";

    private static final String PREFS_NAME = "install_referrer";
    private static final String PARAM_PREFIX = "param_";
    private static final String KEY_REFERRAL_SENDED = "referral_sended";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "[INSTALL_REFERRER] received " + intent);
        Intent taskIntent = new Intent(context, ReceiverTasksProcessorService.class);
        taskIntent.setAction(ReceiverTasksProcessorService.ACTION_REFERRER);
        if (intent != null && intent.getExtras() != null) {
            taskIntent.putExtras(intent.getExtras());
        }
        context.startService(taskIntent);
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Replaces any parameters stored before with the given ones.
     */
    public static void storeReferralParams(Context context, Map<String, String> params) {
        SharedPreferences prefs = getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(PARAM_PREFIX)) {
                editor.remove(key);
            }
        }
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                editor.putString(PARAM_PREFIX + param.getKey(), param.getValue());
            }
        }
        editor.apply();
    }

    /**
     * The stored parameters, or an empty map when no referrer has been received.
     */
    public static Map<String, String> retrieveReferralParams(Context context) {
        Map<String, String> params = new HashMap<>();
        for (Map.Entry<String, ?> entry : getPrefs(context).getAll().entrySet()) {
            if (entry.getKey().startsWith(PARAM_PREFIX)) {
                params.put(entry.getKey().substring(PARAM_PREFIX.length()), String.valueOf(entry.getValue()));
            }
        }
        return params;
    }

    public static boolean isReferralSended(Context context) {
        return getPrefs(context).getBoolean(KEY_REFERRAL_SENDED, false);
    }

    public static void setReferralSended(Context context) {
        getPrefs(context).edit().putBoolean(KEY_REFERRAL_SENDED, true).apply();
    }
}
