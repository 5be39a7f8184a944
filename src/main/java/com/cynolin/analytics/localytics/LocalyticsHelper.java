/*
 * Sends one-time Localytics milestone events for a user's first calls, SMS and instant messages,
 * plus an uncapped call-ended event. Each milestone method keeps its own counter in a private
 * SharedPreferences file, increments it under a class-wide lock, persists it and only then tags
 * the matching event outside the lock. Once a counter passes its cap the method returns before
 * writing, so the stored value stops at the cap and no further events fire.
 */
package com.cynolin.analytics.localytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.localytics.android.Localytics;
import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;

import java.util.HashMap;
import java.util.Map;

public class LocalyticsHelper
{
    /**
     * Holds all four counters; their keys are distinct so each funnel counts independently.
     */
    private static final String PREFERENCES_FILE = "TRACKER_LOCALYTICS_PREFERENCES_FILE"; //$NON-NLS-1$
    private static final String IM = "im"; //$NON-NLS-1$
    private static final String GROUP_CHAT_IM = "gc_im"; //$NON-NLS-1$
    private static final String SMS = "sms"; //$NON-NLS-1$
    private static final String CALLS = "calls"; //$NON-NLS-1$

    /**
     * UppTalk funnel events:
     * - 1st, 2nd, 3rd and up to the 10th call made.
     */
    public static void sendEventCall(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        int callsDone;
        // Read, increment and write happen under one lock so two concurrent calls in this process
        // cannot read the same count and both tag the same milestone.
        synchronized (LocalyticsHelper.class)
        {
            callsDone = preferences.getInt(CALLS, 0);
            // Pre-increment then compare: a stored 2 becomes 3, is written and later tags "third
            // call done"; a stored 10 becomes 11 and the method returns without writing or
            // tagging.
            if (++ callsDone > 10)
            {
                return;
            }
            editor.putInt(CALLS, callsDone);
            AbstractPrefsPersistStrategy.persist(editor);
        }
        // Tagging happens after leaving the lock, using the local copy of the count.
        switch (callsDone)
        {
            case 1:
                Localytics.tagEvent("first call done");
                break;
            case 2:
                Localytics.tagEvent("second call done");
                break;
            case 3:
                Localytics.tagEvent("third call done");
                break;
            case 4:
                Localytics.tagEvent("four call done");
                break;
            case 5:
                Localytics.tagEvent("five call done");
                break;
            case 6:
                Localytics.tagEvent("six call done");
                break;
            case 7:
                Localytics.tagEvent("seven call done");
                break;
            case 8:
                Localytics.tagEvent("eight call done");
                break;
            case 9:
                Localytics.tagEvent("nine call done");
                break;
            case 10:
                Localytics.tagEvent("ten call done");
                break;
        }
    }

    public static void sendJingleSessionTerminateEvent(String reason)
    {
        // Null becomes "unknown" so the event always carries a reason value; unlike the funnel
        // methods this one keeps no counter and fires on every call.
        if (null == reason)
        {
            reason = "unknown"; //$NON-NLS-1$
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("reason", reason); //$NON-NLS-1$
        Localytics.tagEvent("Call ended", params);
    }

    /**
     * UppTalk funnel events:
     * - 1st, 2nd and 3rd SMS sent/received.
     */
    public static void sendEventSms(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        int smsDone;
        synchronized (LocalyticsHelper.class)
        {
            smsDone = preferences.getInt(SMS, 0);
            // Capped at 3: only counts 1 to 3 are written, so the fourth and later calls return
            // here.
            if (++ smsDone > 3)
            {
                return;
            }
            editor.putInt(SMS, smsDone);
            AbstractPrefsPersistStrategy.persist(editor);
        }
        switch (smsDone)
        {
            case 1:
                Localytics.tagEvent("first SMS done");
                break;
            case 2:
                Localytics.tagEvent("second SMS done");
                break;
            case 3:
                Localytics.tagEvent("third SMS done");
                break;
        }
    }

    /**
     * UppTalk funnel events:
     * - 1st IM sent/received.
     */
    public static void sendEventIm(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        synchronized (LocalyticsHelper.class)
        {
            int imDone = preferences.getInt(IM, 0);
            // The first call stores 1 and tags; every later call reads 1, gets 2 and returns, so
            // "first IM" fires once per preferences file.
            if (++ imDone > 1)
            {
                return;
            }
            editor.putInt(IM, imDone);
            AbstractPrefsPersistStrategy.persist(editor);
        }
        Localytics.tagEvent("first IM");
    }

    /**
     * UppTalk funnel events:
     * - 1st group chat IM sent/received
     */
    public static void sendEventGroupChatIm(Context context)
    {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = preferences.edit();
        synchronized (LocalyticsHelper.class)
        {
            int gcImDone = preferences.getInt(GROUP_CHAT_IM, 0);
            // Uses its own key, so a group chat message does not satisfy the plain IM milestone
            // and vice versa.
            if (++ gcImDone > 1)
            {
                return;
            }
            editor.putInt(GROUP_CHAT_IM, gcImDone);
            AbstractPrefsPersistStrategy.persist(editor);
        }
        Localytics.tagEvent("first group chat");
    }
}
