/*
 * A settings screen for the web app. One button opens the QR scanning screen. A checkbox, also
 * toggled by tapping its whole row, turns web contact sync on or off. Each change is saved in the
 * shared UserProfile and starts UploadContactsService to upload every contact or delete the
 * device's server copy.
 */
package com.cynolin.weblogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.utils.AppLogger;

/**
 * allows the user to configure Weblogin settings
 *
 */
public class WebAppSettings extends Activity {

	CheckBox syncCheckBox = null;
	UserProfile profile = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webapp_settings_layout);
		profile = CynolinApplication.getInstance().profile;
		
		//add listener to Web App activation button
		findViewById(R.id.web_app_login).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(getApplicationContext(),
						CameraActivity.class);
				startActivity(intent);
				
			}
		});
		//add listener to sync contacts checkbox
		final CheckBox checkbox = (CheckBox) findViewById(R.id.checkbox_sync);
		AppLogger.debug("WebAppSettings", "profile.isLoginWebapp() "+profile.isLoginWebapp()+ " isContactSyncWebapp "+profile.isContactSyncWebapp());
		// The box is set before its listener is attached, so showing the stored value does not
		// start an upload or delete.
		checkbox.setChecked(profile.isContactSyncWebapp());
		checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(profile == null)
					profile = CynolinApplication.getInstance().profile;
				
				profile.setContactSyncWebapp(isChecked);
				
				//Upload contacts and photos in Background
				Intent i = new Intent(getApplicationContext().getApplicationContext(), UploadContactsService.class);
				// Checking sends every contact and avatar; unchecking deletes all of the device's
				// contacts on the server.
				if(profile.isContactSyncWebapp()){
					i.setAction("com.cynolin.weblogin.UploadContactsService.ACTION_ALLCONTACTS_UPLOAD");
				}else{
					i.setAction("com.cynolin.weblogin.UploadContactsService.ACTION_DELETE_ALL");
				}
				 getApplicationContext().startService(i);
				
			}
			
		});
		
		//add listener to whole sync contacts layout
		findViewById(R.id.checkbox_row).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggling fires the checked-change listener, so a row tap has the same effect as
				// tapping the box.
				checkbox.toggle();
			}
		});
	}

}
