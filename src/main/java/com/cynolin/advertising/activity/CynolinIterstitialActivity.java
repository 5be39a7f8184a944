/*
 * Shows a full-screen interstitial ad that closes itself after a fixed time. showInterstitial
 * starts the activity with the ad type in the "tipo" extra, and onCreate reads that type and
 * builds the InterstitialAd controller. On its first onResume, the activity registers itself as
 * the listener, starts loading the ad and schedules a timer. Closing can come from the timer, the
 * back key, or onDownload when the provider is an AdvertisingLauncher. Each of these goes through
 * onFinish, which releases the ad, cancels the timer and finishes the activity.
 */
package com.cynolin.advertising.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.cynolin.BaseActivity2;
import com.cynolin.R;
import com.cynolin.advertising.AdvertisingLauncher;
import com.cynolin.advertising.InterstitialAd;
import com.cynolin.utils.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class CynolinIterstitialActivity extends com.cynolin.BaseActivity2 implements InterstitialAd.InterstitialAdListener {

	InterstitialAd adController;
	int adType;
	Timer timer;
	/** Time in ms after which the interstitial closes itself */
	long displayDuration = 30000L;
	ProgressBar progressBar;
	boolean finished = false;

	@Override
    protected void onStart() {
        super.onStart();
        AdvertisingLauncher.onActivityStarted(this);
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		readAdType(getIntent());
		initViews();
	}
	
	/**
	 * Uses the int "tipo" extra, or 4 when that extra is absent. Falls back to type 4 when the
	 * intent or its extras are null, or when the constructor throws IllegalArgumentException.
	 * Returns true only when the controller was built from the intent's type.
	 */
	private boolean readAdType(Intent data) {
		Logger.log("CynolinIterstitialActivity", "Bundle data " + data);
		if (data != null) {
			Logger.log("CynolinIterstitialActivity", "Bundle data.getExtras " + data.getExtras());
			if (data.getExtras() != null) {
				try {
					adType = data.getIntExtra("tipo", 4);
					adController = new InterstitialAd(this, adType);
					return true;
				} catch (IllegalArgumentException iae) {
				}
			}
		}
		adController = new InterstitialAd(this, 4);
		return false;
	}
	

	private void initViews() {
		setContentView(R.layout.custom_interstitial_layout);
		progressBar = (ProgressBar)findViewById(R.id.progress);
	}
	
	@Override
	public String getClassName() {
		return CynolinIterstitialActivity.class.toString();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The null check limits loading and scheduling to the first resume. A resume after a pause
		// does not reload the ad or restart the 30 s countdown.
		if (timer == null) {
			adController.setListener(this);
			adController.load();
			timer = new Timer();
			TimerTask task = new TimerTask() {
				
				@Override
				public void run() {
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							onFinish();
						}
					});
				}
			};
			// After displayDuration (30000 ms, i.e. 30 s) onFinish is posted to the UI thread, so it
			// never runs alongside a back press or download callback.
			timer.schedule(task, displayDuration);
		}
		
	}
	
	public static void showInterstitial(Context context, int adType) {
		Logger.log("CynolinIterstitialActivity", "CynolinIterstitialActivityshowAdvertisingIterstitial " + adType);
		if (context != null) {
			Intent iterstitialActivity = new Intent(context, CynolinIterstitialActivity.class);
			iterstitialActivity.putExtra("tipo", adType);
			// NEW_TASK is needed because the caller may pass a non-Activity context, such as an
			// application or service context.
			iterstitialActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(iterstitialActivity);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onFinish();
	}

	@Override
	public void onFinish() {
		Logger.log("CynolinIterstitialActivity", "CynolinIterstitialActivityonFinish");
		// Runs once: a timer run posted before back or the download closed the screen must not
		// release the ad again.
		if (finished) return;
		finished = true;
		adController.release();
		timer.cancel();
		finish();
	}

	/**
	 * Once the ad has downloaded, the countdown stops and the spinner is hidden. The screen then
	 * closes only by back press, unless the provider is an AdvertisingLauncher, which closes it at
	 * once.
	 */
	@Override
	public void onDownload() {
		Logger.log("CynolinIterstitialActivity", "CynolinIterstitialActivity onDownload");
		timer.cancel();
		progressBar.setVisibility(View.INVISIBLE);
		if (adController.getProvider() instanceof AdvertisingLauncher) {
			onFinish();
		}
	}

}
