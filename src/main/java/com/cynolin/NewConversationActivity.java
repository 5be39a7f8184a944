/*
 * Shows a contact picker fragment under a search field and keeps the two in step. Each text change
 * sets the tick icon, the adapter's search flag and fast scrolling, then filters the adapter. A
 * keyboard action or a tap on the tick passes text longer than three characters to
 * DeepLinkHandler. The shown fragment is kept in contentFragment and saved and restored through
 * the fragment manager under "mContent". onCreate must show the fragment before setupSearchView
 * runs, because the search setup reads contentFragment straight away.
 */
package com.cynolin;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynolin.contactscreen.ContactListAdapter;
import com.cynolin.contactscreen.ContactSelectionFragment;
import com.cynolin.drawerhelping.BaseFragmentActivityDrawerless;
import com.cynolin.utils.logs.Logger;

public class NewConversationActivity extends BaseFragmentActivityDrawerless{

	/**
	 * Used as the tag for every Logger call here; it is also pasted in front of the text-change
	 * log message.
	 */
	private static String logTag = "NewConversationActivity";
	private ContactSelectionFragment contentFragment;
	private EditText searchField;
	
	private ImageView tickButton = null;
	
    /**
     * Lets a caller pick the title resource; the no-argument constructor below uses the new-chat
     * title instead.
     */
    public NewConversationActivity(int mTitle) {
		super(mTitle);
	}
    
    public NewConversationActivity (){
    	super(R.string.new_chat_write);
    }

	@Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// The layout must provide content_frame, NewSearchContact and buttons, which showFragment
		// and setupSearchView look up by id.
		setContentView(R.layout.new_conversation_layout_topbar);

		// Restore the previously shown fragment, if any
		if (savedInstanceState != null) {
			// Reads back the fragment that onSaveInstanceState stored under the same "mContent"
			// key, so the picker survives recreation.
			contentFragment = (ContactSelectionFragment)getSupportFragmentManager().getFragment(savedInstanceState, "mContent");
		}
		
		if (contentFragment == null) {
			// Only on a first start, or when nothing was saved, is a new picker built.
			showFragment(new ContactSelectionFragment(getString(R.string.select_contact),null,false,false));
		}else{
			showFragment(contentFragment);
		}

