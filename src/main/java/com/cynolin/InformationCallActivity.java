/*
 * Call information screen that the back key does not close. Its button turns off the profile's
 * show-call-information flag. When the launching intent asked for it, the button also returns
 * RESULT_OK to the caller, then finishes.
 */
package com.cynolin;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.cynolin.datatypes.UserProfile;
import com.cynolin.utils.Logger;

public class InformationCallActivity extends BaseActivity2{

    private boolean resultOk = false;
    @Override
    public void onBackPressed() {
    	//nothing
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            // Stays false when the launching intent has no "activity_result" extra.
            resultOk =  getIntent().getBooleanExtra("activity_result", false); 
        }
        setupView();
    }
    
    
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	setupView();
    }
    
    private void setupView() {
        final UserProfile profile = CynolinApplication.getInstance().profile;

        setContentView(R.layout.information_call_layout);

        findViewById(R.id.button_call_friend).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {           
            	// The flag is turned off before finishing, so it is stored whichever result is
            	// returned.
            	profile.setShowCallInformation(false);

            	Logger.debug("r", "result ok activityresult "+resultOk);
            	// Without the extra, the result is left unset, so the caller receives
            	// Activity.RESULT_CANCELED as usual.
            	if(resultOk)
            		setResult(Activity.RESULT_OK);
            	finish();
            }

        });
    }

    @Override
    public String getClassName() {
        return InformationCallActivity.class.getName();
    }    

}
