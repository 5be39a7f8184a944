/*
 * Shows a welcome or registration-complete screen whose layout depends on the launch extras. With
 * a plusNumber extra it shows that number, adjusts the title and button text by fromWelcome, and
 * sends a request carrying device identifiers. Otherwise yuilopcountry and premium choose between
 * two layouts. It then wires whichever buttons the chosen layout contains: go-plus opens
 * PlusActivationStep1, and the others open HowFreeSMSWorks and finish. The back key only reports
 * through localyticsSession and does not call super, so it leaves the screen open.
 */
package com.cynolin;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cynolin.network.ServerRequest;
import com.cynolin.startup.AppUtils;

import java.util.HashMap;

public class WelcomeRegisteringNumber extends BaseActivity2 {
	
		
	TextView phoneTextView;
	Button startButton;
	/**
	 * The fromWelcome extra, -1 when absent; only 1, 4 and 6 change the title and button text.
	 */
	int welcomeSource;			
	/**
	 * Written into the saved instance state under the key createShortCut.
	 */
	boolean createShortCut = false;
	
	@Override
	public void onBackPressed() {
		HashMap<String,String> tags = new HashMap<String,String>();
		tags.put("SCREEN", "Registered");
		localyticsSession.a("Back on setup plus", tags);			
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate so that it is already set while the base class's onCreate
		// runs.
		ScreenName = "Registered";
		super.onCreate(savedInstanceState);
		String plusNumber = this.getIntent().getStringExtra("plusNumber");
		welcomeSource = this.getIntent().getIntExtra("fromWelcome", -1);
		
		if(plusNumber!=null){
		setContentView(R.layout.welcome_registering_number_done_layout);
		startButton = (Button)findViewById(R.id.start_texting);
			phoneTextView = (TextView)findViewById(R.id.RegistrationPlusPhone);
			phoneTextView.setText(plusNumber);
			// Sources 4 and 6 get the same title and button text; any other value keeps the texts
			// from the layout.
			if (welcomeSource == 1 ){
				setTitle(getString(R.string.s026_welcome_registering_screen_done_title));
				startButton.setText(getString(R.string.s025_welcome_registering_screen_start_button));
			}
			else if (welcomeSource == 4 ){
				setTitle(getString(R.string.s027_welcome_registering_screen_take_note_title));
				startButton.setText(getString(R.string.s026_welcome_registering_screen_done_title));
			}
			else if (welcomeSource == 6 ){
				setTitle(getString(R.string.s027_welcome_registering_screen_take_note_title));
				startButton.setText(getString(R.string.s026_welcome_registering_screen_done_title));
			}
			
			// Stays "0" when reading the Android id throws.
			String mAndroidId = "0";
			
			try {
				mAndroidId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID );
			} catch (Exception e) { }
			
			String mDevice_id = AppUtils.getDeviceId(this);
			
			
			
			// The device id goes through AppUtils.encodeId, while the Android id is sent as read;
			// the response is not read here.
			ServerRequest request = new ServerRequest(null, "https://ads.mdotm.com/ads/postinstall.php", 1,this);
	        request.addParam("advid", "YOUR_ADVERTISER_ID");   
	        request.addParam("deviceid", AppUtils.encodeId(mDevice_id));
	        request.addParam("appid", "YOUR_APP_ID");     
	        request.addParam("productid", "PLUS");
	        request.addParam("androidid", mAndroidId);   
	            
	        request.start();  
		} else if (getIntent().getBooleanExtra("yuilopcountry", false)){
			if (!getIntent().getBooleanExtra("premium", false)){
				setContentView(R.layout.welcome_registering_number_layout);

			} else {
				setContentView(R.layout.welcome_registering_number_row_layout);
			}
		} else {
			setContentView(R.layout.welcome_registering_number_row_layout);
		}
		
		// Each button is looked up in whichever layout was set and wired only if that layout
		// contains it.
		final Button goPlusButton =(Button) findViewById(R.id.welcome_flip_1_go_plus);
		if(goPlusButton != null){
			goPlusButton.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    	        	Intent goPlusIntent = new Intent(WelcomeRegisteringNumber.this, PlusActivationStep1.class);
    	        	goPlusIntent.putExtra("from_screen", 1);
    	        	startActivity(goPlusIntent);
    			}
    		});
		}
		
		// Both start actions open HowFreeSMSWorks and finish, so going back does not return to
		// this screen.
		final Button getLaterButton =(Button) findViewById(R.id.welcome_flip_1_get_later);
		if(getLaterButton != null){
			getLaterButton.setOnClickListener(new View.OnClickListener() {
    			public void onClick(View v) {
    	        	Intent mIntent = new Intent(WelcomeRegisteringNumber.this, HowFreeSMSWorks.class);
    				startActivity(mIntent);
    				finish();
    			}
    		});
		}
		

		if(startButton !=null)
			startButton.setOnClickListener(new View.OnClickListener() {
	        	public void onClick(View v) {
	        		Intent mIntent = new Intent(WelcomeRegisteringNumber.this, HowFreeSMSWorks.class);
    				startActivity(mIntent);
    				finish();
	        	}
	        });
		
		
		  final Button sa_btn = (Button)findViewById(R.id.start_texting_from_welcome);
		  if(sa_btn != null){
			  sa_btn.setOnClickListener(new View.OnClickListener() {
		
		        	public void onClick(View v) {
		        		Intent mIntent = new Intent(WelcomeRegisteringNumber.this, HowFreeSMSWorks.class);
	    				startActivity(mIntent);
	    				finish();
		        	}
		       
		        });
		  }
		
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public String getClassName() {
		// Returns null for the class name.
		return null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved after the superclass so the flag sits beside the base state in the same bundle.
		outState.putBoolean("createShortCut", createShortCut);
	}
}
