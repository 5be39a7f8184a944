/*
 * Acts as the app's tabbed entry screen: it reads the shared user profile and the launch intent,
 * builds the Chat, Contacts and Energy tabs, and then routes the user. Without a sign number it
 * hands off to FirstActivity. Otherwise it wipes the profile, asks for a confirmation code, or
 * starts and binds CynolinService before opening an SMS conversation, a contact's conversation, a
 * welcome screen or a contact picker. onCreate parses intent extras, the data URI and the action
 * into fields that setupViews2, onResume and openSmsConversation read later, so parsing must come
 * before setupViews2. onBackPressed and onDestroy share the backPressed and finishing flags so
 * that the service teardown is not repeated after a back press.
 */
package com.cynolin;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.crittercism.app.Crittercism;
import com.cynolin.contactscreen.ContactsActivity;
import com.cynolin.conversationscreen2.ConversationActivity;
import com.cynolin.database.ContactDatabase;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.ContactEntryItem;
import com.cynolin.datatypes.ContactGroup;
import com.cynolin.datatypes.NetworkId;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.homescreen.HomeActivity;
import com.cynolin.service.ServiceBinder;
import com.cynolin.service.CynolinService;
import com.cynolin.startup.AppUtils;
import com.cynolin.utils.Logger;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CynolinCoreActivity extends com.d.a.f {

	/**
	 * Extra key set to true on the intent that a share action sends to SelectContactActivity.
	 */
	public static String filterExtraKey = "filter_cynolin";
	public static int phoneRegistration = 3;
	/**
	 * Static, so it is shared by every instance; when true, setupViews2 forwards the fromWelcome
	 * and cynolinNumber extras to the Chat tab.
	 */
	public static boolean dialogShowing = false;
	
	private ArrayList<ContactGroup> contacts = null;
	
	Intent serviceIntent = null;
	
	/**
	 * -1 means no contact was chosen; it is filled from the param_uuid extra or from the first row
	 * of a queried data URI.
	 */
	long uuid = -1;
	/**
	 * Decoded scheme-specific part of an sms data URI; when non-null it wins over every other
	 * route in onCreate and is passed to the Chat tab.
	 */
	String smsTarget = null;
	boolean gotoWelcome = false;
	boolean cleanApp = false;
	private boolean sendIntent = false;
	private boolean goFromNotification = false;
	
	boolean isRegistered = false;
	boolean hasPlusNumber = false;
	boolean isUpdating = false;
	boolean syncContacts = true;
	
	UserProfile userSettings = null;
	
	/**
	 * Set only by onDestroy so that the onBackPressed it calls skips finish().
	 */
	boolean finishing = false;
	/**
	 * Set by onBackPressed so that onDestroy does not run the service teardown a second time.
	 */
	boolean backPressed = false;
	/**
	 * One-shot tab requests, consumed and cleared by the next onResume.
	 */
	boolean gotoContactList = false;
	/**
	 * Defaults to true, so a missing profile never sends the user to code confirmation.
	 */
	boolean isCodeValidation = true;
	boolean gotoEnergy = false;
	Bundle extras = null;
	
	@Override
	public void onResume() {
		super.onResume();
		TabHost tabHost    = getTabHost();
		// Indexes 1 and 2 follow the order in which setupViews2 adds the tabs (Chat 0, Contacts 1,
		// Energy 2); the flags are cleared so that later resumes keep the tab the user picked.
		if(gotoContactList)
		{
			gotoContactList = false;
			tabHost.setCurrentTab(1);
		}else if(gotoEnergy){
			gotoEnergy = false;
			tabHost.setCurrentTab(2);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		
		userSettings = CynolinApplication.getInstance().profile;
		
		PackageInfo packageInfo = null;
    	// When the lookup fails, packageInfo stays null and the version entries are left out of
    	// both JSON objects.
    	try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
    	JSONObject appInfo = new JSONObject();
		// A JSONException is swallowed here, so any entries put before the failure are still
		// passed on.
		try{
		appInfo.put("shouldCollectLogcat",true); // Crittercism will now collect logcat from your device to help fix crashes.
		appInfo.put("installNdk",true); // Crittercism will now handle NDK crashes.
		
		
		if(packageInfo != null)
			appInfo.put("customVersionName", packageInfo.versionName+"."+packageInfo.versionCode); 
		
		
		}catch(JSONException e){
			
		}
		
		Crittercism.a(getApplicationContext(),"YOUR_CRITTERCISM_APP_ID", appInfo);
		
		 if(userSettings.getSignNumber(getApplicationContext())!=null)
         	Crittercism.a("User"+userSettings.getSignNumber(getApplicationContext()));



		 // Each value is prefixed with "" so that a null becomes the text "null"; for example, a
		 // user without a plus number gets plus_number "null".
		 JSONObject profile = new JSONObject();
			try {
				
				if(packageInfo != null){
					profile.put("version_name", ""+packageInfo.versionName);
					profile.put("version_code", ""+packageInfo.versionCode);
				}
				
				profile.put("sign_number", ""+userSettings.getSignNumber(getApplicationContext()));
				profile.put("plus_number", ""+userSettings.getPlusNumber());
				profile.put("lastsync_timestamp", ""+userSettings.getLastSyncTimestamp()); 
				profile.put("country_iso_code", ""+userSettings.getCountryIso()); 

			} catch (JSONException e) {
				e.printStackTrace();
			}
			Crittercism.a(profile);


         // With no sign number the user has not signed up: FirstActivity opens and this activity
         // finishes, and everything below runs only in the else branch.
         if(userSettings.getSignNumber(getApplicationContext()) == null){
        	 
        	Intent intent = new Intent(getApplicationContext(),FirstActivity.class);
 			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY| Intent.FLAG_ACTIVITY_CLEAR_TOP);
 			startActivity(intent); 
 			finish();
 			
         }

         
 		else{	
		
		// A start count of -1 is left untouched; any other value is incremented, e.g. 4 becomes 5.
		if(userSettings != null && userSettings.getStartCount()!= -1)
		{
			int count = userSettings.getStartCount()+1;
			userSettings.setStartCount(count);
		}
		
		String userName   = null;
		if (userSettings != null){
			// These flags are read before the optional profile bundle below is applied, so they
			// reflect the stored profile, not the bundle.
			hasPlusNumber = userSettings.getPlusNumber() != null;
			isUpdating    = userSettings.isUpdating();
			isRegistered  = userSettings.isRegistered();
			syncContacts  = userSettings.shouldSyncContacts();
			isCodeValidation = userSettings.isCodeValidation();
			userName = userSettings.getSignNumber(getApplicationContext());
		}
		boolean  cynolinCountry = false;
		
    	if (getIntent() != null){
    		if (getIntent().getExtras() != null){
    			extras = getIntent().getExtras();
    			cleanApp =  getIntent().getExtras().getBoolean("clear_app");
    			cynolinCountry = getIntent().getExtras().getBoolean("premium_available");
    			if (getIntent().getExtras().getString("goto") != null){
    				// Compared ignoring case, so "Welcome" and "WELCOME" both set gotoWelcome.
    				gotoWelcome =  getIntent().getExtras().getString("goto").compareToIgnoreCase("welcome") == 0;
    			}
    			// Only a true value is copied; an absent or false extra leaves the field false.
    			if (getIntent().getExtras().getBoolean("gotoContactList"))
    			{
    				gotoContactList =  getIntent().getExtras().getBoolean("gotoContactList");
    			}
    			if (userSettings != null && getIntent().getExtras().getBundle("profile") != null)
    				userSettings.fromBundle(getIntent().getExtras().getBundle("profile"));
    			
    			// Defaults to -1; the data URI query below can still overwrite it.
    			uuid = getIntent().getExtras().getLong("param_uuid", -1);
    			// The flag arrives as the string "true", not a boolean; any other string or null
    			// clears it.
    			if(getIntent().getExtras().containsKey("goFromNotification"))
    			{
    				String flag = getIntent().getExtras().getString("goFromNotification");
    				if(flag!=null && flag.equals("true"))
    					goFromNotification = true;
    				else
    					goFromNotification = false;
    					
    				
    			}

    	
    			// A data URI whose last path segment is "energy" makes onResume open the Energy
    			// tab.
    			if (getIntent() != null && getIntent().getData() != null && getIntent().getData().getLastPathSegment() != null)
    			{
					String goTo  = getIntent().getData().getLastPathSegment();

    			if (goTo != null && goTo.equals("energy")){
    				gotoEnergy = true;
    			}				
				 
    			}
    			
    			// The from_url extra with the value "energy" selects the Energy tab in the same
    			// way.
    			if(getIntent().getExtras().containsKey("from_url"))
    			{
    				String goTo = getIntent().getExtras().getString("from_url");
    				if(goTo.equals("energy"))
    							gotoEnergy = true;
    				
    			}
    				    		
			}
    		if (getIntent().getData() != null ){
    			
    			// The data URI is queried as content; the DATA1 column of the first row is taken
    			// as a contact id, then replaced by the uuid of the contact that
    			// AppUtils.resolveContact returns, when it returns one.
    			Cursor cur  = managedQuery(getIntent().getData(), null, null, null, null);
    			if (cur != null && cur.moveToNext()){
    				uuid = cur.getLong(cur.getColumnIndex("DATA1"));
    					ContactDatabase contactDatabase = new ContactDatabase(this.getApplicationContext());
    					ContactEntryItem conrItem = contactDatabase.getContact(uuid);
    					if (conrItem != null){
    						conrItem = AppUtils.resolveContact(this.getApplicationContext(), conrItem);
    						if (conrItem != null) uuid = conrItem.getUuid();
    					}
    			}
    		}
 
    		// Any data string containing "sms" qualifies; the encoded scheme-specific part is
    		// URL-decoded, so "sms:555%20123" gives "555 123".
    		if (getIntent().getDataString() != null && getIntent().getDataString().contains("sms")){
    			smsTarget = getIntent().getData().getEncodedSchemeSpecificPart();
    			if (smsTarget != null) smsTarget = URLDecoder.decode(smsTarget);

    		}
    		
    		String action = getIntent().getAction();
            // A share action routes to the contact picker later, unless an SMS target, a uuid or a
            // welcome request takes precedence.
            if( action != null && Intent.ACTION_SEND.equals(action) ) {
            	sendIntent = true;
            }
    	}
		// Runs after parsing because it reads smsTarget and dialogShowing.
		setupViews2();
		
		Logger.log("CynolinCoreActivity","isUpdating " + isUpdating + " gotoWelcome " + gotoWelcome + 
				" isRegistered " + isRegistered +
				" phoneRegistration " + userName + " cleanApp " + cleanApp + " isCodeValidation " +isCodeValidation + " synchronizeContacts forze " + syncContacts);
		// Precedence: a profile wipe first, then code confirmation, and only then the service and
		// the content routes.
		if (cleanApp){	
			
			// The profile is cleared only when a sign number was found.
			if (userName != null && userSettings != null) userSettings.clearProfile(getApplicationContext());
			
			Intent intent = new Intent(this,FirstActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}else if (!isCodeValidation){
			Intent intent = new Intent(this, ConfirmationCodeActivity.class);
			
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtras(userSettings.toBundle());
            intent.putExtra("param_asociando", true);
        	startActivity(intent);
			onBackPressed();
        	
		}else{
			// renew_credentials is added while the profile is updating, and first_register when
			// the contact list was requested.
			serviceIntent = new Intent(this, CynolinService.class);
			
			if(isUpdating)
			{
				serviceIntent.putExtra("renew_credentials", true);
			}
			
			if(gotoContactList)
			{  
					serviceIntent.putExtra("first_register", true );
			}
			
			startService(serviceIntent);
			Logger.log("Cynolin","CynolinCoreActivity starting service");
			
			// The binder is shared through ServiceBinder's static instance and is created and
			// bound only when none exists yet; a bind exception is only printed, and the binder is
			// stored anyway.
			if (ServiceBinder.getInstance() == null){
				ServiceBinder binder = new ServiceBinder();
				if(binder!=null)
				{
					try {
						binder.bind(this);
						Logger.log("Cynolin","CynolinCoreActivity binding service");
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				ServiceBinder.setInstance(binder);
			}
			Logger.log("Cynolin","TOSMS --> " + smsTarget + " uuid " + uuid);
			if (smsTarget != null){
				// Premium status picks between the two branch sets in openSmsConversation.
				boolean enable = AppUtils.isPremiumUser(this);
				if(userSettings == null)
				userSettings = CynolinApplication.getInstance().profile;
	    		if(userSettings != null)
	    		{
	    			
	    			openSmsConversation(smsTarget,userSettings.getCountryCode(),enable);
	    		}
				
			}
			else if (uuid != -1){
				Intent conversationIntent = new Intent(this, ConversationActivity.class);
				conversationIntent.putExtra("uuid_extra", uuid);
				// Request code 2 is used for every conversation launched from this class.
				startActivityForResult(conversationIntent, 2);
			}
			else if (gotoWelcome){
				
				// With no profile the user is treated as being in a plus country.
				boolean plusCountry = true;
				if(userSettings!=null)
					plusCountry = userSettings.isPlusCountry();
				
				Logger.log("CynolinCoreActivity","CynolinCoreActivity isPlusCountry " + plusCountry);	
				 if(plusCountry){
					Intent goPremiumIntent = new Intent(this, WelcomeRegisteringNumber.class);
					// The premium_available extra is forwarded as yuilopcountry;
					// WelcomeRegisteringNumber combines it with premium to choose its layout.
					goPremiumIntent.putExtra("yuilopcountry", cynolinCountry);
					goPremiumIntent.putExtra("fromWelcome", 1);
					goPremiumIntent.putExtra("premium", hasPlusNumber);
					goPremiumIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(goPremiumIntent);
				}else{
					Intent goPremiumIntent = new Intent(this, HowFreeSMSWorks.class);
					goPremiumIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivity(goPremiumIntent);
				}
			}
			else if(sendIntent){
				Intent sendIntent = new Intent(this,SelectContactActivity.class);
                // All original extras are forwarded so the picker receives the shared content.
                if (extras != null) sendIntent.putExtras(extras);
                sendIntent.putExtra(filterExtraKey, true);
                startActivity(sendIntent);
			}else if (savedInstanceState != null){
				// A true value is never overwritten by the saved state.
				if (!dialogShowing)
					dialogShowing = savedInstanceState.getBoolean("isDialogShow");
			}
		}
 		}
	}
	/**
	 * Inflates core_layout and adds the tabs in a fixed order, Chat, Contacts, Energy, which the
	 * indexes in onResume and selectTab rely on.
	 */
	private void setupViews2(){
		
		Logger.log("CynolinCoreActivity","setupViews() Go to Contact List " + gotoContactList);
		
		setContentView(R.layout.core_layout);
		
		TabHost tabHost    = getTabHost();
		
		Intent chatIntent = new Intent().setClass(this, HomeActivity.class);
		// Welcome extras reach the Chat tab only while dialogShowing is true.
		if (dialogShowing) {
			chatIntent.putExtra("fromWelcome", getIntent().getIntExtra("fromWelcome", -1));
			chatIntent.putExtra("cynolinNumber", getIntent().getStringExtra("cynolinNumber"));
		}
		if (smsTarget != null){
			chatIntent.putExtra("param_tosms", smsTarget);
		}
		
		if (tabHost != null){
			TabSpec chatSpec = tabHost.newTabSpec("Chat").setIndicator("Chat").setContent(chatIntent);

			tabHost.addTab(chatSpec);
			
			Intent contactsIntent = new Intent().setClass(this, ContactsActivity.class);
			
			TabSpec contactsSpec = tabHost.newTabSpec("Contacts").setIndicator("Contacts").setContent(contactsIntent);

			tabHost.addTab(contactsSpec);
			
			Intent energyIntent = new Intent().setClass(getApplicationContext(), EnergyTabActivity_viewpager.class);
			
			TabSpec energySpec = tabHost.newTabSpec("Energy").setIndicator("Energy").setContent(energyIntent);
			
			tabHost.addTab(energySpec);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * backPressed is set first so that a later onDestroy skips the teardown; the service is
	 * disconnected when it is reachable, and the binder is unbound even if the disconnect throws
	 * RemoteException.
	 */
	@Override
	public void onBackPressed() {
		backPressed = true;
		if (ServiceBinder.getInstance() != null){
			try {
				if (ServiceBinder.getInstance().getService() != null){
					
					Logger.log("YUILOPCORE", "ON BACK");
					
					ServiceBinder.getInstance().getService().disconnect();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			ServiceBinder.getInstance().unbind(this);
	
		}
		// Skipped when called from onDestroy, because the activity is already being destroyed.
		if (!finishing) finish();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// Read back in onCreate when the activity is recreated.
		outState.putBoolean("isDialogShow", dialogShowing);
		super.onSaveInstanceState(outState);
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		// Destroyed without a back press or profile wipe: finishing is set before onBackPressed so
		// that the service is still disconnected and unbound but finish() is not called.
		if (!cleanApp && !backPressed){
			finishing = true;
			Logger.log("CynolinCoreActivity.onDestroy", "CERRANDO CYNOLIN CORE");
			onBackPressed();
		}
		super.onDestroy();
	}

	/**
	 * Valid indexes are 0 to 2 in setupViews2 order; nothing happens when there is no tab host.
	 */
	public void selectTab(int tabNum) {
		if (getTabHost() != null) getTabHost().setCurrentTab(tabNum);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only logs; the back key still gets the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK) 
	    {
	        Logger.log(this.getClass().getName(), "back button pressed");
	    }
	    return super.onKeyDown(keyCode, event);
	}
	

	
	/**
	 * Maps a raw number to a contact and a network id, then opens a conversation, a vCard screen
	 * or NewConversationActivity. The number is normalized with the country code first; among the
	 * matching contact ids the first Cynolin user wins, otherwise the first id does, e.g. ids [7,
	 * 12] where only 12 is a user gives 12.
	 */
	private void openSmsConversation(String toSMs,String countryCode,boolean enable){
		ContactDatabase contactDatabase = new ContactDatabase(this);
		Logger.log("CynolinCore", "CynolinCore nativeSMS toSMs " + toSMs + " countryCode " + countryCode +" isPremiumUser " + enable);
		if (toSMs != null){
			long uuid = -1;
			toSMs = AppUtils.normalizeNumber(toSMs,countryCode);
			ArrayList<Long> uuids = contactDatabase.findContactIds(toSMs, true, true);
			if (uuids != null){
				if (uuids.size() > 0){
					for (int i = 0; i < uuids.size(); i++){
						long ids = uuids.get(i);
						if (contactDatabase.isCynolinUser(ids)){
							uuid = ids;
							break;
						}
					}
					if (uuid == -1) uuid = uuids.get(0);
				}
			}
			ContactEntryItem contactItem = null;
			// With no match, a new contact id is allocated and a network id with the number as its
			// user id is inserted, plus an in-memory contact named by the number.
			if (uuid == -1){
				uuid = contactDatabase.nextContactId();
				NetworkId netId = new NetworkId(-1,uuid,toSMs,false, 1,toSMs,null);
				contactDatabase.insertNetworkId(netId);
				contactItem = new ContactEntryItem();
				contactItem.setName(toSMs);
				contactItem.setUuid(uuid);
				contactItem.addNetworkId(netId);
			}else{
				contactItem = contactDatabase.getContact(uuid);
			}
			// The membership check uses the contact when one exists, otherwise the number alone.
			boolean isCynolinContact = false;
			if (contactItem != null){
				isCynolinContact = contactItem.isCynolinContact(this,contactItem.getUuid(), toSMs);
			}else{
				isCynolinContact = contactDatabase.hasCynolinNumber(toSMs);
			}
			NetworkId netId = null;
			if (isCynolinContact && toSMs != null){
				AuthToken authToken = CynolinApplication.getInstance().authToken;
				String jid = null;
				// The jid is the normalized number, "@" and the auth token's domain; it is looked
				// up with network type 2 first and type 13 as the fallback.
				if (authToken != null && authToken.getDomain() != null){
					jid = AppUtils.normalizeNumber(toSMs,countryCode)+"@"+authToken.getDomain();
				}
				Logger.log("CynolinCore", "CynolinCore nativeSMS jid " + jid + " credentials " + authToken);
				if (jid != null){ 
					netId = contactDatabase.findNetworkIdByJid(contactItem.getUuid(),jid,2);
					if (netId == null){
						netId = contactDatabase.findNetworkIdByJid(contactItem.getUuid(),jid,13);
					}					
				}else{
					// Without a domain, the lookup falls back to matching the number.
					netId = contactDatabase.findNetworkIdByNumber(uuid, toSMs,countryCode);
				}
			}else{
				netId = contactDatabase.findNetworkIdByNumber(uuid, toSMs,countryCode);
			}
			if (netId != null){
				Logger.log("CynolinCore", "CynolinCore nativeSMS toSMs " + toSMs + " isCynolinContact " + isCynolinContact + " isPremiumUser " + enable + " net " + netId.toBundle());
				// Premium users: a Cynolin contact, or a number whose contact status is 0, opens a
				// conversation; anything else opens the vCard screen and finishes.
				if(enable){
					if (isCynolinContact){
						Intent conversationIntent = new Intent(this, ConversationActivity.class);					
						conversationIntent.putExtra("uuid_extra", netId.getUuid());
						conversationIntent.putExtra("network_channel", netId.getNetworkType());
						conversationIntent.putExtra("msg_to", netId.getNetworkUserId());
						startActivityForResult(conversationIntent, 2);
					}else if (AppUtils.getContactStatus(CynolinCoreActivity.this,netId.getNetworkUserId()) == 0){
						Intent conversationIntent = new Intent(this, ConversationActivity.class);					
						conversationIntent.putExtra("uuid_extra", netId.getUuid());
						conversationIntent.putExtra("network_channel", netId.getNetworkType());
						conversationIntent.putExtra("msg_to", netId.getNetworkUserId());
						startActivityForResult(conversationIntent,2);
					}else{
						Intent contactIntent = new Intent(this, vCard.class);
						contactIntent.putExtra("param_uuid", netId.getUuid());

						contactIntent.putExtra("avatar_type", netId.getNetworkType());
						contactIntent.putExtra("avatar_uri", netId.getPhotoUri());

						startActivity(contactIntent);
						finish();
					}
				}else{
					// Non-premium users: a Cynolin contact opens a conversation and a plus-country
					// profile opens the vCard screen; otherwise the contact's own network ids are
					// searched for the one matching the number.
					if (isCynolinContact){
						Intent conversationIntent = new Intent(this, ConversationActivity.class);					
						conversationIntent.putExtra("uuid_extra", netId.getUuid());
						conversationIntent.putExtra("network_channel", netId.getNetworkType());
						conversationIntent.putExtra("msg_to", netId.getNetworkUserId());
						startActivityForResult(conversationIntent, 2);
					}else{
						UserProfile userProfile = CynolinApplication.getInstance().profile;
						if (userProfile != null && userProfile.isPlusCountry()){
							Intent contactIntent = new Intent(this, vCard.class);
							contactIntent.putExtra("param_uuid", netId.getUuid());
							startActivity(contactIntent);
							finish();
						}else{
							ContactEntryItem contactEntryItem = null;
							contactEntryItem= contactDatabase.getContact(netId.getUuid());
							if (contactEntryItem != null && contactEntryItem.getCynolin() && contactEntryItem.getNetworkIds() != null){
								// network id of the contact that matched the number
								NetworkId matchedId = null;
								for (NetworkId id : contactEntryItem.getNetworkIds()){
									// Each stored user id is normalized with the same country code
									// as toSMs, so differently formatted copies of one number
									// compare equal.
									if (id.getNetworkUserId() != null && toSMs.equals(AppUtils.normalizeNumber(id.getNetworkUserId(), countryCode))){
										matchedId = id;
										break;
									}
								}
								if (matchedId != null){
									Intent conversationIntent = new Intent(this, ConversationActivity.class);					
									conversationIntent.putExtra("uuid_extra", matchedId.getUuid());
									if (matchedId != null){
										conversationIntent.putExtra("network_channel", matchedId.getNetworkType());
										conversationIntent.putExtra("msg_to", matchedId.getNetworkUserId());
									}
									conversationIntent.putExtra("avatar_type", netId.getNetworkType());
									conversationIntent.putExtra("avatar_uri", netId.getPhotoUri());
									startActivityForResult(conversationIntent, 2);
								}else{
									Intent conversationIntent = new Intent(this, ConversationActivity.class);					
									conversationIntent.putExtra("uuid_extra", uuid);
									// Fallback conversation on channel 1, the same type given to
									// the network id created above, addressed to the raw number.
									conversationIntent.putExtra("network_channel", 1);
									if (toSMs != null) conversationIntent.putExtra("msg_to", toSMs);
									startActivityForResult(conversationIntent, 2);
								}
							}else{
								Intent conversationIntent = new Intent(this, ConversationActivity.class);					
								conversationIntent.putExtra("uuid_extra", uuid);
								conversationIntent.putExtra("network_channel", 1);
								if (toSMs != null) conversationIntent.putExtra("msg_to", toSMs);
								startActivityForResult(conversationIntent, 2);
							}
						}
					}
				}
			}else{
				// No network id: a known contact gets its vCard screen, and an unknown number
				// opens NewConversationActivity without history.
				if (uuid != -1){
					Intent intent = new Intent(this, vCard.class);
					intent.putExtra("param_uuid", uuid);
					intent.putExtra("network_channel", 1);
					if (toSMs != null) intent.putExtra("msg_to", toSMs);
					startActivity(intent);
					finish();
				}else{
					Intent intent = new Intent(getApplicationContext(), NewConversationActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					startActivityForResult(intent, 2);
				}
			}
		}
	}
}
