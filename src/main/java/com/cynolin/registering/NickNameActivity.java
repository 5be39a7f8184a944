/*
 * Last registration step: asks for a nickname, saves it into the shared application profile, then
 * replaces the task with the core activity opened on the welcome screen. onCreate copies the
 * launching intent's extras into fields and then calls initViews to build the layout. The done
 * button's listener checks the input, saves the profile and calls finishRegistration. Back is
 * ignored, so the only way forward is a non-blank nickname.
 */
package com.cynolin.registering;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.cynolin.BaseActivity2;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.CynolinCoreActivity;
import com.cynolin.common.AppUtils;
import com.cynolin.datatypes.UserProfile;

public class NickNameActivity extends BaseActivity2 {
	Button doneButton = null;
	EditText nicknameField = null;
	UserProfile userData = null;

	String systemPhone = null;
	String phone = null;
	String deviceId = null;
	String code = null;

	private boolean deviceWithoutSim = false;
	private boolean premiumAvailable = false;

	String prefix = null;

	/**
	 * Selects which extras are read: 0 reads phone and system_phone, 2 reads phone, device_id and
	 * code, and any other value leaves those four fields null.
	 */
	private int confirmationType = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		ScreenName = "Nickname screen";
		super.onCreate(savedInstanceState);
		userData = CynolinApplication.getInstance().profile;

		if(getIntent() != null && getIntent().getExtras() != null) {			
			// The cast unboxes the extra, so when extras exist they must hold an Integer under
			// "confirmationType".
			confirmationType = (Integer) getIntent().getExtras().get("confirmationType");
			deviceWithoutSim = getIntent().getExtras().getBoolean("device_without_sim", false);
			prefix = getIntent().getExtras().getString("prefix");
			premiumAvailable = getIntent().getExtras().getBoolean("premiumAvailable");
			switch(confirmationType) {
				case 0:
					this.phone = getIntent().getExtras().getString("phone");
					this.systemPhone = getIntent().getExtras().getString("system_phone");
					break;
				case 2:
					this.phone = getIntent().getExtras().getString("phone");
					this.deviceId = getIntent().getExtras().getString("device_id");
					this.code = getIntent().getExtras().getString("code");
					break;
			}
		}
		
		initViews();
	}

	/**
	 * Doesn't call super, so Back can't leave this screen before a nickname is saved.
	 */
	@Override
	public void onBackPressed() {
		// nothing
	}
	
	private void initViews() {
		setContentView(R.layout.activity_nickname);
		nicknameField = (EditText) findViewById(R.id.editText_nickname);
		doneButton = (Button) findViewById(R.id.button_done);
    	if(doneButton != null) {
    		doneButton.setOnClickListener(new View.OnClickListener() {
    			@Override
				public void onClick(View arg0) {
    				// Text made only of spaces counts as empty: "  " trims to length 0 and shows
    				// the error. When the check passes, the untrimmed text is what gets saved.
    				if(nicknameField.getText().toString().trim().length() < 1) {
    					AppUtils.showErrorDialog(NickNameActivity.this, getString(R.string.activity_nickname_mandatoryerror));
    				} else {
        				userData.setNickname(nicknameField.getText().toString());
        				userData.save(NickNameActivity.this);
        				finishRegistration(premiumAvailable);
    				}
    			}
    		});
    	}
	}
	
	@Override
	public String getClassName() {
		return this.getLocalClassName();
	}
	
	/**
	 * Tags the tracker with the profile phone, or an empty string when there is none. It then
	 * hides the keyboard and starts the core activity.
	 */
	private void finishRegistration(boolean premiumAvailable) {
		UserProfile userProfile = CynolinApplication.getInstance().profile;
		String myPhone = "";
		if (userProfile!=null && userProfile.getPhone()!=null) {
			myPhone = userProfile.getPhone();
		}

		CynolinApplication.getInstance().tracker.setUser(myPhone);

		CynolinApplication.getInstance().tracker.track("25503952");
		
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		
		Intent i = new Intent(this, CynolinCoreActivity.class);
		// NEW_TASK with CLEAR_TASK empties the current task before the core activity starts, and
		// finish() then ends this screen too, so the registration screens can't be reached with
		// Back.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		i.putExtra("goto", "welcome");
		// "from_register" is stored as the String "true", not a boolean, unlike
		// "premium_available".
		i.putExtra("from_register", "true");
		i.putExtra("premium_available", premiumAvailable);
		startActivity(i);
		finish();
	}
}
