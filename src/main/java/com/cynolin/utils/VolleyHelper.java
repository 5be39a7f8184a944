/*
 * Holds a single process-wide Volley RequestQueue, created lazily with an OkHttpStack. init must
 * run before getRequestQueue, which throws IllegalStateException otherwise.
 */
package com.cynolin.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyHelper {
    private static RequestQueue mRequestQueue;

    private VolleyHelper() {
    }

    public static void init(final Context context) {
        // Later init calls keep the first queue and ignore their context.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(context, new OkHttpStack(OK.getInstance()));
        }
    }

    public static RequestQueue getRequestQueue() {
        if (mRequestQueue != null) {
            return mRequestQueue;
        } else {
            throw new IllegalStateException("RequestQueue not initialized");
        }
    }

}
