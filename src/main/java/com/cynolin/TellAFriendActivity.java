/*
 * Shows the tell-a-friend screen and offers several ways to invite. Email and SMS each open
 * InvitesListActivity with an invite-type extra ("0" or "1"). The generic share fetches a short
 * link on a background thread, then opens the system share chooser on the UI thread. A Facebook
 * path runs through onActivityResult: it opens the invite list with type "2" when the profile has
 * a token and chat is connected. When chat is not yet connected, it sets
 * waitingFacebookChatConnect so that connectFacebookChat opens the list once the connection is
 * reported.
 */
package com.cynolin;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolin.datatypes.UserProfile;
import com.cynolin.startup.AppUtils;
import com.cynolin.utils.ErrorReport;
import com.cynolin.utils.Logger;
import com.cynolin.utils.UrlFetcher;

public class TellAFriendActivity extends BaseActivity2{

	/**
	 * Read from the application singleton in onCreate; onActivityResult reloads it if it is null.
	 */
	private UserProfile userAccount;
	/**
	 * Set when a Facebook token exists but chat is not yet connected; connectFacebookChat clears
	 * it before opening the invite list, so one wait leads to at most one launch.
	 */
	private boolean waitingFacebookChatConnect;
	private ProgressDialog progressDialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.tell_a_friend_layout);
		
		Logger.log("TellAFriendActivity", "onCreate()");

		userAccount = CynolinApplication.getInstance().userProfile;

		// When the profile reports custom topper text, these two views keep whatever text they
		// already have.
		if (!userAccount.hasCustomTopperText()) {
			((TextView) this.findViewById(R.id.tell_a_friend_topper_textview)).setText(getResources().getString(R.string.s008_tell_a_friend_screen_topper_big_text_row));
			((TextView) this.findViewById(R.id.tell_a_friend_topper_text_textview)).setText(getResources().getString(R.string.s009_tell_a_friend_screen_topper_text_row));
		}

		this.findViewById(R.id.tell_a_friend_via_email).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				localyticsSession.a("Share via email");

    				Bundle bundle = new Bundle();
    				// Invite type "0" goes with request code 100; the SMS button below uses type
    				// "1" and code 101.
    				bundle .putString(InvitesListActivity.EXTRA_INVITE_TYPE, "0");
    				Intent i = new Intent(TellAFriendActivity.this, InvitesListActivity.class);
    				i.putExtras(bundle);
    				startActivityForResult(i, 100);
				
			}
		});
		
		this.findViewById(R.id.tell_a_friend_via_sms).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Bundle bundle = new Bundle();
				bundle.putString(InvitesListActivity.EXTRA_INVITE_TYPE, "1");
				Intent i = new Intent(TellAFriendActivity.this, InvitesListActivity.class);
				i.putExtras(bundle);
				startActivityForResult(i, 101);
				
			}
		});
		
		this.findViewById(R.id.tell_a_friend_via_share).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				
				// Connectivity is checked first, so no thread is started when offline and only a
				// toast is shown.
				if (AppUtils.isNetworkAvailable(TellAFriendActivity.this)) {
					// A one-element array lets the worker thread hand its result to the UI-thread
					// runnable, because locals captured by anonymous classes must be final.
					final String[] bitly = new String[1];
					final String url = "http://hastrk3.com/serve?action=click&publisher_id=PUBLISHER_ID&site_id=SITE_ID&campaign_id=CAMPAIGN_ID&publisher_sub1=others";
					Thread thread = new Thread(new Runnable() {
						
						@Override
						public void run() {
							try {
								bitly[0] = UrlFetcher.getShortUrl(url);
							} catch (Exception ex) {
								// bitly[0] stays null; the failure is reported on the UI thread below
							}
							// The result is handled on the UI thread, so the click handler returns at once
							// and does not freeze the screen while the fetch runs.
							runOnUiThread(new Runnable() {
								
								@Override
								public void run() {
									try {
										if (bitly[0] == null) {
											// Thrown only to reach the catch below, which shows the share-fail toast.
											throw new ErrorReport("don't receive bit.ly url");
										}
										
										Intent intent = new Intent(Intent.ACTION_SEND);
										intent.setType("text/plain");
										intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.s009_invites_list_screen_share_mail_subject));
										intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.s017_invites_list_screen_share_mail_content) + " " + bitly[0]);
										// Subject and body come from string resources, with the
										// short link appended after a space, and the intent is
										// wrapped in a chooser titled with the share-button
										// string.
										startActivity(Intent.createChooser(intent, getString(R.string.s005_tell_a_friend_screen_via_share)));
									} catch (Exception ex) {
										// Reached when the link is null or when building or
										// launching the share intent fails.
										Toast.makeText(TellAFriendActivity.this, getString(R.string.s010_invites_list_screen_cynolin_share_fail), Toast.LENGTH_SHORT).show();
									}
								}
							});
						}
					});
					thread.start();
				} else {
					Toast.makeText(TellAFriendActivity.this, getString(R.string.s004_invites_premium_list_screen_internet_connection_not_available), Toast.LENGTH_SHORT).show();
				}
			}
		});
    }

    @Override
    public String getClassName() {
		return "TellAFriendActivity";
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	// Only request code 1 is handled; results for any other code, including 100 and 101 used
    	// by the buttons, are ignored.
    	if (requestCode == 1){
    		// If the profile is still null after this, the token stays null and connected stays
    		// false, so nothing is launched.
    		if (userAccount == null) {
    			userAccount = CynolinApplication.getInstance().userProfile;
    		}
    		
			String fbToken = null;			
			boolean connected = false;
            if (userAccount != null) {
            	fbToken = userAccount.getFacebookToken();
            	connected = userAccount.isFacebookChatConnected();
            }
            
            // Without a token nothing happens; with a token but no chat connection, the launch is
            // deferred until connectFacebookChat reports a connection.
            if (fbToken != null) {
            	if (!connected) {
	            	waitingFacebookChatConnect = true;
            	}else{
            		Bundle bundle = new Bundle();
    				bundle .putString(InvitesListActivity.EXTRA_INVITE_TYPE, "2");
    				Intent i = new Intent(TellAFriendActivity.this, InvitesListActivity.class);
    				i.putExtras(bundle);
    				startActivityForResult(i, 100);
            	}
            }
    	}
    }
    
    @Override
	public void connectFacebookChat(boolean facebookChatConnected) {
    	Logger.log("TellFriend", "TellFriend connectFacebookChat()  isFbConnected " + facebookChatConnected + " waitingFacebookChatConnect " + waitingFacebookChatConnect);
		// The list opens only when the callback reports a connection and a wait is pending; a
		// connection reported without a prior wait is only logged.
		if (facebookChatConnected && waitingFacebookChatConnect) {
			waitingFacebookChatConnect = false;
			Bundle bundle = new Bundle();
			bundle .putString(InvitesListActivity.EXTRA_INVITE_TYPE, "2");
			Intent i = new Intent(TellAFriendActivity.this, InvitesListActivity.class);
			i.putExtras(bundle);
			startActivityForResult(i, 100);
		}
		// The dialog is dismissed whether or not the list was opened.
		if (progressDialog != null) progressDialog.dismiss();
	}
}
