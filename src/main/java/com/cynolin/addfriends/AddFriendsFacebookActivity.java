/*
 * Invites Facebook friends through the SDK's request dialog. The UiLifecycleHelper is given every
 * lifecycle call, and session changes arrive at onSessionStateChanged, which acts only while the
 * activity is resumed. Once the session is open it asks for the friend list and the current user.
 * Friends are written to the contact database and sent to the bound service in batches, and the
 * user's id and token go out as an auth request. When the dialog reports requests sent,
 * InviteSyncThread marks those ids as synced. A failed login clears the session and the sync
 * setting and closes the screen.
 */
package com.cynolin.addfriends;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.cynolin.R;
import com.cynolin.database.ContactDatabase;
import com.cynolin.database.entities.ContactData;
import com.cynolin.database.entities.ContactRecord;
import com.cynolin.datatypes.UserSession;
import com.cynolin.service.sync.AuthRequest;
import com.cynolin.service.sync.ContactQueryIQ;
import com.cynolin.service.sync.ContactQueryIQ.ContactEntry;
import com.cynolin.service.sync.ContactQueryIQ.ContactSource;
import com.cynolin.service.sync.SyncConstants;
import com.cynolin.utils.logs.Logger;

import java.util.ArrayList;
import java.util.List;

public class AddFriendsFacebookActivity extends AddFriendsActivity {
	   
    private UiLifecycleHelper lifecycleHelper;
    /**
     * True only between onResume and onPause; session changes that arrive at other times are
     * ignored.
     */
    private boolean resumed;
    private boolean loggedIn;
    /**
     * Set on each open or created state and cleared once the friend requests are sent, so one
     * state change leads to one fetch.
     */
    private boolean pendingFriendsRequest;
    private Session.StatusCallback statusCallback;
    /**
     * The running friend-list task; it is shared with the callback thread and cancelInvitations
     * under this activity's lock.
     */
    private RequestAsyncTask friendsTask;
    
    private GraphUser currentUser = null;
    
    /**
     * Comma-separated friend ids built by addInvitee for the "to" parameter of the dialog.
     */
    StringBuilder friendIds;
    
    public AddFriendsFacebookActivity(){
    	super(R.string.add_friends_facebook_title);
    }
    
    public AddFriendsFacebookActivity(int mTitle) {
		super(mTitle);
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        resumed = false;
        loggedIn = false;
        pendingFriendsRequest = false;
        friendsTask = null;
        friendIds = new StringBuilder();
        
        statusCallback = new Session.StatusCallback(){
	        @Override
	        public void call(Session session, SessionState state, Exception exception) {
	            onSessionStateChanged(session, state, exception);
	        }

        };
        
        // Every lifecycle method below forwards to this helper, which calls statusCallback as the
        // session changes.
        lifecycleHelper = new UiLifecycleHelper(this, statusCallback);
        lifecycleHelper.onCreate(savedInstanceState);
        
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	lifecycleHelper.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Set before the active session is checked, because onSessionStateChanged does nothing
    	// while resumed is false.
    	resumed = true;
        Session activeSession = Session.getActiveSession();
        if(activeSession != null)
        	onSessionStateChanged(activeSession, activeSession.getState(), null);
    	lifecycleHelper.onResume();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    	lifecycleHelper.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        lifecycleHelper.onSaveInstanceState(outState);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycleHelper.onActivityResult(requestCode, resultCode, data);
    }
    
    private void onSessionStateChanged(Session session, SessionState state, Exception exception) {
        if (resumed) {
            // An open session fetches friends straight away; a created session is opened first,
            // and pendingFriendsRequest makes the later open state fetch them.
            switch(state) {
                case OPENED:
                case OPENED_TOKEN_UPDATED:
                    loggedIn = true;
                    pendingFriendsRequest = true;
                    requestFriends(session);
                    break;
                case CREATED:
                case CREATED_TOKEN_LOADED:
                    loggedIn = false;
                    pendingFriendsRequest = true;
                    openSession(session, state);
                    break;
                // A failed login cancels everything and then falls through to CLOSED to clear
                // loggedIn.
                case CLOSED_LOGIN_FAILED:
                    cancelInvitations();
                case CLOSED:
                    loggedIn = false;
                    break;
                default:
                    break;
            }
        }
    }
    
