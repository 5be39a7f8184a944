/*
 * Lists the user's Facebook contacts from the local ContactDatabase and offers unlinking the
 * account, after a confirm dialog, and an invite screen. A FacebookSynchro is started on create,
 * and every activity result is forwarded to it. LoadFriendsTask reads contacts on a background
 * thread into the friends field. Its onPostExecute then binds them to one adapter that is created
 * on the first non-empty load and refilled after that. It also switches between the found and
 * not-found headers. The list loads on create and again each time
 * setCynolinChannelAfterUserService is called.
 */
package com.cynolin;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.ContactGroup;
import com.cynolin.datatypes.ContactListAdapter;
import com.cynolin.utils.ConfirmDialog;
import com.cynolin.utils.Logger;
import com.cynolin.voip.FacebookSynchro;

import java.util.ArrayList;

public class FindFriends_Facebook extends BaseListActivity {

	private FacebookSynchro synchro;

	TextView notFoundHeader;
	TextView foundHeader;

	private Button unlinkButton = null;
	private Button inviteButton = null;

	private View subHeader = null;

	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs the second after the
	 * first finishes.
	 */
	private ArrayList<ContactGroup> friends = null;
	private ContactListAdapter friendsAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_friends_facebook_layout);

		unlinkButton = (Button) findViewById(R.id.button_unlink);
		inviteButton = (Button) findViewById(R.id.button_invite);

		subHeader = (View) findViewById(R.id.sub_header);
		notFoundHeader = (TextView) findViewById(R.id.sub_header_friends_not_found);
		foundHeader = (TextView) findViewById(R.id.sub_header_friends_found);

		unlinkButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				confirmDeleteAccount();
			}
		});

		inviteButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent share = new Intent(FindFriends_Facebook.this, TellAFriendActivity.class);
				startActivity(share);
			}
		});

		synchro = new FacebookSynchro(this);
		// The synchro is started before the first contact load.
		synchro.begin();

		// From Honeycomb on, execute() runs tasks one at a time on a shared serial executor. The
		// thread pool lets this load run alongside other tasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new LoadFriendsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new LoadFriendsTask().execute();
		}
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Header rows are ignored. A contact row opens vCard with its uuid under "param_uuid".
		ContactGroup contact = friendsAdapter.getContact(position);
		if (!contact.isHeader()) {
			Intent vcard = new Intent(this, vCard.class);
			vcard.putExtra("param_uuid", contact.getContact().getUuid());
			Logger.log("FindFriends_Facebook", "vcard uuid " + contact.getContact().getUuid());
			startActivity(vcard);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed on unfiltered with its request and result codes, so synchro must
		// check for its own requests.
		synchro.setCallbackOnResult(requestCode, resultCode, data);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void confirmDeleteAccount() {

		// Unlinking happens only on confirm; the cancel side gets no listener.
		View.OnClickListener confirm = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				synchro.deleteFacebookAccount();
			}
		};

		ConfirmDialog dialog = new ConfirmDialog(FindFriends_Facebook.this, getString(R.string.s01_facebook_delete_account_text), getString(R.string.s01_facebook_delete_account_text_delete),
				getString(R.string.s088_popup_call_emergency_number_yes), getString(R.string.s088_popup_call_emergency_number_no), confirm, null);
		dialog.setCancelable(true);

		dialog.setDialogTitle(getString(R.string.s01_facebook_delete_account_title));

		dialog.show();
	}

	@Override
	public void setCynolinChannelAfterUserService(long id, String hashUser) {
		super.setCynolinChannelAfterUserService(id, hashUser);
		// Each call starts a new load, and the existing adapter is reused.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new LoadFriendsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			new LoadFriendsTask().execute();
		}
	}

	private class LoadFriendsTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// A new ContactDatabase is opened for each load.
			ContactDatabase dbb = new ContactDatabase(FindFriends_Facebook.this);
			friends = dbb.getFacebookContacts();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			// A null or empty result clears an existing adapter. Because the headers are
			// chosen from the adapter, the not-found header is then shown.
			if (friends != null && friends.size() > 0) {
				// The adapter is created and attached only once. Later loads replace its contents,
				// so the list keeps its adapter.
				if (friendsAdapter == null) {
					friendsAdapter = new ContactListAdapter(FindFriends_Facebook.this, R.layout.contact_entry_layout, friends, 3, null, null);
					setListAdapter(friendsAdapter);
				} else {
					friendsAdapter.setContacts(friends, null, 3);
				}
			} else if (friendsAdapter != null) {
				friendsAdapter.setContacts(new ArrayList<ContactGroup>(), null, 3);
			}

			if (friendsAdapter == null || friendsAdapter.isEmpty()) {
				if (notFoundHeader != null)
					notFoundHeader.setVisibility(View.VISIBLE);
				if (foundHeader != null)
					foundHeader.setVisibility(View.GONE);
			} else {
				if (notFoundHeader != null)
					notFoundHeader.setVisibility(View.GONE);
				if (foundHeader != null)
					foundHeader.setVisibility(View.VISIBLE);
			}

		}
	}
}
