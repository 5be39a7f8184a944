/*
 * Lets the user invite contacts from a Google+ account, building on AddFriendsActivity. onCreate
 * builds plusClient with this activity as every listener and checks the Play services status code;
 * when it is 0, onCreate calls plusClient.c(). The callback a(Bundle) marks the session linked. If
 * no token is stored, it fetches and registers one on a worker thread, then calls
 * plusClient.a(this, null). The four-argument a(...) receives a status and a people buffer, fills
 * personById and sends contact queries to mBoundService in batches. Queued invite ids are later
 * turned into a share intent, and its result, under request code 10000, starts InviteSyncThread.
 */
package com.cynolin.addfriends;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.common.c;
import com.google.android.gms.common.d;
import com.google.android.gms.plus.e;
import com.google.android.gms.plus.f;
import com.cynolin.R;
import com.cynolin.database.ContactDatabase;
import com.cynolin.database.entities.ContactData;
import com.cynolin.database.entities.ContactRecord;
import com.cynolin.datatypes.UserSession;
import com.cynolin.service.packets.AuthConstants;
import com.cynolin.service.packets.AuthRequest;
import com.cynolin.service.packets.ContactQueryIQ;
import com.cynolin.utils.logs.Logger;
import com.cynolin.utils.prefs.AbstractPrefsPersistStrategy;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Vector;

