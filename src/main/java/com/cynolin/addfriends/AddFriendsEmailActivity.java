/*
 * Collects the chosen friends' addresses and opens the system chooser with one email that holds
 * them all in BCC. When the chooser returns, those addresses are marked as invited on a background
 * thread, a confirmation is shown and the queue is emptied. Up to 20 friends can be chosen.
 */
package com.cynolin.addfriends;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.cynolin.R;

import java.util.ArrayList;

/**
 * Implementation for inviting contacts by email
 *
 */
public class AddFriendsEmailActivity extends AddFriendsActivity {
	
	/**
	 * Filled through addInvitee during one send, then cleared after the chooser returns or when no
	 * email app is found.
	 */
	private ArrayList<String> emails;
	
	public AddFriendsEmailActivity(){
		super(R.string.add_friends_by_mail_title);
		emails = new ArrayList<String>();
	}

	@Override
	protected boolean addInvitee(String address) {
        emails.add(address);
        return true;
	}

	@Override
	protected void sendInvitations() {
		
        int count = emails.size();
        if (count > 0) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("message/rfc822");
            // Sends to all addresses as BCC so recipients do not see each other.
            intent.putExtra(Intent.EXTRA_BCC, emails.toArray(new String[count]));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.s009_invites_list_screen_share_mail_subject));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.s017_invites_list_screen_share_mail_content));
            try {
                // Request code 10000 is matched in onActivityResult to finish the send.
                startActivityForResult(Intent.createChooser(intent, getString(R.string.s005_conversation_screen_send)), 10000);
            } catch(ActivityNotFoundException e) {
                Toast.makeText(this, getString(R.string.add_friends_no_email_client), Toast.LENGTH_SHORT).show();
                // With no email app the queue is dropped, so the next send starts empty.
                emails.clear();
            }
        }
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // resultCode is not examined; any return from this chooser marks the queued addresses as
	    // invited and shows the confirmation.
	    if(requestCode == 10000){
	        int emailCount = emails.size();
	        String[] addressesToSend = new String[emailCount];
            InviteSyncThread syncThread = new InviteSyncThread(emails.toArray(addressesToSend), 10);
            syncThread.start();
	        showInvitationsSentDialog();
	        emails.clear();
	    }else{
	        super.onActivityResult(requestCode, resultCode, data);
	    }
	}

    @Override
    protected void cancelInvitations() {
    }
    
    @Override
    protected int getMaxInvitations() {
        return 20;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the menu and returns at once without calling the parent's version, which would
        // inflate it again.
        getSupportMenuInflater().inflate(R.menu.addfriends_menu_topbar, menu);
        return true;

    }

}
