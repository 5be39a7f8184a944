/*
 * Builds the profile tab screen: a menu of rows that each open another activity, plus rows whose
 * visibility depends on the current user profile. setupViews inflates the layout and wires every
 * listener. It runs on creation and again on each configuration change. onResume refreshes the
 * session and profile fields from the application singleton, and setupViews reads the profile on
 * its next run.
 */
package com.cynolin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.helpers.AppUtils;
import com.cynolin.utils.Logger;
import com.cynolin.weblogin.WebAppSettings;

public class ProfileTabActivity extends BaseActivity2{
	/**
	 * Assigned from the application on each resume.
	 */
	AuthToken session;
	/**
	 * Cached profile; setupViews fetches it from the application only while it is still null.
	 */
	UserProfile profile;
	Bundle extras = new Bundle();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupViews();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig){
		super.onConfigurationChanged(newConfig);
		setupViews();
	}

	/**
	 * Calling setContentView replaces the whole view tree, so every click listener and visibility
	 * below must be set again after it; skipping one would leave that row without a handler after
	 * a configuration change.
	 */
	private void setupViews(){
		setContentView(R.layout.profile_main_plus_layout);
		
		findViewById(R.id.profile_op2).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(ProfileTabActivity.this, SettingActivity.class);
				startActivity(i);
			}
		});
		
		findViewById(R.id.profile_main_lite_about).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(ProfileTabActivity.this, AboutActivity.class);
				startActivity(i);
			}
		});
		
		findViewById(R.id.profile_op1).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(ProfileTabActivity.this, ProfileInfoActivity_V2.class);
				startActivity(i);
			}
		});
		
		
		findViewById(R.id.profile_main_love_us).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Builds a confirmation dialog from string resources. Only the positive button
				// gets a listener, which starts the app rating flow; the negative button passes
				// null.
				AppUtils.showDialog(
						ProfileTabActivity.this, 
						ProfileTabActivity.this.getString(R.string.s039_conversation_list_screen_title_dialog_app),
						-1,
						ProfileTabActivity.this.getString(R.string.s040_conversation_list_screen_text_dialog_app), 
						ProfileTabActivity.this.getString(R.string.s042_conversation_list_screen_positive_app_dialog), 
						ProfileTabActivity.this.getString(R.string.s043_conversation_list_screen_negative_app_dialog),
						new View.OnClickListener() {							
							@Override
							public void onClick(View v) {
								AppUtils.rateApp(ProfileTabActivity.this);								
							}
						}, null, -1, 100);
			}
		});
		
		findViewById(R.id.tell_a_friends).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(ProfileTabActivity.this, TellAFriendActivity.class);
				startActivity(i);
			}
		});
		
		findViewById(R.id.profile_help).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(ProfileTabActivity.this, HelpActivity.class);
				startActivity(i);
			}
		});
		
		findViewById(R.id.profile_op5).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(ProfileTabActivity.this, FindFriendsActivity.class);
				startActivity(i);
			}
		});
		
		
		// A profile already cached by onResume wins over a fresh read from the application.
		if (profile==null) {
			profile = CynolinApplication.getInstance().userProfile;
		}
		// With no profile, the unlock-calls row and its separator keep whatever visibility the
		// layout gives them.
		if (profile != null) {
			Logger.log("ProfileTab", "ProfileTab unlocked " + profile.isCallsUnlocked() + " available " + profile.isCallsAvailable());
			
			// Shows the row only when calls are neither available nor unlocked. With
			// available=false and unlocked=false it is visible; if either flag is true it and its
			// separator are hidden.
			if (!profile.isCallsAvailable() && !profile.isCallsUnlocked()) {
				findViewById(R.id.profile_unlock_calls).setVisibility(View.VISIBLE);
				findViewById(R.id.welcome_profile_separator_calls).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.profile_unlock_calls).setVisibility(View.GONE);
				findViewById(R.id.welcome_profile_separator_calls).setVisibility(View.GONE);
			}
		}
		
		// The listener is attached whether or not the row is visible; a GONE row cannot receive
		// the click.
		findViewById(R.id.profile_unlock_calls).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(ProfileTabActivity.this, UnlockCallsActivity.class);
				startActivity(i);
			}
		});
		
		// The web app row is shown and given a listener only for a non-null profile with the web
		// app enabled; in every other case it is hidden.
		if (profile != null && profile.isWebAppEnabled()) {
			findViewById(R.id.profile_web_app).setVisibility(View.VISIBLE);
			findViewById(R.id.welcome_profile_separator).setVisibility(View.VISIBLE);

			findViewById(R.id.profile_web_app).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent i = new Intent(getApplicationContext(), WebAppSettings.class);
					startActivity(i);
				}

			});
		} else {
			findViewById(R.id.profile_web_app).setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Both fields are refreshed on every resume, but the views are not rebuilt here, so
		// changed profile flags appear only when setupViews runs again.
		session = CynolinApplication.getInstance().authToken;
		profile = CynolinApplication.getInstance().userProfile;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void messageSendedError(String ack, Bundle dataBundle) {
		
	}

	@Override
	public String getClassName() {
		
		// Returns the fully qualified class name.
		return ProfileTabActivity.class.getName();
	}
}
