/*
 * Shows the contacts screen as two pages of ContactListFragment, with all contacts at position 0
 * and favourites at position 1. A ViewPager holds the pages and is kept in step with a TabHost
 * whose tab bodies are empty views. The pager and tabs notify each other through onPageSelected
 * and onTabChanged. The static ContactListFragment.currentListType (0 for all, 3 for favourites)
 * is shared state: it decides which fragment gets onLeave before the user is sent to another
 * screen. A search bar filters the page in view. Header icons switch tabs in the parent
 * CynolinCoreActivity, and menu items open other activities.
 */
package com.cynolin.contactscreen;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cynolin.BaseActivity3;
import com.cynolin.FindFriendsActivity;
import com.cynolin.NewConversationActivity;
import com.cynolin.ProfileTabActivity;
import com.cynolin.R;
import com.cynolin.TellAFriendActivity;
import com.cynolin.CynolinCoreActivity;
import com.cynolin.conversationscreen2.ConversationActivity;
import com.cynolin.custom.AdBanner;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.groupchatscreen.GroupInfoChatActity;
import com.cynolin.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Activity representing the Contacts Screen
 *
 */
public class ContactsActivity extends BaseActivity3 implements OnPageChangeListener , TabHost.OnTabChangeListener {

     private ImageView searchIcon;
    
    /** Ad banner */
    private AdBanner adBanner;

    /** TabHost */
    private TabHost tabHost;

    /** ViewPager */
    private ViewPager viewPager;

    /** Tabs as Fragments */
    private TabsPagerAdapter pagerAdapter;

    /** Stores the tab info */
    private HashMap<String, TabInfo> tabs = new HashMap<String, TabInfo>();

    /**
     * Both fields stay null until the end of onCreate, which takes them from the pager adapter.
     */
    private ContactListFragment favouritesFragment = null;
    private ContactListFragment allContactsFragment = null;

    private UserProfile currentContact = null;

    private RelativeLayout searchBar;
    private EditText searchEditText;

    /**
     * On each text change, filters the fragment matching the current tab: tab 0 filters all
     * contacts, any other tab filters favourites. The -1 is passed through unchanged.
     */
    private TextWatcher searchTextWatcher = new TextWatcher() {
    	public void onTextChanged(CharSequence s, int start,int before, int count) {
    		if (tabHost.getCurrentTab() == 0){
    		    allContactsFragment.filter(-1, s.toString());
    	    }else{
    	        favouritesFragment.filter(-1, s.toString());
    	    }
    	}
    	
    	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    	
    	public void afterTextChanged(Editable s) {}
    };

    /**
     * Inner class to represent a tab
     */
    private class TabInfo {

	/**
	 * The tag is the formatted tab title and is the key into the tabs map.
	 */
	private String tag;
	private Class<?> contentClass;
	private Bundle args;

	TabInfo(String tag, Class<?> contentClass, Bundle args) {
	    this.tag = tag;
	    this.contentClass = contentClass;
	    this.args = args;
	}

    };

    /**
     * Tab content factory that creates empty views
     *
     */
    class EmptyTabContentFactory implements TabContentFactory {

	private final Context context;

	public EmptyTabContentFactory(Context context) {
	    this.context = context;
	}

	@Override
	public View createTabContent(final String s) {
	    final View emptyView = new View(context);
	    emptyView.setMinimumWidth(0);
	    emptyView.setMinimumHeight(0);
	    return emptyView;
	}
    }

    /**
     * Inner class to represent data to show in each Tab
     *
     */
    public class TabsPagerAdapter extends FragmentPagerAdapter {

	/** Fragments */
	private List<Fragment> fragments;

	public TabsPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
	    super(fm);
	    this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
	    return this.fragments.get(position);
	}

