/*
 * Loads MoPub banner ads and derives an advertising device id. The id is the uppercase hex MD5 of
 * the Android secure ANDROID_ID, computed once and cached in a static field. It can be fetched off
 * the main thread through an RxJava Observable. The private helpers either attach the id as a
 * local extra before loading an ad or simply load.
 */
package com.cynolin.utils;

import android.content.Context;
import android.provider.Settings;

import com.mopub.mobileads.MoPubView;
import com.cynolin.utils.logs.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * This helps all the advertisement initialization.
 */
public class AdsUtils {

    private static final String TAG = "AdsUtils";
    /**
     * Cached hash, null until the first successful computation; if hashing fails it stays null and
     * the next call tries again.
     */
    private static String adsId = null;

    private static void setGPlayExtrasAndLoad(MoPubView mAdView, String deviceId) {
        Map<String, Object> extras = new HashMap<>();
        extras.put("add_test_id", deviceId);
        Log.d(TAG, "Will set extra device id to: " + deviceId + " for GPlay");
        mAdView.setLocalExtras(extras);
        mAdView.loadAd();
    }

    private static void loadAdOnError(MoPubView mAdView, Throwable throwable) {
        mAdView.loadAd();
    }


    /**
     * Loads the ad directly, attaching no extras.
     */
    public static void addGPlayExtrasToMopubAndLoad(final MoPubView mAdView, Context context) {
        mAdView.loadAd();
    }

    public static Observable<String> getAdsDeviceIdAsync(Context context) {
        // defer postpones the lookup and hashing until subscription, and subscribeOn moves that
        // work onto a new thread instead of the subscriber's thread.
        return Observable.defer(()-> Observable.just(getAdsDeviceId(context))).subscribeOn(Schedulers.newThread());
    }

    private static String getAdsDeviceId(Context context){
        if(adsId==null)
            try {
                adsId = md5(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, "Error doing MD5 of device id", e);
            }
        return adsId;
    }

    private static String md5(String s) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(s.getBytes());
        byte messageDigest[] = digest.digest();
        StringBuilder hexString = new StringBuilder();
        for (byte aMessageDigest : messageDigest) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, so the result is "ff"
            // rather than "ffffffff"; the loop pads single digits, making 10 "0a".
            String h = Integer.toHexString(0xFF & aMessageDigest);
            while (h.length() < 2)
                h = "0" + h;
            hexString.append(h);
        }
        return hexString.toString().toUpperCase(Locale.US);
    }
}
