/*
 * Shows an advice screen for devices without a SIM, with its second paragraph rendered from HTML.
 * Continue opens the registration activity with the DEVICE_WITHOUT_SIM extra set to true and
 * closes this screen.
 */
package com.cynolin;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.cynolin.registering.RegisteringActivity;

/**
 * 
 * ActvitiTitulo: SingupWirelessDeviceAdvice
 * <br>
 * Descripcion: Singup wireless device advice activity.
 * <br>
 */
public class SingupWirelessDeviceAdvice extends BaseActivity2 {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.singup_wireless_device_advice);
		TextView secondParagraph = (TextView)findViewById(R.id.singup_wireless_2);
		secondParagraph.setText(Html.fromHtml(getString(R.string.s003_singup_wireless_device_advice_second_paragraph)));
		findViewById(R.id.singup_wireless_continue).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start registering activity
				Intent registeringActivity = new Intent(SingupWirelessDeviceAdvice.this, RegisteringActivity.class);
				// NO_HISTORY keeps the registering activity off the back stack once the user
				// leaves it; CLEAR_TOP removes activities above an existing instance.
				registeringActivity.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
						Intent.FLAG_ACTIVITY_CLEAR_TOP);
				registeringActivity.putExtra("com.cynolin.registering.DEVICE_WITHOUT_SIM", true);
				startActivity(registeringActivity);
				finish();
			}
		});
	}

	@Override
	public String getClassName() {
		return SingupWirelessDeviceAdvice.class.getName();
	}


}
