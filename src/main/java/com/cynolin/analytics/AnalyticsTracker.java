/*
 * Fans each analytics event out to every registered tracker. Each static tag method checks the
 * shared trackingActivated flag, and when it is true it calls the matching TrackerInterface method
 * on each tracker in list order, passing the arguments unchanged. The static initializer builds
 * the tracker list once, with FacebookTracker first and LocalyticsTracker second.
 * setTrackingStatus turns all forwarding on or off at once, and getTimeRange is a separate helper
 * that turns a duration into a bucket label.
 */
package com.cynolin.analytics;

import android.content.Context;
import android.support.annotation.Nullable;

import com.cynolin.analytics.facebook.FacebookTracker;
import com.cynolin.analytics.localytics.LocalyticsTracker;
import com.cynolin.products.Product;
import com.cynolin.voip.callcenter.Call;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Analytics status manager for all tracking implementations
 */
public class AnalyticsTracker {

    /**
     * Starts true, so events are forwarded until setTrackingStatus(false) is called; one flag
     * serves all trackers and all callers.
     */
    private static boolean trackingActivated = true;
    /**
     * Filled only by the static initializer, and its insertion order is the order in which
     * trackers receive each event.
     */
    private static List<TrackerInterface> trackers;

    static {
        trackers = new ArrayList<>();
        // Added first, so FacebookTracker sees every event before LocalyticsTracker.
        trackers.add(new FacebookTracker());
        trackers.add(new LocalyticsTracker());
    }

    @DebugLog
    public static void setTrackingStatus(boolean status) {
        // Affects only later calls, because each tag method reads the flag once before its loop
        // starts.
        trackingActivated = status;
    }

    @DebugLog
    public static void tagEventMessageSent(Context context, boolean wasReceiverOnNet, String channel, boolean inAGroupchat) {

        // With tracking off the method returns without touching any tracker. No try/catch wraps
        // the loop, so an exception from one tracker reaches the caller and the trackers after it
        // are skipped.
        if (trackingActivated) {
            for (TrackerInterface tracker : trackers) {
                tracker.tagEventMessageSent(context, wasReceiverOnNet, channel, inAGroupchat);
            }
        }
    }

    @DebugLog
    public static void tagEventLaunchCall(Context context, String where, boolean wasReceiverOnnet, boolean contactIsUppTalk, String secondsLeft, boolean inContact) {

        if (trackingActivated) {
            for (TrackerInterface tracker : trackers) {
                tracker.tagEventLaunchCall(context, where, wasReceiverOnnet, contactIsUppTalk, secondsLeft, inContact);
            }
        }
    }

    @DebugLog
    public static void tagEventCallWithoutNumber(Context context) {
        if (trackingActivated) {
            for (TrackerInterface tracker : trackers) {
                tracker.tagEventCallWithoutNumber(context);
            }
        }
    }

    @DebugLog
    public static void tagEventCallAccepted(Context context, Call call) {

        if (trackingActivated) {
            for (TrackerInterface tracker : trackers) {
                tracker.tagEventCallAccepted(context, call);
            }
        }
    }

    /**
     * Upper bounds are inclusive: 5 gives '0-5s', 6 gives '5-15s', 60 gives '45-60s' and 61 gives
     * '1-2m'. The labels treat the value as seconds, and the unit isn't checked.
     */
    @DebugLog
    public static String getTimeRange(long time) {
        // The first branch takes every value up to 5 and the last every value above 1800, so every
        // long matches a branch and this empty string is never returned.
        String timePeriod = "";

        // Negative values also land here, so -3 gives '0-5s'.
        if (time <= 5) {
            timePeriod = "0-5s";
        } else if (time > 5 && time <= 15) {
            timePeriod = "5-15s";
        } else if (time > 15 && time <= 30) {
            timePeriod = "15-30s";
        } else if (time > 30 && time <= 45) {
            timePeriod = "30-45s";
        } else if (time > 45 && time <= 60) {
            timePeriod = "45-60s";
        } else if (time > 60 && time <= 120) {
            timePeriod = "1-2m";
        } else if (time > 120 && time <= 300) {
            timePeriod = "2-5m";
        } else if (time > 300 && time <= 900) {
            timePeriod = "5-15m";
        } else if (time > 900 && time <= 1800) {
            timePeriod = "15-30m";
        } else if (time > 1800) {
            timePeriod = ">30m";
        }

        return timePeriod;
    }

    /**
     * reasonFailed may be null and is passed on as is, so every tracker must accept null here.
     */
    @DebugLog
    public static void tagEventUppTalkPayment(Context context, String productType, boolean wasPaid, @Nullable String reasonFailed) {
        if (trackingActivated) {
            for (TrackerInterface tracker : trackers) {
                tracker.tagEventUppTalkPayment(context, productType, wasPaid, reasonFailed);
            }
        }
    }

    @DebugLog
    public static void tagEventGooglePayment(Context context, String productType, boolean wasPaid, @Nullable String reasonFailed) {
        if (trackingActivated) {
            for (TrackerInterface tracker : trackers) {
                tracker.tagEventGooglePayment(context, productType, wasPaid, reasonFailed);
            }
        }
    }

    @DebugLog
    public static void tagEventSignUp(Context context, boolean ok, String reason) {
        if (trackingActivated) {
            for (TrackerInterface tracker : trackers) {
                tracker.tagEventSignUp(context, ok, reason);
            }
        }
    }

    @DebugLog
    public static void tagEventLogIn(Context context, boolean ok, String reason) {
        if (trackingActivated) {
            for (TrackerInterface tracker : trackers) {
                tracker.tagEventLogIn(context, ok, reason);
            }
        }
    }

    /**
     * reason may be null, and the two required flags are passed on without any check against ok.
     */
    @DebugLog
    public static void tagEventPlusNumber(Context context, String plan, boolean ok, @Nullable String reason, boolean paymentRequired, boolean formRequired) {
        if (trackingActivated) {
            for (TrackerInterface tracker : trackers) {
                tracker.tagEventPlusNumber(context, plan, ok, reason, paymentRequired, formRequired);
            }
        }
    }

    @DebugLog
    public static void tagEventVerifyWait(Context context, String method) {

        if (trackingActivated) {
            for (TrackerInterface tracker : trackers) {
                tracker.tagEventVerifyWait(context, method);
            }
        }
    }

    @DebugLog
    public static void tagEventVerifyNumber(Context context, String method, boolean ok, String reason) {

        if (trackingActivated) {
            for (TrackerInterface tracker : trackers) {
                tracker.tagEventVerifyNumber(context, method, ok, reason);
            }
        }
    }

    /**
     * product is passed on without a null check.
     */
    @DebugLog
    public static void tagPurchase(Context context, Product product) {

        if (trackingActivated) {
            for (TrackerInterface tracker : trackers) {
                tracker.tagPurchase(context, product);
            }
        }
    }

    /**
     * The public name differs from the interface method it calls, tagCountryChangeInTalkTime.
     */
    @DebugLog
    public static void tagChangeCountryInTalkTime(Context context, String isoCode) {

        if (trackingActivated) {
            for (TrackerInterface tracker : trackers) {
                tracker.tagCountryChangeInTalkTime(context, isoCode);
            }
        }
    }

}
