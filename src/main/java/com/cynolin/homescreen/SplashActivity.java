package com.cynolin.homescreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cynolin.account.ExitUppTalkUtils;
import com.cynolin.registering.SessionManager;
import com.cynolin.registering.welcome.WelcomeActivity;
import com.cynolin.utils.logs.Log;
import com.cynolin.utils.prefs.PreferencesToKeepUtils;

/**
 * Launcher. It shows nothing itself: a logged-in user goes to HomeActivity, anybody else to
 * WelcomeActivity. Started with the "exit" extra (ExitUppTalkUtils), it only closes, so the task
 * it was brought to the top of ends with it.
 */
public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().getBooleanExtra(ExitUppTalkUtils.EXIT, false)) {
            Log.d(TAG, "exit requested, closing");
            finish();
            return;
        }

        // Counts the openings of the app; WelcomeActivity goes straight to the login tab after a
        // few of them.
        PreferencesToKeepUtils.increaseAppOpenedCounter(this);

        if (SessionManager.isLoggedIn(this)) {
            // HomeActivity clears the task, this activity included.
            startActivity(HomeActivity.getStartIntentAndClearTask(this));
        } else {
            Intent intent = new Intent(this, WelcomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        finish();
    }
}
