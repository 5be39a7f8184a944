/*
 * Shows a checkable list of locally stored contacts for one invite channel (mail, SMS or Facebook)
 * and sends invitations to the checked ones. The channel comes from an intent extra. onStart loads
 * that channel's contacts into contacts. selectionMap keeps a 0/1 flag per contact database id, so
 * checks carry over each adapter rebuild in refreshAdapter and each search pass in
 * onFilterComplete. The send button gathers the selected contacts that are not yet invited. SMS
 * goes through a confirm dialog, mail posts to the server and opens a mail composer, and Facebook
 * sends a message through AppUtils; server replies reach resultHandler.
 */
package com.cynolin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cynolin.network.ServerRequest;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.ContactsAdapter;
import com.cynolin.datatypes.ProfileNetworkIdWrapper;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.startup.AppUtils;
import com.cynolin.utils.ConfirmDialog;
import com.cynolin.utils.Logger;
import com.cynolin.utils.UrlFetcher;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InvitesListActivity extends BaseListActivity implements View.OnClickListener, Filter.FilterListener {
	/**
	 * Used in onCreate as the key for reading the invite type extra; as declared it holds null.
	 */
	public static final String inviteTypeExtra = null;
	
	ContactsAdapter adapter;
    
	TextView selectContactsView;
	/**
	 * Full sorted list built in onStart; it stays null until then, so refreshAdapter and the click
	 * handlers depend on onStart having run first.
	 */
	ArrayList<ProfileNetworkIdWrapper> contacts = null;

	/**
	 * setInviteType sets at most one of these three flags to true. If no known type arrives, all
	 * stay false, and onStart then loads an empty list.
	 */
	boolean isSms = false;
	boolean isFacebook = false;
	boolean isMail = false;

	String inviteType = null;
	boolean allSelected = false;
	String sharedCynolinNumber = null;

	/**
	 * Count of checked rows, kept by onListItemClick and the select-all handler; it drives the
	 * counter text and the SMS cap.
	 */
	int selectedCount = 0;
	/**
	 * Upper bound on checked rows, enforced by onListItemClick only in SMS mode.
	 */
	int maxSelection = 10;
	LinearLayout selectAllLayout;
	TextView emptyTextView;
	/**
	 * Only SMS picks are put here by the send button; updateContactInvited reads the keys after
	 * the server reports success.
	 */
	HashMap<String, Long> invitedPhoneIds; // hashMap with the phones and the uuid of the contacts to invite
	/**
	 * Maps each contact's database id to 1 (checked) or 0 (unchecked). This map is what restores
	 * checks whenever the adapter is rebuilt or filtered, because row positions change while ids
	 * do not.
	 */
	private HashMap<Long, Integer> selectionMap;
	
	private EditText searchField;
	private ImageView searchIcon;
	private RelativeLayout searchContainer;
	private RelativeLayout topBar; 
	private boolean searchActive = false;
	
	/**
	 * Filters on each edit whose text is not blank. Blank text runs no filter, so the list keeps
	 * its last filtered result until the search icon or the back key calls refreshAdapter.
	 */
	private TextWatcher searchTextWatcher = new TextWatcher(){
	    @Override
	    public void afterTextChanged(Editable s) {
		
	    }
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,int after) {
	    }
	    @Override
	    public void onTextChanged(CharSequence s, int start, int before,int count) {
	    	searchActive = true;
	    	if (s.toString().trim().length() > 0) {	    		
		    	filterList2(-1, s.toString());	    		
	    	}
	    }    
	};
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Logger.log("InvitesListActivity", "InvitesListActivity onCreate");
		setContentView(R.layout.contact_list_invites);
		setTitle(getString(R.string.s008_invites_premium_list_screen_select_contact_invite_layout));
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The flags are set here, before onStart runs, so onStart knows which contacts to
			// load.
			inviteType = extras.getString(inviteTypeExtra);
			setInviteType(inviteType);
			sharedCynolinNumber = extras.getString("shared_cynolin_number");
		}

		selectContactsView = (TextView) findViewById(R.id.select_contacts_tv);
		selectAllLayout = (LinearLayout) findViewById(R.id.invites_select_all);
		emptyTextView = (TextView) findViewById(R.id.text_empty);
		
		// The select-all row is hidden in SMS and Facebook modes, so only mail mode (or no type)
		// shows it.
		if (isSms || isFacebook) {
			findViewById(R.id.separator_bar_horizontal).setVisibility(View.GONE);
			findViewById(R.id.invites_select_all).setVisibility(View.GONE);
		}

		// Created before onStart fills it, because onStart and every later refresh write into it.
		selectionMap = new HashMap<Long, Integer>();
		
		selectAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips between checking and unchecking, and writes the same flag to
				// selectionMap and to the adapter. The loop exits after index 100. With 150
				// contacts, rows 0 to 100 change while selectedCount is still set to 150.
				allSelected = !allSelected;
				for (int i =0; i < contacts.size(); i++) {
					selectionMap.put(contacts.get(i).getDbId(), booleanToInt(allSelected));
					adapter.setChecked(i, allSelected);
			        adapter.notifyDataSetChanged();
			        adapter.setSelected(i, allSelected);
					if (i >= 100) {
						break;
					}
				}
				if (allSelected) {
					selectContactsView.setText(getString(R.string.s005_invites_premium_list_screen_all) +" " + getString(R.string.s012_invites_list_screen_contact_selected_plural));
					selectedCount = contacts.size();
				} else {
					selectContactsView.setText(getString(R.string.s008_invites_premium_list_screen_select_contact_invite_layout));
					selectedCount = 0;
				}
			}
		});
		
		
		findViewById(R.id.invites_send_invite).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Walks every row and keeps each selected contact that is not yet invited
						// and whose network type matches the channel: 1 for SMS, 10 for mail, 3
						// for Facebook. SMS and mail entries are the raw network id. Facebook
						// entries are a JSON object with name and id.
						List<String> invites = new ArrayList<String>();
						invitedPhoneIds = new HashMap<String, Long>();
						AuthToken myToken = CynolinApplication.getInstance().authToken;
						for (int i =0; i < contacts.size(); i++) {
							if (adapter.isSelected(i)) {
								ProfileNetworkIdWrapper contact = contacts.get(i);
								Logger.log("InvitesListActivity", "contact" + contact.getProfile().toString());
								if (!contact.isInvited()) {
									if (isSms && contact.getNetworkType() == 1) {
										invites.add(contact.getNetworkId());
										invitedPhoneIds.put(contact.getNetworkId(), contact.getUuid());								
									} else if (isMail && contact.getNetworkType() == 10) {
										invites.add(contact.getNetworkId());
									} else if (isFacebook && contact.getNetworkType() == 3) {
									    String nameID = contact.getDisplayName();
										String fbId = contact.getNetworkId();									
										// The id loses everything from the first @ and then one
										// leading minus, so -12345@host becomes 12345 before it
										// goes into the id field.
										if (fbId.contains("@")) {
									    	fbId = fbId.substring(0,fbId.indexOf("@"));											
										}
										
										if (fbId != null && fbId.startsWith("-")) {
											fbId = fbId.substring(1, fbId.length());
										
										}
										
										JSONObject json = new JSONObject();
									    try {
											json.put("name", nameID);
											if (fbId != null) {
										    json.put("id", fbId);
											}
										} catch (JSONException e) {
											e.printStackTrace();
										}									   									
									    Logger.log("InvitesListActivity", "nameID" + json.toString() );
										invites.add(json.toString());
									}
								}
							}
						}
						
						// SMS waits for confirmation in showShareDialog. Mail posts to the server
						// and then opens the composer. Facebook sends straight away.
						if (isSms) {
							// shows an alert dialog
							showShareDialog(getString(R.string.s008_invites_list_screen_invitation_text), invites);
						} else if (isMail) {	
				    		String[] array= new String[invites.size()];
				    		invites.toArray(array);

		                    // This runs before the composer opens. The composer is started with
		                    // request code 100, and onActivityResult closes this screen on
		                    // whatever result comes back.
		                    sendInvitations(InvitesListActivity.this, invites);
	
		                    String title = getString(R.string.s009_invites_list_screen_share_mail_subject);
				    		String content = getString(R.string.s017_invites_list_screen_share_mail_content);
				    		// When a number was shared in through the intent, the formatted
				    		// sharing text replaces the default mail body.
				    		if (sharedCynolinNumber != null){
	        	    			content = String.format(getString(R.string.s019_invites_list_screen_share_cynolin_phone_number_via_email), sharedCynolinNumber);
	        	    		}		    		
	 		    					
				    		try {						    		    
			    				AppUtils.sendMail(InvitesListActivity.this, 100, array, title, content);
		    				} catch (Exception e) {
	    	    		        Toast.makeText(InvitesListActivity.this, getString(R.string.s010_invites_list_screen_cynolin_share_fail), Toast.LENGTH_SHORT).show();  
	    		    		}
				    	
						} else if (isFacebook) {
				    		String[] array= new String[invites.size()];
				    		invites.toArray(array);
				    		Logger.log("InvitesListActivity", "isFacebook" + isFacebook + "invites.toArray(addresses)" + invites.toArray(array)	);
		                    sendInvitations(InvitesListActivity.this, invites);
						}

					}
				});

		searchField = (EditText) findViewById(R.id.contact_list_search_editText);			
		searchField.addTextChangedListener(searchTextWatcher);
		
		searchContainer = (RelativeLayout) findViewById(R.id.contact_list_search);

		
		topBar = (RelativeLayout) findViewById(R.id.chat_top);		
		searchIcon = (ImageView) findViewById(R.id.contact_list_search_image);
		
		searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {            	
            	searchField.getText().clear();               	
            	searchContainer.setVisibility(android.view.View.GONE);
            	topBar.setVisibility(android.view.View.VISIBLE);            	
            	searchActive = false;            	
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
		            imm.hideSoftInputFromWindow (getWindow().getCurrentFocus ().getWindowToken(), 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
                Logger.log("InvitesListActivity", " InvitesListActivity deleteSearch adapter " + adapter );
                refreshAdapter();   
            }
        });		
		
		// If the layout starts with the search bar visible, it takes focus and the keyboard is
		// toggled open.
		if (searchContainer.getVisibility() == android.view.View.VISIBLE)
		{
			searchField.requestFocus();            	    	    
    	    InputMethodManager imgr = null;
			imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imgr != null){
				try{
					imgr.toggleSoftInput(0, 0);
				} catch(Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Rebuilds the adapter from contacts and selectionMap, so the list reflects the stored
		// flags when the screen comes back.
		refreshAdapter();
        adapter.notifyDataSetInvalidated();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Logger.log("InvitesListActivity", "InvitesListActivity onResume " );
		// onStart has already reset every flag to 0, so a return from the stopped state shows no
		// rows checked.
		refreshAdapter();
        adapter.notifyDataSetInvalidated();
        
	}
	
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log("InvitesListActivity", "InvitesListActivity onConfigurationChanged " );
        // Same rebuild as onResume, so checks survive a configuration change handled by this
        // activity.
        refreshAdapter();
        adapter.notifyDataSetInvalidated();
    }	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.invitelist_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection	
		switch (item.getItemId()) {
		case R.id.contactlist_menu_search:
        	// Shows the search bar in place of the top bar, focuses the field and opens the
        	// keyboard, then falls through to the default handling.
        	searchContainer.setVisibility(android.view.View.VISIBLE);
        	topBar.setVisibility(android.view.View.INVISIBLE);  
        	
        	searchField.requestFocus(); 
        	    	    
    	    InputMethodManager imgr = null;
			imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imgr != null){
				try{
					imgr.toggleSoftInput(0, 0);
				} catch(Exception e){
					e.printStackTrace();
				}
			}			
			
			break;	
		default:
			break;
		}
		return super.onOptionsItemSelected(item);	
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	Logger.log("InvitesListActivity", "InvitesListActivity keyCode " + keyCode + "event " + event  );
		// The search key opens search exactly as the menu item does.
		if (keyCode == KeyEvent.KEYCODE_SEARCH){
        	searchContainer.setVisibility(android.view.View.VISIBLE);
        	topBar.setVisibility(android.view.View.INVISIBLE);  
        	searchField.requestFocus(); 
        	    	    
    	    InputMethodManager imgr = null;
			imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imgr != null){
				try{
					imgr.toggleSoftInput(0, 0);
				} catch(Exception e){
					e.printStackTrace();
				}
			}			
		} else if (keyCode == KeyEvent.KEYCODE_BACK){
	        searchActive = false;
	    	if (searchContainer.getVisibility() != android.view.View.GONE) {
            	searchField.getText().clear();               	
            	searchContainer.setVisibility(android.view.View.GONE);
            	topBar.setVisibility(android.view.View.VISIBLE); 
            	
            	searchActive = false;            	
    			try {
    				InputMethodManager imm = (InputMethodManager) getSystemService (Context.INPUT_METHOD_SERVICE);
    	            imm.hideSoftInputFromWindow (getWindow().getCurrentFocus ().getWindowToken(), 0);
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
                Logger.log("InvitesListActivity", " InvitesListActivity back adapter " + adapter );
                refreshAdapter();   
                
                return false;
	    	} else {
	    		return super.onKeyDown(keyCode, event);	    		
	    	}	    	
		}	    	
		return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Unboxes its argument, so it needs a non-null value. Callers pass values from selectionMap,
	 * which onStart fills for every contact in contacts.
	 */
	private boolean isNonZero(Integer input) {
		if (input == 0)
		    return false;
		else
		    return true;
	}
	
	private int booleanToInt(boolean booleanInput) {
		return booleanInput ? 1 : 0;
	}


	/**
	 * Maps "0" to mail, "1" to SMS and "2" to Facebook. Null or any other string leaves the flags
	 * as they were, which is all false on first use.
	 */
	private void setInviteType(String type) {
		if (type != null) {
			if (type.equals("0")) {
				isMail = true;
				isFacebook = false;
				isSms = false;
			} else if (type.equals("1")) {
				isMail = false;
				isFacebook = false;
				isSms = true;
			} else if (type.equals("2")) {
				isMail = false;
				isFacebook = true;
				isSms = false;
			}
		}

		Logger.log("InvitesListActivity", " setTypeInvite --> isFacebook" + isFacebook + "isMail " + isMail +"isSMS" + isSms);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Loads only the contacts for the active channel. With no flag set, the list stays empty
		// and the empty text shows.
		ContactDatabase db = new ContactDatabase(InvitesListActivity.this);
		ArrayList<ProfileNetworkIdWrapper> contactsList = new ArrayList<ProfileNetworkIdWrapper>();
		if (isSms) {
			contactsList = db.getSmsContacts();
		} else if (isMail) {
			contactsList = db.getMailContacts();
		} else if (isFacebook) {
			contactsList = db.getFacebookContacts();
		}

		Logger.log("InvitesListActivity", "contactsList size: " + contactsList.size() + " --> " + contactsList.toString());

		// Mail mode swaps in its own empty-list text; the other modes keep whatever text the
		// layout gives.
		if (contactsList.isEmpty()) {
			if (isMail) {
				emptyTextView.setText(R.string.s018_invites_list_screen_empty_list_send_invites_email);
			}
			emptyTextView.setVisibility(View.VISIBLE);
		} else {
			emptyTextView.setVisibility(View.GONE);
		}
		
		// Sorted by ProfileNetworkIdWrapper's natural order, then passed through
		// AppUtils.buildContactList to form contacts, which all later positions index into.
		Collections.sort(contactsList);
		contacts = AppUtils.buildContactList(this, contactsList, this);

		adapter = new ContactsAdapter(this, R.layout.contact_entry_invites_layout, contacts, isFacebook);
		setListAdapter(adapter);
		// Every contact starts unchecked, so each start of the activity discards earlier checks.
		for (int i =0; i < contacts.size(); i++) {
			selectionMap.put(contacts.get(i).getDbId(), 0);
		}		
		ListView listView = getListView();
		// Rows cannot take focus, so taps reach onListItemClick. Multiple choice mode lets several
		// rows be marked.
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		listView.setFastScrollEnabled(true);
	}

	/**
	 * Serialises the invite strings into one JSON array. SMS and mail post it to the server.
	 * Facebook sends it as the recipient list of a message.
	 */
	public void sendInvitations(Context context, List<String> invites) {
		JSONArray jsonArray = new JSONArray();
		
		for (String phone : invites) {
			jsonArray.put(phone);
		}
		
		// SMS sends the array as phones and mail sends it as mails, each with the auth token. If
		// the short URL fetch throws, the request goes without a shorturl parameter. Only SMS
		// finishes here; mail closes later through onActivityResult.
		if (!isFacebook) {
			AuthToken myToken = CynolinApplication.getInstance().authToken;
			ServerRequest serverR = null;			
			if (isSms) {
				serverR = new ServerRequest(resultHandler, "https://api.example/invite/sms", InvitesListActivity.this);
				serverR.addParam("phones", jsonArray.toString());		
			} else if (isMail) {
				serverR = new ServerRequest(resultHandler, "https://api.example/invite/email", InvitesListActivity.this);
				serverR.addParam("mails", jsonArray.toString());
			}

			serverR.addParam("token", myToken.getToken());
			String shortURL = "";
			try {
				shortURL = UrlFetcher.fetch("http://hastrk3.com/serve?action=click&publisher_id=PUBLISHER_ID&site_id=SITE_ID&campaign_id=CAMPAIGN_ID&publisher_sub1=sms");
				serverR.addParam("shorturl", shortURL);
			} catch (Exception e) {
				e.printStackTrace();
			}
			serverR.start();
			if (isSms) {
				finish();
			}
		} else if (isFacebook) {
			Logger.log("InvitesListActivity", "InvitesListActivity sendInvitations Facebook"  + jsonArray.toString());
			UserProfile selfProfile = CynolinApplication.getInstance().userProfile;
			if (selfProfile != null && selfProfile.getFacebookSession() != null) {	
				String shortURL = "";
				try {
					shortURL = UrlFetcher.fetch("http://hastrk3.com/serve?action=click&publisher_id=PUBLISHER_ID&site_id=SITE_ID&campaign_id=CAMPAIGN_ID&publisher_sub1=fb");
				} catch (Exception e) {
					e.printStackTrace();
				}
				String to = jsonArray.toString();
				String textMessage = getString(R.string.s015_conversation_screen_invitation_text) + shortURL;
				AppUtils.sendFacebookMessage(getApplicationContext(), selfProfile.getFacebookSession(), null, to, textMessage, null, null, null, null);
				Toast.makeText(this, getString(R.string.s010_invites_list_screen_cynolin_share_ok), Toast.LENGTH_SHORT).show();
			}
			finish();
		}
	}
	
	/**
	 * Expects msg.obj to be a JSONObject. An "ok" key is acted on only in SMS mode: it shows the
	 * success toast and marks the numbers invited. For an "error" value that cannot be read as an
	 * int, code becomes -1, which shows the connection message. Codes 17, 8, 0 and 1 each show
	 * their own toast, and any other code shows nothing.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject returnedJson = (JSONObject) msg.obj;

			if (returnedJson.has("ok")) {
				if (isSms) {
					String response = getString(R.string.s010_invites_list_screen_cynolin_share_ok);
	    	    	Toast.makeText(InvitesListActivity.this, response, Toast.LENGTH_SHORT).show();
					updateContactInvited();
				}
			} else if (returnedJson.has("error")) {
				int code;
				try {
					code = returnedJson.getInt("error");
				} catch (JSONException e) {
					e.printStackTrace();
					code = -1;
				}
				
				switch(code) {
				case -1:
					Toast.makeText(InvitesListActivity.this, getString(R.string.s004_invites_premium_list_screen_internet_connection_not_available), Toast.LENGTH_SHORT).show();
					break;
				case 17:
					Toast.makeText(InvitesListActivity.this, getString(R.string.s003_invites_list_screen_send_invites_no_more_invites), Toast.LENGTH_SHORT).show();
					break;
				case 8:
					Toast.makeText(InvitesListActivity.this, getString(R.string.s004_invites_list_screen_send_invites_time_exceeded), Toast.LENGTH_SHORT).show();
					break;
				case 0:
				case 1:
					Toast.makeText(InvitesListActivity.this, getString(R.string.s002_invites_list_screen_send_invites_error), Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		}
	};



	/**
	 * Sets the invited flag to 1 for each phone number key. The uuid values are only logged.
	 */
	protected void updateContactInvited() {
		Logger.log("InvitesListActivity", "InvitesListActivity updateContactInvited contactInvitedSMS" + invitedPhoneIds.toString()); 
		Iterator it = invitedPhoneIds.keySet().iterator();
		ContactDatabase db = new ContactDatabase(getApplicationContext());
		while (it.hasNext()) {
			String phone = (String) it.next();
			Logger.log("InvitesListActivity", "InvitesListActivity updateContactInvited phone " + phone + " uuid " + invitedPhoneIds.get(phone)); 
			db.setInvited(phone, 1);
		}
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		if (isSms) {
			boolean boolchecked = adapter.isChecked(position);
			int totalSelected = selectedCount + 1;
			Logger.log("InvitesListActivity", "InvitesListActivity itemClick select pos " + position  + " name " + adapter.getContact(position).getDisplayName() + " totalSelected " +  totalSelected + " isChecked " + boolchecked);
			if (!boolchecked) { 
				if (totalSelected <= maxSelection && adapter.toggleChecked(position)) {
					selectionMap.put(adapter.getContact(position).getDbId(), 1);
					adapter.setSelected(position, true);
					selectedCount ++;						
				}
			} else {
				adapter.toggleChecked(position);
				Logger.log("InvitesListActivity", "InvitesListActivity itemClick unselect pos " + position  + " name " + adapter.getContact(position).getDisplayName() );
				selectionMap.put(adapter.getContact(position).getDbId(), 0);
				adapter.setSelected(position, false);
				selectedCount --;			
			}
		} else {
			if (adapter.isChecked(position)) {
				Logger.log("InvitesListActivity", "InvitesListActivity itemClick unselect pos " + position  + " name " + adapter.getContact(position).getDisplayName()	);
				selectionMap.put(adapter.getContact(position).getDbId(), 0);
				adapter.setSelected(position, false);
				selectedCount --;				
			} else {
				Logger.log("InvitesListActivity", "InvitesListActivity itemClick select pos " + position  + " name " + adapter.getContact(position).getDisplayName() + " totalSelected " +  selectedCount);
				selectionMap.put(adapter.getContact(position).getDbId(), 1);
				adapter.setSelected(position, true);
				selectedCount ++;								
			}
		} 
		
		adapter.notifyDataSetChanged();
		
		// The counter shows "1" with the singular text, larger counts with the plural text, and
		// the prompt when zero are selected.
		if (selectedCount > 0) {
			if (selectedCount == 1) {
				selectContactsView.setText(selectedCount +" " + getString(R.string.s011_invites_list_screen_contact_selected_singular)	);
			} else {
				selectContactsView.setText(selectedCount +" " + getString(R.string.s012_invites_list_screen_contact_selected_plural)	);
			}
		} else {
			selectContactsView.setText(getString(R.string.s008_invites_premium_list_screen_select_contact_invite_layout));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every returned result closes this screen; the only launch here is the mail composer.
		finish();
	}

	/**
	 * The dialog cannot be cancelled, so the user must pick a button. OK posts the invites. Cancel
	 * closes the screen without sending.
	 */
	public void showShareDialog(String text, List<String> invites) {	
		View.OnClickListener ok = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendInvitations(InvitesListActivity.this, invites);
			}
		};

		View.OnClickListener cancel = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};

		ConfirmDialog dialog = new ConfirmDialog(this, text, getString(R.string.s001_invites_list_screen_share_cynolin), getString(android.R.string.cancel), ok, cancel);
		dialog.setCancelable(false);
		dialog.setHeader(getString(R.string.s042_vcard_screen_invite_to_cynolin));
		dialog.show();
	}

	@Override
	public void messageSendedError(String phoneNumber, Bundle payload) {
		// Nothing to do here...
	}

	/**
	 * Gives the adapter the full contacts list before each filter, so every search runs over all
	 * contacts rather than over the last result. The filter reports back to onFilterComplete on
	 * this activity.
	 */
	public void filterList2(int gt, String textSearch){
		Logger.log("InvitesListActivity", "InvitesListActivity filterList() adapter " + adapter );
		if (adapter != null) {			
			adapter.setContacts(this.contacts);			 
			adapter.getFilter().filter(textSearch, this);			
		}
	}    

	@Override
	public void onFilterComplete(int count){
		Logger.log("InvitesListActivity", "InvitesListActivity onFilterComplete() adapter " + adapter );
		if (adapter != null && getListAdapter() != null) {
			setListAdapter(adapter);
		}

		
		// Filtering moves rows, so flags are reapplied by database id. For example, a contact with
		// id 42 that was at position 5 and is now at position 0 gets its stored flag at position
		// 0.
		for (int i =0; i < adapter.getContacts().size(); i++) {
	      		boolean checked = false;
	      		if (selectionMap != null) {
	      			checked = isNonZero(selectionMap.get(adapter.getContact(i).getDbId()));
	      		}
	      		Logger.log("InvitesListActivity", " InvitesListActivity onFilterComplete position " +  i + " checked " + selectionMap.get(adapter.getContact(i).getDbId()) + "boolean selec" + checked + " name " + contacts.get(i).getDisplayName());
	      		Logger.log("InvitesListActivity", " InvitesListActivity onFilterComplete adapterDBID " +  adapter.getContact(i).getDbId() + "contactDBID" + contacts.get(i).getDbId() + " name " + contacts.get(i).getDisplayName());
	      		adapter.setChecked(i, checked);
				adapter.setSelected(i, checked);
		}
		adapter.notifyDataSetInvalidated();			
	} 
	
	/**
	 * Builds a new adapter over the full contacts list, which drops any active filter. It then
	 * copies each row's flag from selectionMap by position, which lines up with the ids because
	 * the list is unfiltered.
	 */
	public void refreshAdapter() {

		adapter = new ContactsAdapter(this, R.layout.contact_entry_invites_layout, contacts, isFacebook);
		setListAdapter(adapter);
		   
		for (int i =0; i < contacts.size(); i++) {
      		boolean checked = false;
      		if (selectionMap != null) {
      			checked = isNonZero(selectionMap.get(contacts.get(i).getDbId()));
      		}
			adapter.setChecked(i, checked);
			adapter.setSelected(i, checked);
		}
	}
}
