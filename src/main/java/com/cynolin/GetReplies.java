/*
 * Informational screen that reuses the how_sms_works layout with its continue button hidden. The
 * body text depends on whether the profile has a plus number.
 */
package com.cynolin;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cynolin.utils.Logger;

public class GetReplies extends BaseActivity2{

    @Override
    public String getClassName() {
        return GetReplies.class.getName();
    }

    @Override
    public void messageSendedError(String number, Bundle data) {
    }
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.how_sms_works);

        // Hidden because this screen only explains; in HowFreeSMSWorks the same layout's button
        // advances setup.
        findViewById(R.id.continue_button_how_sms_works).setVisibility(View.GONE);


        TextView textBullets = (TextView)findViewById(R.id.first_body_bullets);
        if (CynolinApplication.getInstance().profile.getPlusNumber() != null) {
        	textBullets.setText(R.string.s003_get_replies_screen_body_1_plus);
        } else {
        	textBullets.setText(R.string.s009_get_replies_screen_body_1_lite);
        }
        
        Logger.debug("Cynolin", "textBullets: " + textBullets.getTextSize() + " text" + textBullets.getText());
  
    }

}