public class AddFriendsGplus_Activity extends AddFriendsActivity implements c.a,
		c.b, e.c {
	/**
	 * Static, so every instance shares one handle; each onCreate reassigns it. It holds the
	 * cynolin_registered flag and the oauth_token string that a(Bundle) reads.
	 */
	private static SharedPreferences prefs;
	private ProgressDialog progressDialog;
	private e plusClient;
	private com.google.android.gms.common.a connectionResult;
	/**
	 * Ids queued by queueInvite. shareInvites reads them, and so does the request-10000 branch of
	 * onActivityResult, which then clears them.
	 */
	private ArrayList<String> pendingIds;
	/**
	 * Keyed by email. The people worker thread writes it and shareInvites reads it on the UI
	 * thread, so both sides lock on the map itself.
	 */
	private HashMap<String, com.google.android.gms.plus.a.b.a> personById;

	public AddFriendsGplus_Activity() {
		super(R.string.add_friends_gplus_title);
	}
	
	//***************** ACTIVITY LIFE CYCLE ***********************
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		prefs = getApplicationContext().getSharedPreferences("gplus_oauth", Context.MODE_PRIVATE);
		pendingIds = new ArrayList<String>();
		personById = new HashMap<String, com.google.android.gms.plus.a.b.a>();
		// Built only when absent. The activity is passed as every listener, so the overridden
		// a(...) methods and x_() receive its callbacks.
		if (plusClient == null)
			plusClient = new e.a(this, this, this).a();
		
		// 0 means Google Play services are available
		int statusCode = d.a(this);
		if(statusCode != 0){
		    // Dialog for a non-zero status code. If it is null, nothing is shown, and
		    // plusClient.c() is not called from onCreate.
		    Dialog dialog = d.a(statusCode, this, -1);
		    if (dialog != null) {
		        dialog.show();
		    }
		}else{
			if (!plusClient.d()) {
				// Created only on this branch. a(Bundle) and unlinkGoogleAccount later show it,
				// and the people handler dismisses it.
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.loading));			
				plusClient.c();
			}
		}

	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// onCreate only connects when Play services are available, which is when the dialog exists.
		if (progressDialog != null && !plusClient.d()) {
			plusClient.c();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//***************** UI *****************************************
	
	@Override
	protected boolean queueInvite(String id) {
		// Only queues the id, keeping duplicates; nothing is sent until shareInvites runs. It
		// always reports success.
		pendingIds.add(id);
		return true;
	}
	
	@Override
	protected void shareInvites() {
		int invitesCount = pendingIds.size();
		// An empty queue does nothing, so no share screen opens.
		if (invitesCount > 0) {
			ArrayList<com.google.android.gms.plus.a.b.a> people = new ArrayList<com.google.android.gms.plus.a.b.a>(invitesCount);
			
			for(int i = 0; i < invitesCount; i++) {
				String id = pendingIds.get(i);
				com.google.android.gms.plus.a.b.a person;
				synchronized (personById) {
					// An id with no entry yields null, which is still added, so people keeps the
					// same order as pendingIds.
					person = personById.get(id);
				}
				people.add(person);
			}
			
			Intent intent = new f.a(this, plusClient)
				.a("text/plain")
				.a((CharSequence)getString(R.string.s017_invites_list_screen_share_mail_content))
				.a(Uri.parse("http://app.example/"))
				.a(people)
				.a();
			// onActivityResult matches request code 10000: it reports pendingIds on RESULT_OK and
			// then empties the queue.
			startActivityForResult(intent, 10000);
		}		
	}
		
	@Override
	protected void unlinkGoogleAccount() {
		progressDialog.setMessage(getString(R.string.add_friends_unlinking));
		progressDialog.show();
		// Registration state is reset before plusClient.a(...), so the next connection finds no
		// token and fetches a new one in a(Bundle).
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("cynolin_registered", false);
		editor.putString("oauth_token", null);
		AbstractPrefsPersistStrategy.persist(editor);
		session = UserSession.getInstance(this);
		session.setGplusLinked(false);
		session.save(this);
		plusClient.a(new com.google.android.gms.plus.e.b() {
			
			@Override
			public void a(com.google.android.gms.common.a connectionResult) {
				// The screen finishes only inside this callback, after the dialog is dismissed.
				progressDialog.dismiss();
				AddFriendsGplus_Activity.this.finish();
			}
		});

	}
	
	@Override
	protected int getSourceType() {
		return 10;
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Paired with onStart, which calls plusClient.c() again when the screen returns.
		plusClient.e();
	}
		
	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		Logger.debug("AddFriendsGplus_Activity",
				"onActivityResult reqCode:" + requestCode + " respCode:"
						+ responseCode);
		// 9000 is the request code passed to result.a in the failure callback. Only a RESULT_OK
		// answer clears the stored failure and calls plusClient.c() again.
		if (requestCode == 9000 && responseCode == RESULT_OK) {
			connectionResult = null;
			plusClient.c();
		}
		else if(requestCode == 10000){
			if(responseCode == RESULT_OK){
				// report the invited friends
				try{
					// Exceptions from starting the thread or from onInvitesSent are only logged.
					new InviteSyncThread(
							pendingIds.toArray(new String[pendingIds.size()]), 21).start();
					onInvitesSent();
				}catch(Exception e){
					Logger.debug("AddFriendsGplus_Activity", e.getMessage());
				}
			}
			// Cleared for any response code, so a cancelled share drops the queued ids too.
			pendingIds.clear();
		}
		else {
			super.onActivityResult(requestCode, responseCode, intent);
		}
	}
	
	//************************* CONNECTION CALLBACKS *********************************
	
	@Override
	public void a(Bundle connectionHint) {
		Logger.debug("AddFriendsGplus_Activity", "onConnected");
		session = UserSession.getInstance(this);
		session.setGplusLinked(true);
		session.save(this);
		
		// A token is fetched when the flag is false or the stored token is null or empty. For
		// example, registered=true with an empty token still fetches.
		if(!prefs.getBoolean("cynolin_registered", false) || TextUtils.isEmpty(prefs.getString("oauth_token", null))) {
			//request access token
			progressDialog.show();
			// The token call and AuthRequest.register run off the UI thread. The dialog shown
			// above is dismissed by the people handler, not by this thread.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String oauth_token = null;
					try {
						oauth_token = com.google.android.gms.auth.d.a(AddFriendsGplus_Activity.this, plusClient.a(),
								"audience:server:client_id:YOUR_SERVER_CLIENT_ID");
					}
					catch (IOException e) {
						e.printStackTrace();
					}
					catch (GoogleAuthException e) {
						e.printStackTrace();
					}
					// After an IOException or GoogleAuthException the token stays null and nothing
					// is stored, so the next connection tries again.
					if(oauth_token != null) {
						// The register result is stored even when false, so a failed registration
						// is retried on the next connection.
						boolean register = AuthRequest.getInstance(mBoundService.connection, AddFriendsGplus_Activity.this).register(AuthConstants.LoginType.GPLUS, plusClient.b().m(), oauth_token, null);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("cynolin_registered", register);
						editor.putString("oauth_token", oauth_token);
						AbstractPrefsPersistStrategy.persist(editor);
					}
				}
			}).start();			
		}		
		// Runs whether or not a token request started, so the token thread and this call can
		// overlap.
		plusClient.a(this, null);
	}

	
	@Override
	public void x_() {
		Logger.debug("AddFriendsGplus_Activity", "onDisconnected");
	}

	
	@Override
	public void a(com.google.android.gms.common.a result) {
		Logger.debug("AddFriendsGplus_Activity", "onConnectionFailed " + result);
		// result.a(this, 9000) is tried only when result.a() is true, and its answer reaches
		// onActivityResult under code 9000.
		if (result.a()) {
			try {
				result.a(
						this,
						9000);
			} catch (IntentSender.SendIntentException e) {
				Logger.debug("AddFriendsGplus_Activity", "onConnectionFailed sendIntentException "
						+ e.getLocalizedMessage());
				// If sending the intent fails, plusClient.c() is called again straight away.
				plusClient.c();
			}
		}
		// Kept for every failure; onActivityResult clears it when the 9000 request succeeds.
		this.connectionResult = result;

	}
	
	//****************** PEOPLE CALLBACK **********************
	
	@Override
	public void a(com.google.android.gms.common.a status, final com.google.android.gms.plus.a.b.b people, String circle) {
		Logger.debug("AddFriendsGplus_Activity", "onPeopleLoaded " + status);
		// Status code 0 takes the success path. Any other code dismisses the dialog and logs it,
		// and code 4 also calls plusClient.c() again.
		if (status.c() == 0) {		
			Logger.debug("AddFriendsGplus_Activity", "onPeopleLoaded "	+ people.b());
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					try {
						ContactDatabase db = ContactDatabase.getInstance(AddFriendsGplus_Activity.this);
						Vector<ContactData> gplusEntries = new Vector<ContactData>();
						final int count = people.b();
						for (int i = 0; i < count; i++) {
							com.google.android.gms.plus.a.b.a person = people.b(i);
							String gg_id = person.i();
	
							String email = person.m();
							String name = person.n().e();
							// People without an email are skipped entirely: not kept for invites
							// and not synced.
							if (email != null) {
								// keep the person for sharing invites later
								synchronized (personById) {
									// Stores the value built by f.a from email and id.
									// shareInvites finds it only when a queued invite id equals
									// this email.
									personById.put(email, f.a(email, gg_id));
								}
								
								Logger.debug("AddFriendsGplus_Activity", email + "|" + gg_id + "|" + name);
								ContactRecord record = db.getContact(email, 21, null);
								// The Google+ id is replaced and the record marked modified only
								// when the id is non-null and differs from the stored one.
								if(gg_id != null && !record.getGplusId().equals(gg_id)){
									record.setGplusId(gg_id);
									record.markModified();
								}
								// update name if not edited, and update ts
								if (!record.isNameEdited()) {						
									if(name != null && !record.getName().equals(name)){
										record.setName(name);
										record.setTimestamp(System.currentTimeMillis());
									}
								}						
								gplusEntries.add(record.toContactData(email));
							}
						}
						Logger.debug("AddFriendsGplus_Activity", "synchronizeContacts() gplusEntries size" + gplusEntries.size() + " mBoundService " + mBoundService);
						// Nothing is sent when no entries were collected or no service is bound.
						if (gplusEntries != null && gplusEntries.size() > 0 && mBoundService != null) {
							ContactQueryIQ iq = new ContactQueryIQ();
							for (Enumeration<ContactData> e = gplusEntries.elements(); e
									.hasMoreElements();) {
								ContactData cd = e.nextElement();
								String id = cd.getId();
								ContactQueryIQ.ContactEntry c = new ContactQueryIQ.ContactEntry();
								c.setId(id);
								iq.addEntry(c, ContactQueryIQ.ContactSource.GPLUS);
								// Sends as soon as 99 entries accumulate and starts a new query.
								// For example, 250 entries go out as 99, 99, then 52 in the block
								// after the loop.
								if (iq.getEntries(ContactQueryIQ.ContactSource.GPLUS, false).size() >= 99) {
									Logger.debug("AddFriendsGplus_Activity",
											"synchronizeContacts() sending one iq with ["
													+ iq.getEntries(ContactQueryIQ.ContactSource.GPLUS, false).size()
													+ "] users id");
									mBoundService.sendIQ(iq);
									iq = new ContactQueryIQ();
								}
							}
								
							//there are some elements in iq that haven't been sent (happens with the last IQ)
							if (iq.getEntries(ContactQueryIQ.ContactSource.GPLUS, false).size() > 0) {
								Logger.debug("AddFriendsGplus_Activity",
										"synchronizeContacts() sending one iq with ["
												+ iq.getEntries(ContactQueryIQ.ContactSource.GPLUS, false)
														.size() + "] users id");
								mBoundService.sendIQ(iq);
							}
													
						}
					}
					finally {
						// In finally, so the buffer's c() runs even if the loop throws.
						people.c();
					}
					// Dismisses the loading dialog once the batches have been sent.
					if(progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
			}).start();
		} else {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			Logger.error("AddFriendsGplus_Activity", "Error listing people: " + status.c());

			if (status.c() == 4) {
				plusClient.c();
			}
		}
	}
}
