/*
 * First setup screen. When created, it reports the install referrer to analytics once per install
 * and then shows a start button. Pressing start wipes data left by any earlier registration:
 * routing state, the auth token, the contact database and several private files. It then opens
 * registration if the phone reports a SIM card, and a wireless-device advice screen otherwise.
 * Back presses are tagged as an analytics event while no account exists yet.
 */
package com.cynolin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;

import com.analytics.screen.TrackedActivity;
import com.cynolin.common.AppRouting;
import com.cynolin.common.AppUtils;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.receivers.MultipleInstallReferrerReceiver;
import com.cynolin.registering.RegisteringActivity;

import java.util.HashMap;
import java.util.Map;

public class FirstActivity extends TrackedActivity {
	public void onBackPressed() {
		// The back event is tagged only while the profile has no account, that is, when the user
		// leaves before finishing setup.
		if (CynolinApplication.getInstance().profile.getAccount(getApplicationContext()) == null) {
			Map<String, String> trackingMap = new HashMap<String, String>();

			trackingMap.put("SCREEN", "Install");
			localyticsSession.tagEvent("Back on setup lite", trackingMap);

		}
		super.onBackPressed();
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the name is already in place when the base class's onCreate
		// runs.
		ScreenName = "Install";
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which setupStartButton calls below, because Android
		// rejects window features requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (MultipleInstallReferrerReceiver.isReferrerTracked(getApplicationContext()) != true) {
			localyticsSession.tagEvent("Install Referrer",
					MultipleInstallReferrerReceiver
							.getReferrerParams(getApplicationContext()));
			// Marking the referrer after tagging makes every later launch skip the referrer event.
			MultipleInstallReferrerReceiver.setReferrerTracked(getApplicationContext());
		}
		this.setupStartButton();
	}

	private void setupStartButton() {
		setContentView(R.layout.presentation_blue);
		findViewById(R.id.presentation_start_cynolin).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// Wipe any data left from a previous registration
						AppRouting.clear(getApplicationContext());
						TelephonyManager t = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
						ContactDatabase db = new ContactDatabase(FirstActivity.this);
						AuthToken reg = new AuthToken();
						if (reg != null) {
							reg.delete(getApplicationContext());
						}
						AppUtils.reset();
						// Each wipe step has its own try, so a failure is only printed and the
						// remaining deletions and the navigation still run.
						try {
							db.clearAll();
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							FirstActivity.this.deleteFile("my_profile");
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							FirstActivity.this.deleteFile("agendaSync.data");
						} catch (Exception e) {
							e.printStackTrace();
						}

						 try {
				                deleteFile("credentials.pref");
				            } catch (Exception e) {
				                e.printStackTrace();
				            }
						Intent intent;
						if (t.hasIccCard()) {
							intent = new Intent(
									FirstActivity.this, RegisteringActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						} else {
							// No SIM card: show the wireless device advice instead
							intent = new Intent(FirstActivity.this, SingupWirelessDeviceAdvice.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
							finish();
						}

					}
				});
	}
}
