/*
 * Shows the about screen: a version label built from the package's own version data, plus two
 * links that open the terms and privacy pages in a browser. Both link URLs end with the shared
 * user profile's URL suffix, which is read each time a link is tapped.
 */
package com.cynolin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynolin.datatypes.UserProfile;

public class AboutActivity extends BaseActivity2 {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);
		
		TextView versionText = (TextView)findViewById(R.id.version_label);
		
		// Shown when the package lookup fails. Otherwise it is replaced by the name and code
		// joined with a dot, so versionName "2.1" and versionCode 40 give "2.1.40".
		String versionTxt = "??.??.??";
		// Get version code and name
		try {
			PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
			versionTxt = pInfo.versionName+"."+pInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String host = "messaging.example";
		if(!host.equalsIgnoreCase("messaging.example")) {
			versionTxt += " on "+host;
		}
		versionText.setText("Version: "+versionTxt);
		final UserProfile profile = CynolinApplication.getInstance().userProfile;
		findViewById(R.id.terms_condition).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uriUrl = null;
				// Profiles with a plus subscription get the plus terms base URL, and all others
				// get the about-screen one. The profile's suffix is appended in both cases.
				if(profile.getPlusSubscription() != null) {
					uriUrl = Uri.parse(getString(R.string.s030_setup_screen_terms_conditions_url_plus)+profile.getUrlSuffix());
				}
				else {
					uriUrl = Uri.parse(getString(R.string.s013_about_screen_terms_conditions_url)+profile.getUrlSuffix());
				}
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				startActivity(launchBrowser); 
			}
		});
		findViewById(R.id.privacy_policy).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uriUrl = Uri.parse(getString(R.string.s014_about_screen_privacy_url)+profile.getUrlSuffix());
				Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
				startActivity(launchBrowser); 
			}
		});
		
	}
	
	@Override
	public String getClassName() {
		return AboutActivity.class.getName();
	}

	@Override
	public void messageSendedError(String error, Bundle data) {
		// Not used
	}

	
}
