/*
 * Offers two ways to find friends. The contacts button marks the profile for a contact sync,
 * resets its last sync time, saves it, asks the bound service to sync, and closes the screen. The
 * Facebook button opens FindFriends_Facebook.
 */
package com.cynolin;

import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.cynolin.datatypes.UserProfile;
import com.cynolin.service.ServiceBinder;

public class FindFriendsActivity extends BaseActivity2 {
	UserProfile account = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_friends_layout);

		account = CynolinApplication.getInstance().account;

		findViewById(R.id.button_findfriends_contacts).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (account == null)
					account = CynolinApplication.getInstance().account;
				account.setFindFriendsByContacts(true);
				account.setContactsSyncPending(true);
				// A last sync time of 0 makes the stored profile look as if it was never synced.
				account.setLastContactsSyncTime(Long.valueOf(0));
				account.save(getApplicationContext());

				// Without a bound service, only the saved flags record the request.
				if (ServiceBinder.getInstance() != null && ServiceBinder.getInstance().getService() != null) {
					try {
						// The toast is made before the call but shown only after it returns, so a
						// RemoteException means it is never shown.
						Toast t = Toast.makeText(FindFriendsActivity.this, R.string.s021_confirmation_code_screen_loading, Toast.LENGTH_LONG);
						ServiceBinder.getInstance().getService().syncContacts();
						t.show();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}

				// The screen closes whether or not the sync request was sent.
				FindFriendsActivity.this.finish();
			}
		});

		findViewById(R.id.button_findfriends_facebook).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent facebook = new Intent(FindFriendsActivity.this, FindFriends_Facebook.class);
				startActivity(facebook);
			}
		});
	}

	@Override
	public String getClassName() {
		return this.getLocalClassName();
	}
}
