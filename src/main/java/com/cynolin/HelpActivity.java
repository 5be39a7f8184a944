/*
 * Help screen with three buttons. Each button opens a link taken from string resources through an
 * ACTION_VIEW intent, so the system picks the app that handles the URI. The layout is rebuilt on
 * configuration changes, which is why inflating the layout and wiring the buttons are kept
 * together in setupButtons.
 */
package com.cynolin;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

public class HelpActivity extends BaseActivity2{

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupButtons();
    }
    
    

    
    public void onConfigurationChanged(Configuration newConfig) {
    	super.onConfigurationChanged(newConfig);
    	// setContentView replaces every view, so the click listeners must be attached again to the
    	// new buttons.
    	setupButtons();
    }
    
    private void setupButtons() {
    	
        setContentView(R.layout.profile_main_help_layout);

        
        findViewById(R.id.support_forum_button).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Uri uri = Uri.parse(getString(R.string.s009_about_screen_support_link));
                // The link opens outside this app, and this activity is not finished, so returning
                // lands back on the help screen.
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }
        });

        findViewById(R.id.FAQ_button).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Uri uri = Uri.parse(getString(R.string.s008_about_screen_faq_link));
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }

        });

        findViewById(R.id.send_feedback).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Uri uri = Uri.parse(getString(R.string.s010_about_screen_feedback_link));
                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(intent);
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
            
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getClassName() {
        return HelpActivity.class.getName();
    }
}
