/*
 * Builds the set of offer entries for an activity and hands each one to a listener. The
 * constructor fixes a user id and a country code. initOfferwalls() asks the settings for a
 * country-specific order of the known codes, or falls back to the fixed OFFERWALLS order if that
 * request fails. Each code is then sent to its own init method, which wraps a click handler in an
 * Offerwall and reports it through onOfferwallReady; the NATIVEX_VIDEO and TRIALPAY paths only
 * log. Clicks go back through the listener's onShow callbacks, which carry appUserId where needed.
 */
package com.cynolin.utils.offerwalls;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.enums.AdEvent;
import com.nativex.monetization.mraid.AdInfo;
import com.cynolin.R;
import com.cynolin.advertising.SambaOfferwall;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.datatypes.CynolinXMPPCredentials;
import com.cynolin.utils.AppSettingsJson;
import com.cynolin.utils.CommonUtils;
import com.cynolin.utils.logs.Log;

import java.util.Arrays;
import java.util.List;

/**
 * Helper to ease the initialization of offerwalls
 */
public class OfferwallHelper {
    private static final String TAG = "OfferwallHelper";

    private static final String SAMBA = "samba";
    private static final String FYBER = "fybern";
    private static final String FLURRY = "flurry";
    private static final String NATIVEX = "nativex";
    private static final String NATIVEX_VIDEO = "nativex_video";
    private static final String TRIALPAY = "trialpay";
    private static final String SUPERSONIC = "supersonic";

    /**
     * Default order, used when the ordering lookup fails; it is also the set of candidate codes
     * passed to that lookup.
     */
    private static final String[] OFFERWALLS = new String[]{SAMBA, FYBER, NATIVEX, FLURRY, NATIVEX_VIDEO, TRIALPAY, SUPERSONIC};

    private static final String OFFERWAL_NAME = "offerwallandroid";

    private Activity mActivity;

    private OfferwallHelperListener mListener;

    /**
     * The XMPP login if it is non-empty, otherwise the SHA-1 of the device id. It is passed to the
     * NativeX session and to the Fyber and Supersonic listener callbacks.
     */
    private String appUserId;
    /**
     * Written only by the asynchronous session callback, so it stays false until that callback
     * reports success. Clicks made before then go to onNativeXError.
     */
    private boolean hasNativeX;

    /**
     * Set only by a successful ordering result; initOfferwalls(true) reads it.
     */
    private List<String> mOfferwallsToAdd;

    private String userCountryCode;

    public OfferwallHelper(Activity activity, OfferwallHelperListener listener) {
        mActivity = activity;
        mListener = listener;
        CynolinXMPPCredentials cynolinXMPPCredentials = CynolinXMPPCredentials.getCredentials(activity);

        appUserId = !TextUtils.isEmpty(cynolinXMPPCredentials.getXmppLog()) ? cynolinXMPPCredentials.getXmppLog():CommonUtils.sha1(CommonUtils.getDeviceId(activity));

        userCountryCode = PhoneProfile.getPhoneProfile(mActivity).getCountryCode();
    }

    /**
     * Both branches end in initOfferwalls(boolean), so entries are reported whether the lookup
     * succeeds or fails. Entries are reported in the lookup's order. No scheduler is set here, so
     * the callbacks run on whatever thread the lookup's observable uses.
     */
    public void initOfferwalls() {
        AppSettingsJson.getOrderOfOfferwalls(userCountryCode, OFFERWALLS)
                .subscribe(offerwalls -> {
                    mOfferwallsToAdd = offerwalls;
                    initOfferwalls(true);
                }, throwable -> {
                    Log.e(TAG, "[orderWithJson] error with ordering : " + throwable.getLocalizedMessage());
                    initOfferwalls(false);
                });
    }

    public void initOfferwalls(boolean ordered) {
        Log.d(TAG, "[initOfferalls] with order ? " + ordered);

        // The true branch needs mOfferwallsToAdd to be set first, as initOfferwalls() does just
        // before calling. A code listed twice is initialised twice.
        if (ordered) {
            for (String offerwall : mOfferwallsToAdd) {
                initOfferwall(offerwall);
            }
        } else {
            for (String code : OFFERWALLS) {
                initOfferwall(code);
            }
        }
    }

    public void initOfferwall(String code) {
        switch (code) {
            case SAMBA:
                initSamba();
                break;

            case FYBER:
                initFyber();
                break;

            case NATIVEX:
                initNativeX();
                break;

            case FLURRY:
                initFlurry();
                break;

            case NATIVEX_VIDEO:
                initNativeXVideo();
                break;

            case TRIALPAY:
                initTrialpay();
                break;

            case SUPERSONIC:
                initSupersonic();
                break;

            // Unknown codes, for example ones returned by the ordering lookup, are logged and
            // skipped without stopping the loop.
            default:
                Log.d(TAG, "[initOfferwall] code " + code + " not found");
                break;
        }
    }

