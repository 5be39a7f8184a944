/*
 * Activity drawn as a transparent, untitled dialog before calling the user named in the "user"
 * extra. Both buttons first store the checkbox choice in the shared profile. The try button places
 * the call through CallCenter and closes only if the call succeeds. The don't-call button and Back
 * both set the static ConversationActivity.certifiedDialogClosed flag and then close.
 */
package com.cynolin.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.conversationscreen2.ConversationActivity;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.voip.callcenter.CallCenter;
import com.cynolin.voip.callcenter.exception.CallCenterException;

public class CustomCertifiedDevicesDialog extends Activity {

	private String targetUser;
	private CheckBox certifiedCheckBox;
	private Button tryButton;
	private Button dontCallButton;
	
	private UserProfile userData;
	
	Context context;

	/**
	 * Intent extra key for the target user; its value is passed straight to CallCenter.call.
	 */
	public static String USER_EXTRA_KEY = "user";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_certified_devices_layout);			
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		context = this;

		targetUser = getIntent().getStringExtra(USER_EXTRA_KEY);
		userData = CynolinApplication.getInstance().profile;

		certifiedCheckBox = (CheckBox) findViewById(R.id.checkbox_devices_certified);
		
		tryButton = (Button) findViewById(R.id.custom_devices_button_try);
		tryButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (certifiedCheckBox!=null) {
					// A checked box turns the dialog off, so the stored flag is the inverse of the
					// checkbox state.
					if (certifiedCheckBox.isChecked()) {
						userData.setShowCertifiedDevicesDialog(false);
					} else {
						userData.setShowCertifiedDevicesDialog(true);
					}
					userData.save(context);
				}

				// When the call fails, the error is shown and the screen stays open.
				try {
					// Trying to test it by VoIP
					CallCenter.call(CustomCertifiedDevicesDialog.this.context, targetUser);
				} catch (CallCenterException e) {
					e.printStackTrace();
					Toast.makeText(context, R.string.s088_custom_call_other_activity_text, Toast.LENGTH_LONG).show();
					return;
				}
				// Only reached when the call returned without an exception; this path doesn't set
				// certifiedDialogClosed.
				dismiss();

			}
		});

		dontCallButton = (Button) findViewById(R.id.custom_devices_button_dont_call);
		dontCallButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (certifiedCheckBox!=null) {
					if (certifiedCheckBox.isChecked()) {
						userData.setShowCertifiedDevicesDialog(false);
					} else {
						userData.setShowCertifiedDevicesDialog(true);
					}
					userData.save(context);
				}

				ConversationActivity.certifiedDialogClosed = true;
				dismiss();
			}
		});

	}
	
	/**
	 * Gives the activity a dialog-like close call; it just finishes the activity.
	 */
	public void dismiss() {
		finish();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The flag is set after super.onBackPressed, which already finishes the activity.
		ConversationActivity.certifiedDialogClosed = true;
		dismiss();
	}
}