    private void openSession(Session session, SessionState state) {
        Session.OpenRequest openRequest = null;
        // Only CREATED gets an open request tied to this activity; for CREATED_TOKEN_LOADED, null
        // is passed.
        if (state == SessionState.CREATED) {
            openRequest = new Session.OpenRequest(this);
            openRequest.setRequestCode(-1);
        }
        session.openForRead(openRequest);
    }
    
    /**
     * One callback object serves both the friend-list request and the current-user request.
     */
    private class FriendsCallback implements Request.GraphUserCallback, Request.GraphUserListCallback {

        @Override
        public void onCompleted(List<GraphUser> users, Response response) {

            final Response fResponse = response;
            final List<GraphUser> fUsers = users;

            FacebookRequestError error = fResponse.getError();
            // The database and network work runs on its own thread so the SDK's callback returns
            // at once.
            new Thread(new Runnable(){
                @Override
                public void run() {
                    if (error != null) {
                        Logger.info("AddFriendsFacebookActivity", error.getErrorMessage());
                    } else {
                        int count = fUsers.size();
                        ContactDatabase db = ContactDatabase.getInstance(AddFriendsFacebookActivity.this);
                        ArrayList <ContactData> dataList = new ArrayList<ContactData>(count);
                        for(int i = 0; i < count; ++i) {
                            String id = fUsers.get(i).getId();
                            String name = fUsers.get(i).getName();
                            String url = String.format("https://graph.facebook.com/%s/picture", id);
                            
                            // Friends without an id are skipped; each of the others gets a contact
                            // record of type 3, created if it does not exist.
                            if(id != null){
                                ContactRecord contact = db.getOrCreateRecord(id, 3, null);
                                // The name is saved only when it differs, and a picture URL only
                                // when no picture is set and the URL has changed.
                                if( name != null && !contact.getName().equals(name)){
                                    contact.setName(name);
                                    contact.save();
                                }
                                if(!contact.isPictureSet() && url != null && !contact.getPictureUrl().equals(url)){
                                    contact.setPictureUrl(url);
                                    contact.setUpdatedAt(System.currentTimeMillis());
                                    contact.save();
                                }
                                
                                dataList.add(contact.toContactData(id));
                            }
                        }
                        Logger.info("AddFriendsFacebookActivity", "synchronizeContacts() facebookFriends size"+dataList.size() +" mBoundService " +mBoundService);
                        if(dataList != null && dataList.size() > 0 && mBoundService != null){

                            ContactQueryIQ iq= new ContactQueryIQ();
                            for (ContactData ice : dataList) {
                                String jid = ice.getAddress();

                                ContactEntry contactEntry = new ContactEntry();
                                contactEntry.setAddress(jid);
                                iq.addEntry(contactEntry , ContactSource.FB);

                                // Entries go in batches of 99, so 250 friends are sent as 99, 99
                                // and then the remaining 52 at the check below.
                                if(iq.getEntries(ContactSource.FB,false).size() >= 99){
                                    Logger.info("AddFriendsFacebookActivity", "synchronizeContacts() sending one iq with [" + iq.getEntries(ContactSource.FB,false).size() +"] users id");
                                    mBoundService.sendContactQuery(iq);
                                    iq= new ContactQueryIQ();
                                }
                            }
                            if(iq.getEntries(ContactSource.FB,false).size() > 0 ){
                                Logger.info("AddFriendsFacebookActivity", "synchronizeContacts() sending one iq with [" + iq.getEntries(ContactSource.FB,false).size() +"] users id");
                                mBoundService.sendContactQuery(iq);
                            }
                        }

                        // Cleared under the same lock cancelInvitations uses, so a finished task
                        // is not cancelled.
                        synchronized(AddFriendsFacebookActivity.this) {
                            friendsTask = null;
                        }
                    }                    
                }
            }).start();
        }

