// Stand-in for the Supersonic mediation SDK (com.supersonic, not served by any registry here): only
// the members the app calls. No offer wall is available: init and show report failures.
package com.supersonic.mediationsdk.sdk;

import android.app.Activity;

/** The mediation agent, as SupersonicFactory.getInstance returns it. */
public interface Supersonic {
    void setOfferwallListener(OfferwallListener listener);

    void initOfferwall(Activity activity, String appKey, String userId);

    void showOfferwall();

    void onResume(Activity activity);

    void onPause(Activity activity);
}
