/*
 * Setup screen explaining free texting. Its continue button tags an analytics event carrying the
 * stored install referrer parameters, then opens the core activity and finishes itself. Back
 * presses are only tagged. The body text depends on whether the profile has a plus number. The
 * view is rebuilt on configuration changes so the listener is attached again.
 */
package com.cynolin;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynolin.datatypes.UserProfile;
import com.cynolin.receivers.MultipleInstallReferrerReceiver;

import java.util.HashMap;
import java.util.Map;

public class HowFreeSMSWorks extends BaseActivity2{
    
    private int pendingIndex = -1;

    boolean started = false;
   
    @Override
    public String getClassName() {
        return HowFreeSMSWorks.class.getName();
    }
    
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back only records the event and the screen stays
        // open.
        Map<String, String> trackingMap = new HashMap<String, String>();

        trackingMap.put("SCREEN", "Energy info");
        localyticsSession.tagEvent("Back on setup lite", trackingMap);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenName = "Energy info";
        super.onCreate(savedInstanceState);

        setupView();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupView();
    }
    
    private void setupView() {
        final UserProfile profile = CynolinApplication.getInstance().profile;

        setContentView(R.layout.how_sms_works);

        findViewById(R.id.continue_button_how_sms_works).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                localyticsSession.tagEvent("Click Start texting for free", MultipleInstallReferrerReceiver.getReferrerParams(getApplicationContext()));

                Intent i = new Intent(HowFreeSMSWorks.this, CynolinCoreActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                // finish removes this setup screen, so back from the core activity does not return
                // here.
                finish();
            }
        });
        
        TextView textBullets = (TextView)findViewById(R.id.first_body_bullets);
        // A non-null plus number selects the plus text; a null value falls back to the lite text.
        if (profile.getPlusNumber() != null) {
            textBullets.setText(R.string.s003_get_replies_screen_body_1_plus);
        } else {
            textBullets.setText(R.string.s009_get_replies_screen_body_1_lite);
        }
    }

    

}
