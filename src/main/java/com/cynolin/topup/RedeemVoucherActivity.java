/*
 * Shows the voucher redemption steps in content_frame, starting with a RedeemVoucherFragment put
 * on the back stack. The activity finishes once back presses have emptied the stack, so it never
 * shows an empty frame.
 */
package com.cynolin.topup;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.cynolin.R;
import com.cynolin.datatypes.UserSession;
import com.cynolin.drawerhelping.BaseFragmentActivityDrawerless;

public class RedeemVoucherActivity extends BaseFragmentActivityDrawerless {
	
    protected UserSession userSession;
    private Fragment currentFragment;

	
	public RedeemVoucherActivity() {
        super(R.string.app_name);
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.content_frame_blank);

        if (userSession == null) {
            userSession = UserSession.getInstance(this);
        }

        // To reuse the fragment (for example for screen rotation)
        if (savedInstanceState != null) {
            // Looks up the fragment the fragment manager restored into the content frame; null when none was restored.
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        }

        // currentFragment is null on a first creation or when nothing was restored, so the first
        // step is added only then.
        if (currentFragment == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new RedeemVoucherFragment()).addToBackStack(null).commit();
        }

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
	
	/**
	 * Each step goes on the back stack, so back returns to the previous step.
	 */
	public void showFragment(Fragment pFragment) {
        currentFragment = pFragment;

        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, pFragment).addToBackStack(null).commit();
    }
	
	@Override
    public void onBackPressed() {
        super.onBackPressed();

        // Example: with only the first fragment stacked, super pops it, the count drops to 0, and
        // the activity finishes.
        if (getSupportFragmentManager().getBackStackEntryCount() <= 0) {
            finish();
        }
    }



}
