/*
 * Shows the page whose address arrives in the EXTRA_URL intent extra in a full-screen LiveWebView,
 * locked to portrait, with an up button that acts like Back.
 */
package com.cynolin.voip;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.cynolin.advertising.LiveWebView;

public class CallFeedbackScreen extends SherlockActivity {

	public static final String EXTRA_URL = "com.cynolin.voip.CallFeedbackScreen.EXTRA_URL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Create ActionBar with standard flags
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		String url = null;

		try {
			// A NullPointerException here leaves url null, which the empty check below turns into
			// an immediate finish.
			url = getIntent().getStringExtra(EXTRA_URL);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

		if (TextUtils.isEmpty(url)) {
			// A null or empty address closes the screen without setting any content.
			finish();
		} else {

			LiveWebView web = new LiveWebView(this, url);
			setContentView(web);

			// Keeps the soft keyboard hidden when the page opens.
			getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}
		return handled;
	}
}