        // Runs after showFragment so that contentFragment is already set when the search state is
        // first applied.
        setupSearchView();
	}
	
	 @Override
	 public void onSaveInstanceState(Bundle savedInstanceState) { 
		 // putFragment needs an actual fragment, so nothing is stored when none has been shown.
		 if(contentFragment != null)   
		 		 getSupportFragmentManager().putFragment(savedInstanceState, "mContent", contentFragment); 
		 super.onSaveInstanceState(savedInstanceState);
	 }

	public void showFragment(Fragment content) {
		// The cast means only a ContactSelectionFragment may be passed; any other Fragment type
		// throws ClassCastException here.
		contentFragment = (ContactSelectionFragment) content;
		getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, content).commit();
	}

    private void setupSearchView(){

    	searchField = (EditText)findViewById(R.id.NewSearchContact);
        if (searchField != null) {
            searchField.addTextChangedListener(searchWatcher);
            
            // Focuses the field so typing goes straight into the search.
            searchField.requestFocus();
            
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
                    boolean handled = false;
                    // These four IME actions are treated alike; returning true consumes the action
                    // even when no link is opened.
                    if (actionId == EditorInfo.IME_ACTION_SEND || actionId == EditorInfo.IME_ACTION_DONE || 
                    		actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT) {
                    	handled = true;
                    	
                    	Logger.info(logTag, " Keyboard actionId "+actionId);
                    	 
                    	//Hide Keyboard
                    	try {
                    	    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    	    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                    	} catch (Exception e) {
                    	    e.printStackTrace();
                    	}
                    	
                        // Needs at least four characters and isSearchAllowed(); for example "abc"
                        // is ignored while "abcd" is passed on.
                        if (searchField != null && searchField.getText() != null && 
                        		isSearchAllowed() && !TextUtils.isEmpty(searchField.getText()) && searchField.getText().length() > 3) {
                            DeepLinkHandler.handle(NewConversationActivity.this, searchField.getText().toString(), true, mBoundService, null,true);
                        }
                    }
                    return handled;
                }
            });
        	
            searchField.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	searchField.requestFocus();
                }
            });
        }
        
        tickButton = (ImageView) findViewById(R.id.buttons);
        // Applies the same state as the text watcher to whatever text the field already holds; if
        // the adapter is not ready yet, only the icon changes.
        if(searchField.getText().length() > 0){
        	tickButton.setImageDrawable(getResources().getDrawable(R.drawable.tick_active));
    		ContactListAdapter adapter = contentFragment.getContactAdapter();
        	if(adapter != null){
        		adapter.searchActive = true;
        		contentFragment.getListView().setFastScrollEnabled(false);
        	}
        }else{
        	tickButton.setImageDrawable(getResources().getDrawable(R.drawable.tick_inactive));
        	ContactListAdapter adapter = contentFragment.getContactAdapter();
        	if(adapter != null){
        		adapter.searchActive = false;
        		contentFragment.getListView().setFastScrollEnabled(true);
        	}
        }
        
        tickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tick uses the same four-character rule but skips isSearchAllowed(), so it
                // works in landscape and with a hardware keyboard.
                if (searchField != null && searchField.getText() != null &&
                		!TextUtils.isEmpty(searchField.getText()) && searchField.getText().length() > 3) {
                    DeepLinkHandler.handle(NewConversationActivity.this, searchField.getText().toString(), true, mBoundService, null,true);
                }
            }
        });
    }
    
    /**
     * Created with the activity itself, but it only reads tickButton and contentFragment when text
     * changes.
     */
    TextWatcher searchWatcher = new TextWatcher() { 
        @Override 
        public void onTextChanged(final CharSequence s, final int start, 
                final int before, final int count) { 
        	
        	Logger.info(logTag, logTag+"onTextChanged s "+s);

        	// Non-empty text turns on search mode: active tick, searchActive true, and no fast
        	// scrolling. Empty text undoes all three.
        	if(s.toString().length() > 0){
            	tickButton.setImageDrawable(getResources().getDrawable(R.drawable.tick_active));
        		ContactListAdapter adapter = contentFragment.getContactAdapter();
	        	if(adapter != null){
	        		adapter.searchActive = true;
	        		contentFragment.getListView().setFastScrollEnabled(false);
	        	}
           }else{
	        	tickButton.setImageDrawable(getResources().getDrawable(R.drawable.tick_inactive));
	        	ContactListAdapter adapter = contentFragment.getContactAdapter();
	        	if(adapter != null){
	        		adapter.searchActive = false;
	        		contentFragment.getListView().setFastScrollEnabled(true);
	        	}
           }

        	// Filtering runs after the mode flags are set and is also called for empty text.
        	if(contentFragment.getContactAdapter() != null)
        		contentFragment.getContactAdapter().filter(s.toString());

        } 

        @Override 
        public void beforeTextChanged(final CharSequence s, final int start, 
                final int count, final int after) { 
        } 

        @Override 
        public void afterTextChanged(final Editable s) { 
        } 
    };
    
    private boolean isSearchAllowed() {
        // Searching from a keyboard action is allowed only with no hardware keyboard and only
        // outside landscape as measured by getScreenOrientation().
        return !hasHardwareKeyboard() && getScreenOrientation() != Configuration.ORIENTATION_LANDSCAPE ;
    }
    
    private boolean hasHardwareKeyboard() {
        Configuration config = getResources().getConfiguration();
        // Any keyboard type other than KEYBOARD_NOKEYS counts as a hardware keyboard.
        return config.keyboard != Configuration.KEYBOARD_NOKEYS;
    }
    
    /**
     * Check the screen orientation comparing the screen width and height in px
     * @return screen orientation
     */
    public int getScreenOrientation() {
    	Display display = getWindowManager().getDefaultDisplay();
        int orientation;
        // Equal sides give square; otherwise the longer side decides, so 720x1280 is portrait and
        // 1280x720 is landscape.
        if (display.getWidth() == display.getHeight()) {
            orientation = Configuration.ORIENTATION_SQUARE;
        } else { 
            if (display.getWidth() < display.getHeight()) {
                orientation = Configuration.ORIENTATION_PORTRAIT;
            } else { 
                 orientation = Configuration.ORIENTATION_LANDSCAPE;
            }
        }
        return orientation;
    }
}
