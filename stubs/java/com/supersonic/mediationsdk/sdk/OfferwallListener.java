// Stand-in for the Supersonic mediation SDK (com.supersonic, not served by any registry here): only
// the members the app calls. No offer wall is available: init and show report failures.
package com.supersonic.mediationsdk.sdk;

import com.supersonic.mediationsdk.logger.SupersonicError;

/** Offer wall callbacks (the app's FreeCreditsFragment implements them). */
public interface OfferwallListener {
    void onOfferwallInitSuccess();

    void onOfferwallInitFail(SupersonicError error);

    void onOfferwallOpened();

    void onOfferwallShowFail(SupersonicError error);

    /** Returns true when the app has taken the credits. */
    boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag);

    void onGetOfferwallCreditsFail(SupersonicError error);

    void onOfferwallClosed();
}
