/*
 * A single-fragment screen that hosts FreeCreditsFragment in the content frame under the tag
 * "credits_fragment" and keeps its credit balance current. The balance arrives two ways:
 * setCredits reads it from the service observable, and it is called in onCreate and again on each
 * CONNECTED report; setEnergy reads it from the stored PhoneProfile. Both paths do nothing while
 * the fragment reference is null.
 */
package com.cynolin.products.credits.free;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.cynolin.R;
import com.cynolin.baseactivity.UppTalkBaseActivity;
import com.cynolin.datatypes.PhoneProfile;
import com.cynolin.service.XMPPService;
import com.cynolin.utils.logs.Log;

import hugo.weaving.DebugLog;

import rx.android.schedulers.AndroidSchedulers;

public class FreeCreditsActivity extends UppTalkBaseActivity {

    private static final String TAG = "FreeCreditsActivity";

    @Bind(R.id.my_toolbar)
    Toolbar toolbar;

    FreeCreditsFragment freeCreditsFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame_blank);

        NAME = "FreeCredits";

        shakeAction = ShakeAction.OFFERWALLS;

        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        setTitle(getString(R.string.free_credits_activity_name));

        // Looking the fragment up by tag reuses an instance the fragment manager has restored, for
        // example after recreation, instead of making a second one. The same tag is passed to
        // replace below.
        freeCreditsFragment = (FreeCreditsFragment) getSupportFragmentManager().findFragmentByTag("credits_fragment");
        if (freeCreditsFragment == null) {
            freeCreditsFragment = FreeCreditsFragment.newInstance();
        }

        // Replacing rather than adding keeps at most one fragment in content_frame.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, freeCreditsFragment, "credits_fragment").commit();
        // Does nothing if the service is not yet bound. serviceConnectionStatus retries once the
        // connection reaches CONNECTED.
        setCredits();

    }

    public static Intent getStartIntent(Context context) {
        return new Intent(context, FreeCreditsActivity.class);
    }
    /**
     * With clear-top, an existing instance in the task receives the intent and the activities
     * above it are closed.
     */
    public static Intent getStartIntentClearTop(Context context) {
        Intent intent = getStartIntent(context);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }


    @DebugLog
    @Override
    public void serviceConnectionStatus(int networkType, int newState, int oldState) {

        if (newState == XMPPService.CONNECTED) {
            // The balance is refreshed on every report of CONNECTED, before the base class handles
            // the change.
            setCredits();
        }

        super.serviceConnectionStatus(networkType, newState, oldState);
    }

    @Override
    public void setEnergy(String creditsString) {
        // The creditsString argument is ignored; the balance comes from
        // PhoneProfile.getPhoneProfile(this).
        if (freeCreditsFragment != null) {
            freeCreditsFragment.setCredits(PhoneProfile.getPhoneProfile(this).getNumberOfCredits());
        }
    }


    public void setCredits() {
        // Each call adds a new subscription whose value is delivered on the main thread; failures
        // are only logged.
        if (xmppService != null && freeCreditsFragment != null) {
            xmppService.getCreditsObs()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(credits -> freeCreditsFragment.setCredits(credits) ,
                            t -> Log.e(TAG, "Fail to set credits : " + t.getLocalizedMessage()));
        }
    }
}