    public void initSamba() {
        Log.d(TAG, "[initSamba]");

        // Samba
        Offerwall samba = new Offerwall(SAMBA, mActivity.getString(OfferwallsCategory.SAMBA.getNameId()), v -> {
            Intent sambaActivity = new Intent(mActivity, SambaOfferwall.class);
            mActivity.startActivity(sambaActivity);
        });
        samba.setIcon(R.drawable.credits_samba);

        // The entry is still reported but hidden unless the country code matches one of the four
        // listed codes, ignoring case. For example "GB" becomes "gb" and stays visible, while a
        // null or empty code hides it.
        if (TextUtils.isEmpty(userCountryCode) || !Arrays.asList("us", "it", "de", "gb").contains(userCountryCode.toLowerCase())) {
            samba.setOfferwallVisibility(false);
        }

        mListener.onOfferwallReady(samba);

    }

    public void initNativeX() {
        Log.d(TAG, "[initNativeX]");

        // The session is created asynchronously, so the entry below is reported before hasNativeX
        // is known. On success, a first fetch for the OFFERWAL_NAME placement starts, so the ad
        // may already be ready when the user clicks.
        MonetizationManager.createSession(mActivity, "28858", appUserId, (aBoolean, aBoolean2, s) -> {
            hasNativeX = aBoolean;
            if(hasNativeX) {
                MonetizationManager.fetchAd(mActivity, OFFERWAL_NAME, (adEvent, adInfo, extra) -> Log.d("NATIVEX", "[FETCH 1] AdEvent: " + adEvent + ", adInfo: " + adInfo.getPlacement() + ", extra: " + extra));
            }
        });

        Offerwall nativeXOfferwall = new Offerwall(NATIVEX, mActivity.getString(OfferwallsCategory.NATIVEX.getNameId()), v -> {
            if(!hasNativeX) {
                mListener.onNativeXError();
            } else {
                boolean offerwallReady = MonetizationManager.isAdReady(OFFERWAL_NAME);

                // When the ad isn't ready, a new fetch starts, and its FETCHED event calls
                // onShowNativeX. The call after this block still runs at once, so in that case the
                // listener can hear onShowNativeX twice.
                if (!offerwallReady) {
                    MonetizationManager.fetchAd(mActivity, OFFERWAL_NAME, (adEvent, adInfo, extra) -> {
                        Log.d("NATIVEX", "[FETCH 2] AdEvent: " + adEvent + ", adInfo: " + adInfo.getPlacement() + ", extra: " + extra);
                        if (adEvent == AdEvent.FETCHED) {
                            mListener.onShowNativeX();
                        }
                    });
                }

                mListener.onShowNativeX();

            }
        });
        nativeXOfferwall.setIcon(R.drawable.credits_nativex);

        mListener.onOfferwallReady(nativeXOfferwall);

    }

    public void initFyber() {
        Log.d(TAG, "[initFyber]");

        // Fyber
        Offerwall fyberOfferwall = new Offerwall(FYBER, mActivity.getString(OfferwallsCategory.FYBER.getNameId()), v -> {
            // The provider screen itself is opened by the listener, which receives appUserId.
            mListener.onShowFyber(appUserId);
        });
        fyberOfferwall.setIcon(R.drawable.credits_fyber);

        mListener.onOfferwallReady(fyberOfferwall);

    }

    public void initFlurry() {
        Log.d(TAG, "[initFlurry]");

        // Flurry
        Offerwall flurryOfferwall = new Offerwall(FLURRY, mActivity.getString(OfferwallsCategory.FLURRY.getNameId()), v -> mListener.onShowFlurry());
        flurryOfferwall.setIcon(R.drawable.credits_flurry);

        mListener.onOfferwallReady(flurryOfferwall);

    }

    public void initNativeXVideo() {
        Log.d(TAG, "[initNativeXVideo]");

        // Nativex Video: only logged, no offerwall is added

    }

    public void initTrialpay() {
        Log.d(TAG, "[initTrialpay]");

        // Trialpay: only logged, no offerwall is added

    }

    public void initSupersonic() {
        Log.d(TAG, "[initSupersonic]");

        // Supersonic
        mListener.onInitSupersonic(appUserId);

        Offerwall supersonicOfferwall = new Offerwall(SUPERSONIC, mActivity.getString(OfferwallsCategory.SUPERSONIC.getNameId()), v -> mListener.onShowSupersonic());
        supersonicOfferwall.setIcon(R.drawable.credits_supersonic);

        mListener.onOfferwallReady(supersonicOfferwall);

    }

    public interface OfferwallHelperListener {
        void onOfferwallReady(Offerwall offerwall);

        void onInitSupersonic(String appUserId);

        void onShowSupersonic();

        void onShowFyber(String appUserId);

        void onShowFlurry();

        void onShowNativeX();

        void onNativeXError();

    }

    /**
     * Maps each provider that gets an entry to the string resource used as its label.
     * NATIVEX_VIDEO and TRIALPAY have no constant here, since their init methods build no entry.
     */
    public enum OfferwallsCategory {
        SAMBA(R.string.get_credits_samba),
        FYBER(R.string.get_credits_earn_free_credits),
        NATIVEX(R.string.nativex_topup_text),
        FLURRY(R.string.get_credits_more_free_credits),
        SUPERSONIC(R.string.topup_link_supersonic);

        int nameId;

        OfferwallsCategory(int resId) {
            nameId = resId;
        }

        public int getNameId() {
            return nameId;
        }

    }

}
