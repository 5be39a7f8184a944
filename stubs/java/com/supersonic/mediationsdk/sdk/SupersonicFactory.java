// Stand-in for the Supersonic mediation SDK (com.supersonic, not served by any registry here): only
// the members the app calls. No offer wall is available: init and show report failures.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.supersonic.mediationsdk.logger.SupersonicError;

/** Gives the one agent. Its listener hears, on the main thread, that no offer wall is available. */
public final class SupersonicFactory {

    private static Supersonic instance;

    private SupersonicFactory() {
    }

    public static synchronized Supersonic getInstance() {
        if (instance == null) {
            instance = new Agent();
        }
        return instance;
    }

    private static final class Agent implements Supersonic {

        private static final int NOT_AVAILABLE = 1;
        private static final String MESSAGE = "Offerwall not available";

        private OfferwallListener listener;

        @Override
        public void setOfferwallListener(OfferwallListener listener) {
            this.listener = listener;
        }

        @Override
        public void initOfferwall(Activity activity, String appKey, String userId) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onOfferwallInitFail(new SupersonicError(NOT_AVAILABLE, MESSAGE));
                    }
                }
            });
        }

        @Override
        public void showOfferwall() {
            post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onOfferwallShowFail(new SupersonicError(NOT_AVAILABLE, MESSAGE));
                    }
                }
            });
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        private static void post(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