        @Override
        public void onCompleted(GraphUser user, Response response) {
            FacebookRequestError error = response.getError();
            if (error != null) {
                Logger.info("AddFriendsFacebookActivity", error.getErrorMessage());
            } else {
                Session session = Session.getActiveSession();
                String accessToken = session != null ? session.getAccessToken() : null;
    			
    			// With a bound service, the user's id and the session token, which is null without
    			// a session, are sent as a Facebook login.
    			if (mBoundService != null) {
    				AuthRequest authReq = AuthRequest.create(mBoundService.userSession, AddFriendsFacebookActivity.this);
    				authReq.send(SyncConstants.LoginType.FB, user.getId(), accessToken, null);
    			}
    			currentUser = user;
                Logger.debug("AddFriendsFacebookActivity", "GraphUser ->" +user);
            }
        }
    }
    
    @Override
    protected boolean addInvitee(String address) {
        friendIds.append(address + ",");
        return true;
    }

    @Override
    protected void sendInvitations() {
        
        int length = friendIds.length();
        if (length > 0) {
            // Drops the trailing comma added by addInvitee, so "a,b," becomes "a,b".
            friendIds.deleteCharAt(length - 1);
            // When not logged in, no dialog is shown, but the ids are still cleared below.
            if (loggedIn) {
                Bundle params = new Bundle();
                params.putString("to", friendIds.toString());
                params.putString("title", getString(R.string.facebook_dialog_title));
                params.putString("message", getString(R.string.facebook_dialog_messages));
                WebDialog requestsDialog = (new WebDialog.RequestsDialogBuilder(this, Session.getActiveSession(), params)).setOnCompleteListener(new WebDialog.OnCompleteListener() {

                    @Override
                    public void onComplete(Bundle values, FacebookException error) {
                        if (error != null) {
                            if (error instanceof FacebookOperationCanceledException) {
                                Toast.makeText(getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            final String requestId = values.getString("request");
                            if (requestId != null) {
                                // The result holds "request" plus one "to[i]" key per recipient,
                                // so four keys mean three recipients, to[0] to to[2].
                                int totalRequests = values.size() - 1;
                                String [] requestsSent = new String[totalRequests]; 
                                for (int i=0; i<totalRequests; i++) {
                                    String entry = "to[" + i + "]";
                                    requestsSent[i] = values.getString(entry);
                                }
                                // The parent's sendInvitations is not called here; the sync thread
                                // resets the selection once the contacts are marked.
                                InviteSyncThread inviteSync = new InviteSyncThread(requestsSent, 3); 
                                inviteSync.start();
                                showInvitationsSentDialog();
                            } else {
                                Toast.makeText(getApplicationContext(), "Request cancelled", Toast.LENGTH_SHORT).show();
                            }
                        }                    
                    }

                }).build();        
                requestsDialog.show();
            }
            // Clears the list so the next send starts fresh.
            friendIds.setLength(0);
        }
    }
  
    @Override
    protected void cancelInvitations() {
        Session session = Session.getActiveSession();
        // Cancels any running friend fetch under the lock the callback thread uses to clear
        // friendsTask.
        synchronized(this) {
            if (friendsTask != null) {
                friendsTask.cancel(true);
            }
        }
        if (session != null) {
            session.closeAndClearTokenInformation();
        }

        // Drops the active session, then turns off Facebook sync in the saved settings and closes
        // the screen.
        Session.setActiveSession(null);

        userSettings = UserSession.getInstance(this);
        userSettings.setFacebookSync(false);
        userSettings.save(this);
        
        finish();
    }
    
    @Override
    protected int getMaxInvitations() {
        return 20;
    }
    
    private void requestFriends(Session session) {
        // Runs only when a fetch is pending and the session is open; the flag is then cleared so
        // the next fetch needs another state change.
        if (pendingFriendsRequest && loggedIn) {
            FriendsCallback callback = new FriendsCallback();
            // Only the friend-list task is kept for cancelling; the current-user request is
            // started without a handle.
            friendsTask = Request.executeMyFriendsRequestAsync(session, callback);
            Request.executeMeRequestAsync(session, callback);
            pendingFriendsRequest = false;

            userSettings = UserSession.getInstance(this);
            // Marks Facebook sync as on whenever friends are requested.
            userSettings.setFacebookSync(true);
            userSettings.save(this);
        }
    }
}