	@Override
	public int getCount() {
	    return this.fragments.size();
	}
    }

    /**
     * Creates two instances of the same fragment class, which differ only by the favouritesOnly
     * flag set later in onCreate. Their order must match the tab order in setupTabs. Registering
     * this as the page listener makes swipes update the tab and the list type.
     */
    private void setupViewPager() {
	
	List<Fragment> fragments = new Vector<Fragment>();
	fragments.add(Fragment.instantiate(this, ContactListFragment.class.getName()));
	fragments.add(Fragment.instantiate(this, ContactListFragment.class.getName()));
	
	pagerAdapter = new TabsPagerAdapter(super.getSupportFragmentManager(), fragments);

	viewPager = (ViewPager) super.findViewById(R.id.viewpager);
	viewPager.setAdapter(pagerAdapter);
	viewPager.setOnPageChangeListener(this);
    }

    private void setupTabs(Bundle bundle) {

	// setup() must run before addTab when the TabHost is looked up by id rather than hosted by a
	// TabActivity.
	tabHost = (TabHost)findViewById(android.R.id.tabhost);
	tabHost.setup(); 

	// Formatting with an empty argument fills any placeholder in the resource with nothing. The
	// result serves as both the visible title and the tab tag.
	String title = String.format(getString(R.string.s001_Contact_All), "");
	TabSpec tabSpec = tabHost.newTabSpec(title).setIndicator(createTabView(this, title));
	TabInfo tabInfo = new TabInfo(title, ContactListFragment.class, bundle);
	addTab(this, tabHost,tabSpec, tabInfo);
	tabs.put(tabInfo.tag, tabInfo);
	
	title = String.format(getString(R.string.s001_Contact_Favourites), "");
	tabSpec = tabHost.newTabSpec(title).setIndicator(createTabView(this, title));
	tabInfo = new TabInfo(title, ContactListFragment.class, bundle);
	addTab(this, tabHost, tabSpec, tabInfo);
	tabs.put(tabInfo.tag, tabInfo);
	
	tabHost.setOnTabChangedListener(this);
    }

    /**
     * Both icons call onLeave on the fragment shown, as chosen by currentListType, before
     * switching the parent's tab (2 or 0). This requires the activity to be hosted inside a
     * CynolinCoreActivity, because getParent is cast to it.
     */
    private void setupHeaderClicks() {
    	findViewById(R.id.energy_icon_normal_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContactListFragment.currentListType == 0)
					allContactsFragment.onLeave();
				if (ContactListFragment.currentListType == 3)
					favouritesFragment.onLeave();
				((CynolinCoreActivity) getParent()).selectTab(2);
			}
		});
    	findViewById(R.id.conversations_icon_normal_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ContactListFragment.currentListType == 0)
					allContactsFragment.onLeave();
				if (ContactListFragment.currentListType == 3)
					favouritesFragment.onLeave();
				((CynolinCoreActivity) getParent()).selectTab(0);
			}
		});
    }
    
    @Override
    public void onCreate(Bundle bundle) {

	// Saved fragments are not restored, so setupViewPager creates both pages anew.
	super.onCreate(null);
	setContentView(R.layout.contactscreen_layout);
	
	 // Queries raw contacts only to attach a ContactsObserver to the cursor. The cursor is closed
	 // at the end of onCreate.
	 String[] projection = new String[] {
		        ContactsContract.RawContacts.CONTACT_ID,
		        ContactsContract.RawContacts.DELETED
		    };
		    Cursor cursor = getContentResolver().query(
		            ContactsContract.RawContacts.CONTENT_URI,
		            projection,
		            null,
		            null,
		            null);
		ContactsObserver contactsObserver = new ContactsObserver(
				new Handler());
		if (cursor != null){
			cursor.registerContentObserver(contactsObserver);
		}
	// Tabs are built before the pager because the pager listener and onTabChanged use tabHost. The
	// fragments are fetched from the adapter only after setupViewPager has created it.
	setupTabs(bundle);
	setupViewPager();

	setupHeaderClicks();
	
	searchBar = (RelativeLayout)findViewById(R.id.contact_list_search);
	searchEditText = (EditText)findViewById(R.id.contact_list_search_editText);
	searchEditText.addTextChangedListener(searchTextWatcher);
	searchIcon = (ImageView)findViewById(R.id.contact_list_search_image);
	   // Closing search clears the text, which refilters through the watcher with an empty string,
	   // and resets both fragments' searchFilter. It then hides the bar, brings back the banner
	   // and hides the keyboard. The catch covers the case where no view has focus and
	   // getCurrentFocus returns null.
	   searchIcon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchEditText.getText().clear();
				searchBar.setVisibility(View.GONE);
				allContactsFragment.searchFilter = null;
                favouritesFragment.searchFilter = null;
				if (adBanner != null) {
					adBanner.setVisibility(View.VISIBLE);
				}
				try {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
				} catch (Exception e) {					
					e.printStackTrace();
				}
			}
		});
	
	// pagerAdapter.getItem returns the list entry at that position, so these are the two instances
	// created in setupViewPager. Only position 1 is marked favourites-only.
	favouritesFragment = (ContactListFragment)pagerAdapter.getItem(1);
	favouritesFragment.favouritesOnly = true;
	allContactsFragment = (ContactListFragment)pagerAdapter.getItem(0);
	
	if (cursor != null){
		cursor.close();
	}
	
	// Looked up last, so earlier listeners check adBanner for null.
	adBanner = (AdBanner) findViewById(R.id.banner_contact_list);
    }
    
    /**
     * Acts only on request code 1 with RESULT_OK. It copies the chosen contact's extras, using
     * defaults of -1, 0 and false when absent. It then leaves the current list and opens
     * ConversationActivity with the same extras.
     */
    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent data) {
    	Logger.log("ContactListActivityV7", "ContactListActivityV7.onActivityResult()");
        if (resCode == Activity.RESULT_OK && reqCode == 1) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                long uuid =  bundle.getLong("uuid_extra", -1);
                int networkChannel = bundle.getInt("network_channel", 0);
                String msgTo = bundle.getString("msg_to");
                String buddyName = bundle.getString("buddy_name");
                String avatarUri = bundle.getString("avatar_uri");
                int avatarType = bundle.getInt("avatar_type", 0);
                boolean fb = bundle.getBoolean("fb_share", false);
                if (ContactListFragment.currentListType == 0)
					allContactsFragment.onLeave();
				if (ContactListFragment.currentListType == 3)
					favouritesFragment.onLeave();
                Intent intent = new Intent(getApplicationContext(), ConversationActivity.class);
                intent.putExtra("fb_share", fb);
            	intent.putExtra("uuid_extra", uuid);
            	intent.putExtra("buddy_name", buddyName);
            	intent.putExtra("avatar_uri", avatarUri);
            	intent.putExtra("avatar_type", avatarType);
            	intent.putExtra("network_channel", networkChannel);
                intent.putExtra("msg_to", msgTo);
                startActivity(intent);
            }
        }
    }

    private static View createTabView(final Context context, final String text) {

	View view = LayoutInflater.from(context).inflate(R.layout.home_tab_layout, null);
	TextView tv = (TextView) view.findViewById(R.id.tabsText);
	tv.setText(text);
	return view;
    }

    /**
     * Static, so it needs activity.new to create the inner, non-static factory. Each tab gets its
     * own empty-view factory.
     */
    private static void addTab(ContactsActivity activity, TabHost tabHost, TabSpec tabSpec, TabInfo tabInfo) {

	tabSpec.setContent(activity.new EmptyTabContentFactory(activity));
	tabHost.addTab(tabSpec);
    }

    @Override
    public String getClassName() {
	return getLocalClassName();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the tab in step with the pager and calls onLeave on the other page. While the search
     * bar is open, the typed text is copied to the new page's searchFilter, or null when empty.
     * Finally it sets currentListType and refreshes that page. Example: swiping to position 1 with
     * "an" typed selects tab 1, calls allContacts.onLeave, sets favourites.searchFilter to "an",
     * sets currentListType to 3 and refreshes favourites.
     */
    @Override
    public void onPageSelected(int position) {

    	Logger.log("ContactsActivity", "onPageSelected position " + position);
	// This may fire onTabChanged, which sets the pager to the same position it already shows.
	this.tabHost.setCurrentTab(position);
    
    if (position == 0){
    	this.favouritesFragment.onLeave();
    }
    if (position == 1){
    	this.allContactsFragment.onLeave();
    }
    if(searchBar.getVisibility() == View.VISIBLE){
    	String text = searchEditText.getText().toString();
    	Logger.log("", "Busqueda contactos " + text);
    	if(text != null && text.length()>0){
    		if(position == 0){
        		this.allContactsFragment.searchFilter = text;
        	}
        	if(position == 1){
        		this.favouritesFragment.searchFilter = text;
        	}
    	}else{
    		if(position == 0){
        		this.allContactsFragment.searchFilter = null;
        	}
        	if(position == 1){
        		this.favouritesFragment.searchFilter = null;
        	}
    	}
    	
    }
    
    if (position == 0){
    	ContactListFragment.currentListType = 0;
    	this.allContactsFragment.refresh();
    }

    if (position == 1){
    	ContactListFragment.currentListType = 3;
    	this.favouritesFragment.refresh();
    }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A tab tap only moves the pager. The list work then happens in onPageSelected.
     */
    @Override
    public void onTabChanged(String s) {
    	Logger.log("ContactsActivity", "onTabChanged s " + s);
	int selectedTab = this.tabHost.getCurrentTab();
	this.viewPager.setCurrentItem(selectedTab);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
	// Saves the current tab's tag under "tab" before the superclass saves its own state.
	outState.putString("tab", this.tabHost.getCurrentTabTag());
	super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.contactlist_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adBanner != null) {
        	adBanner.start(this);
        }


    }
    
    /**
     * The search key opens the search bar, hides the banner, focuses the field and toggles the
     * keyboard, then still passes the key to the superclass. The back key with the bar open clears
     * and closes the search and returns true, so the activity stays open. With the bar gone, back
     * goes to the superclass as usual.
     */
    @Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			searchBar.setVisibility(View.VISIBLE);
			if (adBanner != null) {
				adBanner.setVisibility(View.GONE);
			}
			searchEditText.requestFocus();
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				try {
					imm.toggleSoftInput(0, 0);
				} catch (Exception e) {					
					e.printStackTrace();
				}
			}
			return super.onKeyDown(keyCode, event);
		}else{
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (searchBar.getVisibility() == View.GONE) {
				return super.onKeyDown(keyCode, event);
			}
			searchEditText.getText().clear();
			searchBar.setVisibility(View.GONE);
			if (adBanner != null) {
				adBanner.setVisibility(View.VISIBLE);
			}
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			} catch (Exception e) {					
				e.printStackTrace();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
		}

	}

	/**
	 * New conversation uses NO_HISTORY, so it leaves no entry on the back stack. Search opens the
	 * bar the same way the search key does. Find friends, share and profile first call onLeave on
	 * the list shown. Every branch ends by returning the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent intent = null;
		switch (item.getItemId()) {


		case R.id.conversation_list_menu_new: {

			intent = new Intent(getApplicationContext(), NewConversationActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			startActivity(intent);

			break;

		}
        case R.id.conversation_list_menu_new_group_chat: {
            intent = new Intent(this, GroupInfoChatActity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            break;
        }

		case R.id.contactlist_menu_search: {
			
			if(searchBar != null){
				searchBar.setVisibility(View.VISIBLE);
			}
			if (adBanner != null) {
				adBanner.setVisibility(View.GONE);
			}
			if (searchEditText != null) {
				searchEditText.requestFocus();
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				try {
					imm.toggleSoftInput(0, 0);
				} catch (Exception e) {					
					e.printStackTrace();
				}
			}
			break;
		}

		case R.id.contactlist_menu_find_friends:
			if (ContactListFragment.currentListType == 0)
            	allContactsFragment.onLeave();
            if (ContactListFragment.currentListType == 3)
            	favouritesFragment.onLeave();
			intent = new Intent(this, FindFriendsActivity.class);
			startActivity(intent);
			break;

		case R.id.contactlist_menu_share:
			Logger.log("ContactLastActivity", "ContactLastActivity() share");
			if (ContactListFragment.currentListType == 0)
            	allContactsFragment.onLeave();
			if (ContactListFragment.currentListType == 3)
            	favouritesFragment.onLeave();
			intent = new Intent(this, TellAFriendActivity.class);
			startActivity(intent);
			break;

		case R.id.contactlist_menu_profile:
			if (ContactListFragment.currentListType == 0)
				allContactsFragment.onLeave();
			if (ContactListFragment.currentListType == 3)
				favouritesFragment.onLeave();
			intent = new Intent(this, ProfileTabActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/*
	 * Updates the list of the current tab, all contacts or favourites
	 */
	@Override
	public void setCynolinChannelAfterUserService(long contactId, String channel) {
		// Tab 0 updates only the one contact by id, while tab 1 reloads the whole favourites list.
		// The null checks cover a callback arriving before onCreate has assigned the fragments.
		super.setCynolinChannelAfterUserService(contactId, channel);
		Logger.log("", "setCynolinChannelAfterUserService 2 " + this.tabHost.getCurrentTabTag());
        int selectedTab = this.tabHost.getCurrentTab();
        if (selectedTab == 0 && allContactsFragment != null) {
        	this.allContactsFragment.updateContact(contactId); 
        }
        if (selectedTab == 1 && favouritesFragment != null) {
        	this.favouritesFragment.refresh();
        }
	}    

	@Override
	protected void onDestroy() {
		Logger.log("ConversationActivity", "ConversationActivity onDestroy");
		// The banner is started in onResume, paused in onPause and destroyed here. Each call is
		// guarded because the layout lookup may return null.
		if (adBanner != null) {
			adBanner.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (adBanner != null) {
			adBanner.pause();
		}
		super.onPause();
	}
	
	/**
	 * deliverSelfNotifications returns true, so changes made through this app also reach onChange,
	 * which only logs them.
	 */
	class ContactsObserver extends ContentObserver {

		public ContactsObserver(Handler handler) {
			super(handler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			
			Logger.log("Contacts", "Contacts changed!!");
		}
	}
}
