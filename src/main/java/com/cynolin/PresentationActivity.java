/*
 * Initialises AppRouting, then forwards the incoming intent with its extras and data to the
 * activity class named by AppRouting.targetClassName. It then finishes itself, so it does not stay
 * on the back stack.
 */
package com.cynolin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.cynolin.common.AppRouting;

public class PresentationActivity extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AppRouting.init(getApplicationContext());
		
		Intent intent = null;
		if (getIntent() != null){
			intent = getIntent();
		}else{
			intent = new Intent();
		}
		// setClassName replaces the intent's target, so whatever the launching intent pointed at
		// is sent on to the routed class instead.
		intent.setClassName(getApplicationContext(), AppRouting.targetClassName);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
    }
}
