/*
 * Dial-pad screen where the user builds a number from on-screen keys, an intent, a contact pick or
 * a saved draft, sees the remaining call allowance and a signal-quality icon, and places the call.
 * Every edit of the number field passes through textWatcher, which for valid numbers longer than
 * four characters asks for a contact record and then the call limit; placeCall needs that record
 * and waits on a progress dialog when it is missing. The bound service drives the call button
 * through onServiceReady and serviceConnectionStatus, and a receiver registered in onCreate and
 * removed in onDestroy switches the button between dialing and returning to a live call. The draft
 * number survives through UserSession across onPause and onResume, and a few fixed codes open
 * diagnostics instead of dialing.
 */
package com.cynolin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.HapticFeedbackConstants;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.cynolin.common.DialogHelper;
import com.cynolin.contactscreen.VCard;
import com.cynolin.custom.ButtonKeypadLayout;
import com.cynolin.database.ContactDatabase;
import com.cynolin.database.entities.ContactRecord;
import com.cynolin.datatypes.UserSession;
import com.cynolin.dialog.ConfirmDialog;
import com.cynolin.drawerhelping.BaseActivityDrawerless;
import com.cynolin.fonts.FontLoader;
import com.cynolin.service.MainService;
import com.cynolin.service.quality.QualityHelper;
import com.cynolin.sync.DataSyncThread;
import com.cynolin.topup.TopupHelper;
import com.cynolin.utils.PhoneNumberHelper;
import com.cynolin.utils.logs.LogcatActivity;
import com.cynolin.utils.logs.Logger;
import com.cynolin.voip.CallSelectionHelper;
import com.cynolin.voip.DTMFUtil;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.util.StringUtils;

/**
 * Callbacks such as setMaxCallSMS, setStunEstimation, onServiceReady, serviceConnectionStatus and
 * redeemVouchersResult override the drawerless base activity, which also supplies mboundService;
 * those that touch views route the change through post or runOnUiThread so they work whichever
 * thread calls them.
 */
public class NewCallActivity extends BaseActivityDrawerless
{
	private static final String TAG = NewCallActivity.class.getSimpleName();
	/**
	 * Ranked buckets for the last quality estimate, set only by showQualityStars; callNumber asks
	 * for confirmation when the bucket is bad or very_bad.
	 */
	enum SignalQuality{none, very_bad, bad, normal, good, very_good};
	private UserSession prefs;
	/**
	 * True once the user has pressed a key or a saved draft was restored; onPause saves the field
	 * only when it is set, and callNumber clears it so a dialed number is not restored as a draft.
	 */
	private boolean userEditedNumber;
	private ImageView qualityIcon;
	private LinearLayout callButton;
	private TextView callButtonLabel;
	private LinearLayout deleteButton;
	private ButtonKeypadLayout asteriskButton, hashButton;
	private ButtonKeypadLayout[] digitButtons = new ButtonKeypadLayout[10];
	private EditText numberField;
	/**
	 * Set by a long press on 0 so the click the framework sends after that unconsumed long press
	 * is swallowed instead of also adding a 0.
	 */
	private boolean suppressClick = false;
	/**
	 * Decides which search icon onCreateOptionsMenu shows; set when a search item is chosen and
	 * reset in onResume and onActivityResult.
	 */
	private boolean searching = false;
	/**
	 * Null until the first showQualityStars run, so before any estimate callNumber shows no
	 * quality warning.
	 */
	private SignalQuality signalQuality;
	/**
	 * Last estimate passed to showQualityStars; setCallButton keeps it across a disconnect so the
	 * icon can be restored on reconnect.
	 */
	private double stunEstimate = 0d;
	/**
	 * Cursor captured before appendDigit, which inserts at cursorStart; cursorEnd is only logged,
	 * so a selected range is kept and the key goes in at its start.
	 */
	private int cursorStart = 0;
	private int cursorEnd = 0;
	/**
	 * Working copy of the field text that appendDigit and deleteDigit build on; refreshed from the
	 * field before each key press.
	 */
	private String enteredNumber = "";
	/**
	 * Key text for appendDigit: a digit, * or #, or + from a long press on 0.
	 */
	private String pressedText = "";
	/**
	 * Record from the last successful remaining-minutes lookup; cleared at the start of each new
	 * lookup and set in its onSuccess.
	 */
	private ContactRecord callInfo = null;
    /**
     * Non-null while placeCall is waiting for a lookup; whichever textWatcher callback ends the
     * wait dismisses and clears it.
     */
    private ProgressDialog progressDialog = null;
	/**
	 * Shows the remaining allowance; blank means no limit is shown yet, which requestLimitIfEmpty
	 * uses to decide whether to ask again.
	 */
	private TextView limitText;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.log(TAG,"onCreate mboundService " + mboundService);
		// indeterminate progress in the action bar
		requestWindowFeature(5L);
		String callTo = null;
		// super.onCreate and setContentView follow the window feature request, which Android
		// accepts only before content is added.
		super.onCreate(savedInstanceState);
		searching=false;
		userEditedNumber = false;
		setContentView(R.layout.keypad);
		setSupportProgressBarIndeterminateVisibility(false);
		setTitle(R.string.call);
		// findKeypadViews empties the number field, so the number from the intent must be set
		// after it.
		findKeypadViews();
		final Bundle extras = getIntent().getExtras();
		prefs=UserSession.getInstance(NewCallActivity.this);
		Uri contact= getIntent().getData();
		
		// A content URI in the intent data is queried for its DATA1 column, falling back to the
		// URI's scheme-specific part (tel:123 gives 123); without data, the numberSelected extra
		// is used.
		if (contact!=null)
        {
             // managedQuery ties the cursor to the activity lifecycle, so it is not closed here.
             Cursor cursor=managedQuery(contact, null, null, null, null);
             if(cursor!=null && cursor.moveToNext())
                 callTo = cursor.getString(cursor.getColumnIndex("DATA1"));
             else
            	 callTo = contact.getSchemeSpecificPart();
        }
		else if (extras != null)
		{
			callTo = ((String) extras.get("numberSelected"));
		}
		if(callTo!=null)
		{
			// A number PhoneNumberHelper rejects is still shown with its spaces removed, e.g. 600
			// 12 34 becomes 6001234.
			String number=PhoneNumberHelper.toValidNumber(callTo);
			if (number==null)
				number = callTo.replace(" ", "");
			setDialedNumber(number);
		}
		
		// Receives call-state broadcasts for the whole life of the activity; onDestroy unregisters
		// it.
		IntentFilter intentFilter = new IntentFilter("com.cynolin.receivers.callreceiver");
		registerReceiver(callReceiver, intentFilter);
	}
	
	/**
	 * Normalizes through DialogHelper and, if that yields a number, fills the field with the
	 * cursor at the end; a null result leaves the field as it was. Looks the field up itself when
	 * called before findKeypadViews has run.
	 */
	private void setDialedNumber(String number)
	{
		number = DialogHelper.normalizeNumber(number);
		if (number!=null)
		{
			// set text number
			if (numberField == null)
				numberField = (EditText) findViewById(R.id.edittext_number);
			numberField.setText(number);
			numberField.setSelection(numberField.getText().length());
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		Logger.log(TAG,"onCreateOptionsMenu isSearching " + searching );
		MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.new_call_menu_topbar, menu);

		// Only one of the two search items is visible: the on variant while a contact search is in
		// progress.
		if (searching)
        {
        	menu.findItem(R.id.menu_search_friends_on).setVisible(true);
        	menu.findItem(R.id.menu_search_friends).setVisible(false);
        }
        else
        {
        	menu.findItem(R.id.menu_search_friends_on).setVisible(false);
        	menu.findItem(R.id.menu_search_friends).setVisible(true);
        }
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Logger.log(TAG,"onOptionsItemSelected ");

		switch (item.getItemId())
		{
			// Both search items start the same search; the flag is set before searchFriend so the
			// menu redraw shows the active icon.
			case R.id.menu_search_friends:
			case R.id.menu_search_friends_on:
				Logger.log(TAG,"onOptionsItemSelected menu_search_friends");
				searching=true;
				supportInvalidateOptionsMenu();
				searchFriend();
				break;
			case R.id.menu_insert_to_agenda:
				// Opens the system contact editor with the typed number; its result comes back
				// under request code 100.
				insertToContacts(numberField.getText().toString());
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sends ACTION_INSERT for a new contact, prefilling the phone when a number is present and
	 * asking the editor to finish on save; if no app handles it, the stack trace is printed and a
	 * not-available message shown.
	 */
	private void insertToContacts(final String number) {
        Intent insertIntent = new Intent(Intent.ACTION_INSERT);
        insertIntent.setType(ContactsContract.Contacts.CONTENT_TYPE);
        insertIntent.putExtra("finishActivityOnSaveCompleted", true);
	    if (number!=null && !number.isEmpty())
	    {
	        insertIntent.putExtra(ContactsContract.Intents.Insert.PHONE, number);
	    }
        try
        {
            startActivityForResult(insertIntent, 100);
        }
        catch (ActivityNotFoundException ex)
        {
            ex.printStackTrace();
            DialogHelper.showMessage(NewCallActivity.this, R.string.s024_vcard_screen_option_not_available);
        }
	}

    /**
     * Three fixed codes in the field open diagnostics instead of searching: the log viewer, a
     * confirm dialog that sends debug info, or a font reload, each clearing the field and limit
     * text (the debug one only on OK). Any other text opens SelectContactActivity marked fromCall
     * and finishes this screen.
     */
    public void searchFriend()
	{
    	Logger.log(TAG,"searchFriend");
		String number = numberField.getText().toString();
		if(number.equals("*564228*"))
		{
			numberField.setText("");
			limitText.setText("");
			startActivity(new Intent(this, LogcatActivity.class));
		}			
		else if(number.equals("378653383567377"))
		{
			ConfirmDialog dlg = new ConfirmDialog(	this,
													getString(R.string.sending_debuginfo_advice),
													getString(android.R.string.ok),
													getString(android.R.string.cancel),
													new OnClickListener() { public void onClick(View v)
													{
														numberField.setText("");
														limitText.setText("");
														DialogHelper.sendDebugInfo(NewCallActivity.this);
													}
								},
								null);
			dlg.setCancelable(true);
			dlg.setTitle(getString(R.string.sending_debuginfo_advice_title));
			dlg.show();
		}
		else if(number.equals("*78287*"))
    	{
    		numberField.setText("");
			limitText.setText("");
    		FontLoader.getInstance(this).load(this);
    	}	
		else
		{
			Intent intent = new Intent(this,SelectContactActivity.class);
			intent.putExtra("fromCall", true);
			startActivity(intent);
			finish(); 
		}
    }

	/** Called when the activity returns from another activity. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		Logger.log(TAG,"onActivityResult resultCode " + resultCode + " requestCode " + requestCode);
			
		// Any return ends the search state, whatever the request was.
		searching = false;
		supportInvalidateOptionsMenu();

		if( resultCode == Activity.RESULT_OK )
		{
			// Code 100 is the contact insert from insertToContacts; the new contact's id is the
			// last segment of the returned URI, and a non-numeric segment ends handling here.
			if (requestCode == 100)
            {
                if (data.getData() != null)
                {
                    long recordID = 0;
                    try
                    {
                        recordID = Long.parseLong(data.getData().getLastPathSegment());
                    }
                    catch (NumberFormatException e)
                    {
                        Logger.log(TAG, e.getMessage());
                        return;
                    }

                    // Before Honeycomb execute already ran tasks in parallel; from Honeycomb on
                    // the pool executor is named so the task does not queue behind other
                    // AsyncTasks.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
                        new RecordSyncTask().execute(new Long[]{recordID});
                    else
                        new RecordSyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, recordID);
                }
            }
			else
            {
                // Other requests are contact picks returning numberSelected. setText fires
                // textWatcher, which blanks the limit text, so the following requestLimitIfEmpty
                // does send a request.
                Bundle extras = data.getExtras();
                if (extras != null)
                {
                    String phoneNumber = DialogHelper.normalizeNumber((String) extras.get("numberSelected"));
                    Logger.log(TAG, "onActivityResult phoneNumber " + phoneNumber);
                    if (phoneNumber != null)
                    {
                        numberField.setText(phoneNumber);
                        numberField.setSelection(numberField.getText().length());
                        requestLimitIfEmpty();
                    }
                }
            }
		}
	}
	
	/**
	 * Checks the call center for a current call: with one active, the call button starts
	 * MainService with CALL_SHOW and reads back-to-call; otherwise it dials through
	 * keypadClickListener. The broadcast receiver and setCallButton rerun this as call state
	 * changes.
	 */
	private void updateCallButtonAction()
	{
		if (com.cynolin.voip.callcenter.CallCenterEngine.getInstance().getCall()!=null)
		{
			callButton.setOnClickListener(new View.OnClickListener(){public void onClick(View v){
				Intent mainCallScreen = new Intent(getApplicationContext(), MainService.class);
				mainCallScreen.putExtra("CALL_SHOW",true);
				startService(mainCallScreen);
		   } });
			callButtonLabel.setText(R.string.back_to_call);
		}
		else
		{
			callButton.setOnClickListener(keypadClickListener);
			callButtonLabel.setText(R.string.call);
		}
		
	}
	
	/**
	 * Binds the twelve keypad keys, call and delete to the shared click listener; only 0, delete
	 * and the number field also get the long-click listener.
	 */
	private void findKeypadViews()
	{
		qualityIcon = (ImageView) findViewById(R.id.quality);
		// Hidden until showQualityStars has an estimate.
		qualityIcon.setVisibility(View.INVISIBLE);
		
		digitButtons[0] = (ButtonKeypadLayout) findViewById(R.id.btn_0);
		digitButtons[1] = (ButtonKeypadLayout) findViewById(R.id.btn_1);
		digitButtons[2] = (ButtonKeypadLayout) findViewById(R.id.btn_2);
		digitButtons[3] = (ButtonKeypadLayout) findViewById(R.id.btn_3);
		digitButtons[4] = (ButtonKeypadLayout) findViewById(R.id.btn_4);
		digitButtons[5] = (ButtonKeypadLayout) findViewById(R.id.btn_5);
		digitButtons[6] = (ButtonKeypadLayout) findViewById(R.id.btn_6);
		digitButtons[7] = (ButtonKeypadLayout) findViewById(R.id.btn_7);
		digitButtons[8] = (ButtonKeypadLayout) findViewById(R.id.btn_8);
		digitButtons[9] = (ButtonKeypadLayout) findViewById(R.id.btn_9);
		
		for(ButtonKeypadLayout digitButton : digitButtons)
			digitButton.setOnClickListener(keypadClickListener);
		digitButtons[0].setOnLongClickListener(longClickListener);
		
		callButton = (LinearLayout) findViewById(R.id.btn_call);
		callButtonLabel = (TextView) findViewById(R.id.btn_call_textview);
		callButton.setOnClickListener(keypadClickListener);
		// Replaces the listener set just above when a call is already in progress.
		updateCallButtonAction();
		
		asteriskButton = (ButtonKeypadLayout) findViewById(R.id.btn_asterisk);
		asteriskButton.setOnClickListener(keypadClickListener);

		hashButton = (ButtonKeypadLayout) findViewById(R.id.btn_square);
		hashButton.setOnClickListener(keypadClickListener);

		deleteButton = (LinearLayout) findViewById(R.id.btn_del);
		deleteButton.setOnClickListener(keypadClickListener);
		deleteButton.setOnLongClickListener(longClickListener);
		
		numberField = (EditText) findViewById(R.id.edittext_number);
		numberField.setOnLongClickListener(longClickListener);
		numberField.addTextChangedListener(textWatcher);
		// Starting empty fires textWatcher once, which blanks the limit text.
		numberField.setText("");
		numberField.setCursorVisible(true);
		// On any focus change of the field, and on an editor action below, the soft keyboard is
		// hidden so input comes from the on-screen keypad.
		numberField.setOnFocusChangeListener(new OnFocusChangeListener() 
		{
		    public void onFocusChange(View v, boolean hasFocus)
		    {
				Logger.log(TAG,"setOnFocusChangeListener  ");
		        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(numberField.getApplicationWindowToken(), 0);
		    }
		});
		
		numberField.setOnEditorActionListener( new TextView.OnEditorActionListener() 
		{        
		    @Override        
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		    {   
		    	Logger.log(TAG,"setOnEditorActionListener v event  " + event); 
		        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(numberField.getApplicationWindowToken(), 0);
		        // Returning false lets the default editor action still run.
		        return false;    
		    }
		});
		
		limitText = ((TextView) findViewById(R.id.keypad_layout_limit));
		limitText.setText("");
	}
	
	/**
	 * Long-press handler shared by 0, delete and the number field; returning false leaves the
	 * event unconsumed, so a click follows on release.
	 */
	OnLongClickListener longClickListener = new OnLongClickListener()
	{
		public boolean onLongClick(View v)
	    {
			// The flags force the vibration even when haptics are turned off in system or view
			// settings.
			v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			// Long press on 0 inserts + at the cursor, e.g. an empty field becomes +, and sets
			// suppressClick so the following click adds no 0.
			if (v.equals(digitButtons[0]))
			{
				
				suppressClick = true;
				enteredNumber = numberField.getText().toString();
				cursorStart = numberField.getSelectionStart();
				cursorEnd = numberField.getSelectionEnd();
				pressedText = "+";
				appendDigit();
			}

			// Long press on delete clears the whole number and the shown limit.
			if(v.equals(deleteButton))
			{
				numberField.setText("");
				limitText.setText("");
			}
			
			if(v.equals(numberField))
			{
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(numberField.getApplicationWindowToken(), 0);
			}
			Logger.log(TAG,"onLongClick v " + v);
			return false;
		}
	};
	
	
	  /**
	   * Runs after every change to the field, including programmatic setText calls and the direct
	   * insert in appendDigit.
	   */
	  TextWatcher textWatcher = new TextWatcher() {

	        @Override
	        public void afterTextChanged(Editable s) {
	        	Logger.log(TAG,"afterTextChanged s " + s.toString());
	        	if (limitText == null)
					limitText = ((TextView) findViewById(R.id.keypad_layout_limit));
				// Any edit makes the shown limit stale, so it is blanked before a new lookup.
				limitText.setText("");
	        	
	            if(!TextUtils.isEmpty(s))
	            {
					// Lookups start only past four characters and only for numbers
					// PhoneNumberHelper accepts; e.g. 1234 never triggers one.
					if(s.length() > 4)
					{
						final  String numbertxt = PhoneNumberHelper.toValidNumber(String.valueOf(numberField.getText()));
						if(numbertxt!=null)
						{
						   Logger.log(TAG,"[Remaining] It's a valid number, asking server to know minutes remaining.");
						   // Cleared first so the previous number's record is dropped while this
						   // lookup runs.
						   callInfo = null;
						   DeepLinkHandler.requestRemaining(NewCallActivity.this, numbertxt, mboundService, new DeepLinkHandler.LimitCallback()
						   {
							@Override
							public void onSuccess(ContactRecord record) 
							{
								// Unlimited records show the unlimited label at once; otherwise
								// the actual limit is asked through NumberCheckTask, and a
								// previous task that has not started its request is cancelled.
								callInfo = record;
								
								if (record.isUnlimited())
									limitText.setText(getString(R.string.keypad_unlimited));
								else
								{
									if (numberCheckTask != null)
										numberCheckTask.cancel(false);
									numberCheckTask = new NumberCheckTask();
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
										numberCheckTask.execute(numbertxt);
									else
										numberCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, numbertxt);
								}
								// A pending progress dialog means placeCall was waiting for this
								// record; the call goes through callNumber now that callInfo is
								// set.
								if(progressDialog != null)
								{  
									progressDialog.dismiss();
									progressDialog = null;
								    callNumber(numbertxt);
								}
							}
							@Override
							public void onError(int errorCode)  
							{ 
								Logger.log(TAG,"callToNumber error " + errorCode);
								// On error the wait is only ended; no call is placed.
								if(progressDialog != null)
								{   
									progressDialog.dismiss();
									progressDialog = null;
								}
							}
						   });
						}
						else
							Logger.log(TAG,"[Remanining] On keypad isn't a valid number, so don't ask for minutes remaining.");
					}
	            }
	        }

	        @Override
	        public void beforeTextChanged(CharSequence s, int start, int count,
	                int after) {
	        }

	        @Override
	        public void onTextChanged(CharSequence s, int start, int before,
	                int count) {
	        }
	    };

	    private NumberCheckTask numberCheckTask = null;
	
	    /**
	     * Sends the limit request off the UI thread; a task cancelled before it runs sends
	     * nothing.
	     */
	    private class NumberCheckTask extends AsyncTask<String, Void, Void>
		{
			@Override
			protected Void doInBackground(String... params)
			{
				return checkNumberInBackground(params);
			}

			protected Void checkNumberInBackground(String... params)
			{
				if(!isCancelled())
				{
					requestMaxCallSms(params[0]);
				}
				return null;
			}
		}
	    
	    /**
	     * Click handler for all keypad keys plus call and delete. Each press that is not swallowed
	     * marks the number as user edited and snapshots the field text before acting.
	     */
	    OnClickListener keypadClickListener = new OnClickListener()
	    {
    		public void onClick(View v)
    		{
    			if(suppressClick)
    			{
    				suppressClick = false;
    			}
    			else
    			{
	    			userEditedNumber=true;
	    			enteredNumber = numberField.getText().toString();
	    			v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING | HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
	    			if(v.equals(deleteButton))
	    			{
	    				deleteDigit(enteredNumber);
	    			}
	    			else
	    			{
	    				if(v.equals(callButton))
	    				{
	    					// An empty field makes the call button do nothing.
	    					if(!"".equals(enteredNumber))
	    					{
	    						callNumber(enteredNumber);
	    					}
	    				}
	    				else
	    				{
	    					pressedText = "";
	    					// Captured before appendDigit so the key lands where the cursor was,
	    					// e.g. 123 with the cursor after 1 and key 5 gives 1523.
	    					cursorStart = numberField.getSelectionStart();
	    					cursorEnd = numberField.getSelectionEnd();
	    					if(v.equals(digitButtons[0]))
	    						pressedText = "0";
	    					else if(v.equals(digitButtons[1]))
	    						pressedText = "1";
	    					else if(v.equals(digitButtons[2]))
	    						pressedText = "2";
	    					else if(v.equals(digitButtons[3]))
	    						pressedText = "3";
	    					else if(v.equals(digitButtons[4]))
	    						pressedText = "4";
	    					else if(v.equals(digitButtons[5]))
	    						pressedText = "5";
	    					else if(v.equals(digitButtons[6]))
	    						pressedText = "6";
	    					else if(v.equals(digitButtons[7]))
	    						pressedText = "7";
	    					else if(v.equals(digitButtons[8]))
	    						pressedText = "8";
	    					else if(v.equals(digitButtons[9]))
	    						pressedText = "9";
	    					else if(v.equals(asteriskButton))
	    						pressedText = "*";
	    					else if(v.equals(hashButton))
	    						pressedText = "#";	
	    					// Only keypad keys play a DTMF tone; the + from a long press on 0 does
	    					// not.
	    					appendDigit();
		    				dialDtmf(pressedText);
	    				}
	    			}
    			}
    		}
	    };

	    @Override
	    public void onResume()
		{
			super.onResume();
			// Resets the search icon when the screen comes back.
			searching=false;
			supportInvalidateOptionsMenu();
			
			Logger.log(TAG,"onResume() mboundService " + mboundService);
			// si está activado; consultar la calidad y mostrar estrellas
			Logger.log(TAG, "onResume() refreshStars isVisible()=true getting quality.");
			if (QualityHelper.isEnabled(getApplicationContext()))
			{
				Logger.log(TAG,"onResume() refreshStars ");
				refreshQuality();
			}
			// load saved number or intent number
			if(numberField == null)
				numberField = (EditText) findViewById(R.id.edittext_number);
			
			String phoneNumber = null;
			// intent with number
			if(StringUtils.isNotEmpty(numberField.getText()))
			{
				phoneNumber = numberField.getText().toString();
				// place cursor at the end of the number
				if( phoneNumber.length() > 0 )
				{
					numberField.setSelection(phoneNumber.length());
				}
			}
			else
			{
				// With an empty field the draft saved by onPause is restored and marked as user
				// edited so the next onPause keeps it.
				String savedNumber = prefs.getSavedNumber(); // saved number				
				if(StringUtils.isNotEmpty(savedNumber))
				{
					setDialedNumber(savedNumber);
					userEditedNumber=true;
				}	
			}
			
			Logger.log(TAG,"onResume askMaximumCallSMS phoneNumber " + phoneNumber);
			// Asks for the limit only when none is shown; nothing is sent for a number that is not
			// a valid mobile or fixed number.
			requestLimitIfEmpty();
		}

		@Override
		protected void onPause()
		{
			// Only a user-edited number is kept as a draft; otherwise an empty draft is stored,
			// clearing any earlier one.
			String saved = userEditedNumber? numberField.getText().toString() : "";
			if(saved==null) 	
				saved = "";
			prefs.setSavedNumber(saved);
			prefs.save(NewCallActivity.this);
			super.onPause();
		}
		
		@Override
		protected void onDestroy()
		{
			// Pairs with the registration in onCreate; a NumberCheckTask that has not started is
			// cancelled so it sends no request after the screen is gone.
			unregisterReceiver(callReceiver);
			if (numberCheckTask!=null)
				numberCheckTask.cancel(false);
			super.onDestroy();
		}

		/**
		 * Shows the call allowance only for the number still in the field: both are compared in
		 * formatForCall form, so an answer for an earlier number is ignored. Nothing changes
		 * unless the call state is allowed with no error; ip gives the unlimited label, pstn a
		 * minute count, any other allowance nothing.
		 */
		@Override
		public void setMaxCallSMS(String numberSms, boolean error, String callAllowance, String callState,int duration, String smsAllowance, String smsState, int remainingSms)
		{
			if(numberField == null)
				numberField = (EditText) findViewById(R.id.edittext_number);
			final String numberInCallScreen = PhoneNumberHelper.formatForCall(this, numberField != null && numberField.getText() != null ? String.valueOf(numberField.getText()) : null);

			Logger.log(TAG,"setMaxCallSMS  phoneNumber " + numberInCallScreen + " maxSeconds " + duration + " typeCall " + callAllowance + " statusCall " + callState + " hasError " + error+" responder "+numberSms+
					"typeSMS "+smsAllowance+" statusSMS"+smsState+" maxAmountSMS "+remainingSms);
			if(numberInCallScreen != null && numberSms != null && numberInCallScreen.equals(numberSms) )
			{
				limitText = (TextView)findViewById(R.id.keypad_layout_limit);
				if(!error && callState != null && callState.equals("allowed"))
				{
					final String textCall;
					if(callAllowance != null && callAllowance.equals("ip"))
						textCall = getString(R.string.keypad_unlimited);
					else if(callAllowance != null && callAllowance.equals("pstn"))
						textCall = VCard.formatCreditsText(NewCallActivity.this,Math.round(Long.valueOf(duration)/60),0,201)[0];
					else
						textCall = null;
					
					if(textCall != null)
					{
						Logger.log(TAG,"KeyPad setMaxCallSMS before textLimit.post " + textCall);
						// post sets the label on the UI thread whichever thread delivers this
						// callback.
						limitText.post(new Runnable() 
				        { 
				            public void run() 
				            {
				            	Logger.log(TAG,"KeyPad setMaxCallSMS textLimit.post " + textCall);
				            	limitText.setText( textCall );
				            	limitText.setVisibility(View.VISIBLE);
				            }
				        });
					}  
				}
			}
		}  
		
		@Override
		public void onSaveInstanceState(Bundle outState)
		{
			Logger.log(TAG," onSaveInstanceState");
			outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
			super.onSaveInstanceState(outState);
		}

		/**
		 * Runs the quality refresh on a new thread; with no bound service it does nothing.
		 */
		private void refreshQuality()
		{
        	new Thread(new Runnable() 
        	{
    			public void run() 
    			{
    				if(mboundService != null)
    					QualityHelper.refreshStars(getApplicationContext(), mboundService); 
    			}
        	}).start();
        }
		
		/**
		 * An estimate of 0 is ignored, so the icon keeps its last value.
		 */
		@Override
		public void setStunEstimation(double rtpStun)
		{
			Logger.log(TAG," setStunEstimation value " + rtpStun);
			if (rtpStun!=0)
				showQualityStars(rtpStun);
		}
		
		/**
		 * Maps an estimate to a bucket and icon on the UI thread: above 50 very_good, above 40
		 * good, above 30 normal, above 25 bad, above 15 very_bad, else none. Boundaries fall to
		 * the lower bucket, e.g. exactly 25 is very_bad and 45 is good. stunEstimate is written at
		 * once, even for 0.
		 */
		protected void showQualityStars(final double stunValue)
		{
			stunEstimate = stunValue;
			Logger.log(TAG,"putQualityStars ");
			
			// Run on the UI thread if not in it
			runOnUiThread(new Runnable() 
			{ 
	            public void run() 
	            {
	            		if (qualityIcon==null)
	        				qualityIcon = (ImageView) findViewById(R.id.quality);
	        			// The first estimate makes the icon visible and it stays visible
	        			// afterwards.
	        			if (qualityIcon.getVisibility()!=View.VISIBLE)
	        				qualityIcon.setVisibility(View.VISIBLE);
	            		  
	        			 if (stunValue > 50)
	        			 {
	        				signalQuality = SignalQuality.very_good;
	        				qualityIcon.setImageResource(R.drawable.img_quality_signal_1);
	        			 }
	        			 else if (stunValue > 40)
	        			 {
	        				signalQuality = SignalQuality.good;
	        				qualityIcon.setImageResource(R.drawable.img_quality_signal_2);
	        			 }
	        			 else if (stunValue > 30)
	        			 {
	        				signalQuality = SignalQuality.normal;
	        				qualityIcon.setImageResource(R.drawable.img_quality_signal_3);
	        			 }
	        			 else if (stunValue > 25)
	        			 {
	        				signalQuality = SignalQuality.bad;
	        				qualityIcon.setImageResource(R.drawable.img_quality_signal_4);
	        			 }
	        			 else if (stunValue > 15)
	        			 {
	        				signalQuality = SignalQuality.very_bad;
		        			qualityIcon.setImageResource(R.drawable.img_quality_signal_5);
	        			 }
	        			 else
	        			 {
	        				signalQuality = SignalQuality.none;
	        				qualityIcon.setImageResource(R.drawable.img_quality_signal_6);
	        			 }
	            }
			});  
		}
			
		/**
		 * Once the service is bound, refreshes quality and the limit only if XMPP is connected,
		 * then sets the call button from the service's connection status; with no service nothing
		 * changes.
		 */
		@Override
		public void onServiceReady() 
		{
			boolean connected = false;
			if( mboundService != null )
			{
				connected = mboundService.isXmppConnected(false);
				if( connected )
				{
					refreshQuality();
					requestLimitIfEmpty();
				}
			}
			if( mboundService != null )
				setCallButton(mboundService.connectionStatus,connected);
		}
		
		/**
		 * Runs on the UI thread. Connected enables the button, redraws the icon from the last
		 * estimate and restores the call action; otherwise the button is disabled and labelled
		 * connecting for status 0 or offline for any other.
		 */
		protected void setCallButton(final int connStatus, final boolean connected)
		{
			Logger.log(TAG," setButtonCall status " + connStatus + " authenticated " + connected);
			
			// Run on the UI thread if not in it
			runOnUiThread(new Runnable() 
			{ 
	            public void run() 
	            {
	    			if (callButton==null)
	    				callButton = (LinearLayout) findViewById(R.id.btn_call);
	    			if (callButtonLabel==null)
	    				callButtonLabel = (TextView) findViewById(R.id.btn_call_textview);

	    			if( connected ) 
	    			{
	    				showQualityStars(stunEstimate);
	    				callButton.setClickable(true);
	    				callButton.setBackgroundResource(R.drawable.btn_green2_light);
	    				callButtonLabel.setText(R.string.call);
	    				updateCallButtonAction();
	    			}
	    			else
	    			{
	    				// showQualityStars(0.0) overwrites stunEstimate; runOnUiThread called on
	    				// the UI thread runs at once, so the saved value is put back right after
	    				// and reappears on reconnect.
	    				final double lastEstimate = stunEstimate;
	    				showQualityStars(0.0);
	    				stunEstimate = lastEstimate;
	    				// change call button text based on connection status
	    				callButton.setClickable(false);
	    				if(connStatus == 0)
	    				{
	    					callButton.setBackgroundResource(R.drawable.btn_2_disabled_light);
	    					callButtonLabel.setText(R.string.keypad_button_call_connecting);
	    				}
	    				else
	    				{
	    					callButton.setBackgroundResource(R.drawable.btn_2_disabled_light);
	    					callButtonLabel.setText(R.string.keypad_button_call_offline);
	    				}
	    			}
	            }
			}); 
		}
		
		@Override 
		public void serviceConnectionStatus(int networkConnectionStatus, int connectionStatus) 
		{
			// Status values other than 1, -1 and 0 leave the button unchanged.
			Logger.log(TAG,"serviceConnectionStatus networkType " + networkConnectionStatus + " connectionStatus " + connectionStatus);
		    // 1: connected
		    if(connectionStatus == 1)
		    {
		        setCallButton(connectionStatus,true);
		        if (QualityHelper.isEnabled(getApplicationContext()))
		        {
					Logger.log(TAG,"serviceConnectionStatus refreshStars ");
					refreshQuality();
		        }
		        if(numberField == null)
					numberField = (EditText) findViewById(R.id.edittext_number);
				String phoneNumber = null;
				if(numberField != null && numberField.getText() != null)
					phoneNumber = numberField.getText().toString();
				Logger.log(TAG,"serviceConnectionStatus askMaximumCallSMS phoneNumber " + phoneNumber);
				requestLimitIfEmpty();
		    }
		    // -1: offline
		    else if (connectionStatus == -1)
		    {
		    	setCallButton(connectionStatus,false);
		    }
		    // 0: connecting
		    else if (connectionStatus == 0)
		    {
		    	setCallButton(connectionStatus,false);
		    }
		}
		
		/**
		 * A blank or missing label means no limit is shown yet; otherwise the current label stays
		 * and no request is sent.
		 */
		private void requestLimitIfEmpty()
		{
			if (limitText==null || TextUtils.isEmpty(limitText.getText()))
				requestMaxCallSms (null);
		}
		
		/**
		 * With no number given, the field text is validated; the request goes to the service only
		 * for mobile or fixed numbers, so text that toValidNumber rejects sends nothing.
		 */
		private void requestMaxCallSms (String number)
		{
			if (number==null)
				number = PhoneNumberHelper.toValidNumber(String.valueOf(numberField.getText()));
		
			boolean shouldAskLimit = number!=null && (PhoneNumberHelper.isMobileNumber(number) || PhoneNumberHelper.isFixedNumber(number));
			if (shouldAskLimit && mboundService!=null && number!=null)
				mboundService.requestEnergyForContact(number);
		}
		
		/**
		 * Removes the character before the cursor, e.g. 12345 with the cursor at 2 gives 1345 with
		 * the cursor at 1; with the cursor at the end the last character goes. A cursor at 0, an
		 * empty number or no field deletes nothing.
		 */
		private void deleteDigit(String number) 
		{
			if (number != null && number.length() > 0)
			{
				int cursorPosition = -1;
				String completePartStart = "";
				String completePartEnd = "";
				if(numberField != null)
					cursorPosition = numberField.getSelectionStart();
				
				if (cursorPosition>0)
				{
					if (cursorPosition == number.length())
						number = number.substring(0, number.length() - 1);
					else 
					{
						Logger.log(TAG,"cursorPosition 1 " + cursorPosition + " number " + number + " number.length() " + number.length());
						if(cursorPosition > 1)
							completePartStart = number.substring(0, cursorPosition - 1);
						if(number.length() > cursorPosition)
							completePartEnd = number.substring(cursorPosition, number.length());
						number = completePartStart + completePartEnd;
						Logger.log(TAG,"cursorPosition " + cursorPosition + " number1 " + completePartStart + "number2 " + completePartStart + " number " + number);
					}
					
					Logger.log(TAG,"cursorPosition " + cursorPosition + " number " + number + " number.length() " + number.length());
					numberField.setText(number);
					
					// set cursor position
					if (cursorPosition >= 0) 
					{
						if(numberField.getText() != null)
							numberField.setSelection(cursorPosition - 1);
					}
					else
					{
						if(numberField.getText() != null)
							numberField.setSelection(number.length(),	number.length());
					}
					
					// The cursor ends one place left of where it was, which is where the removed
					// character stood.
					cursorPosition = cursorPosition - 1;
					if (cursorPosition >= 0) 
					{
						if(numberField.getText() != null)
							numberField.setSelection(cursorPosition);
					}
					else
					{
						if(numberField.getText() != null)
							numberField.setSelection(number.length(),	number.length());
					}
				}
			}
		}
		
		/**
		 * Clears the draft flag so this number is not restored after onPause. Fixed diagnostic
		 * codes behave as in searchFriend; other text starting with * or # goes to the system
		 * dialer as USSD through a chooser that leaves out this app's packages; anything else is
		 * formatted and placed, after a confirm dialog when quality is bad or very_bad.
		 */
		private void callNumber(String number)
		{
			userEditedNumber=false;
			if(number.equals("*564228*"))
			{
				numberField.setText("");
				limitText.setText("");
				startActivity(new Intent(NewCallActivity.this, LogcatActivity.class));
			}
			else if(number.equals("378653383567377"))
			{
				ConfirmDialog dlg = new ConfirmDialog(	this,
														getString(R.string.sending_debuginfo_advice),
														getString(android.R.string.ok),
														getString(android.R.string.cancel),
														new OnClickListener() { public void onClick(View v)
														{
															numberField.setText("");
															limitText.setText("");
															DialogHelper.sendDebugInfo(NewCallActivity.this);
														}
														},
														null);
				dlg.setCancelable(true);
				dlg.setTitle(getString(R.string.sending_debuginfo_advice_title));
				dlg.show();
			}
	    	else if(number.equals("*78287*"))
	    	{
	    		numberField.setText("");
				limitText.setText("");
	    		FontLoader.getInstance(this).load(this);
	    	}
	    	else if (number.startsWith("*") || number.startsWith("#"))
	    	{
				Toast.makeText(this, getString(R.string.keypad_calling_ussd), Toast.LENGTH_LONG).show();
				// Uri.encode escapes # so it survives inside the tel: URI.
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+Uri.encode(number)));
				startActivity(createChooserExcluding(this, "com.cynolin", intent));
	    	}
	    	else
	    	{
				final String formatted = PhoneNumberHelper.formatForCall(this, number);
				if (signalQuality == SignalQuality.very_bad || signalQuality == SignalQuality.bad)
				{
					View.OnClickListener ok = new OnClickListener()
					{
						public void onClick(View v)
						{
							placeCall(formatted);
						}
					};
					showCallQualityWarning(this, ok);
				}
				else
					placeCall(formatted);
	    	}
		}
		
		/**
		 * Builds a chooser over every activity that handles target, skipping packages whose name
		 * starts with the prefix. Each kept package gets one copy of target pinned to it, so a
		 * package with several matching activities appears once. The first copy becomes the
		 * chooser's main intent and the rest go in as initial intents.
		 */
		public static Intent createChooserExcluding(Context context, String excludePackagePrefix, Intent target)
	    {
	        List<Intent> targetIntents = new ArrayList<Intent>();
	        List<String> targetPackages = new ArrayList<String>();
	        PackageManager pm = context.getPackageManager();
	        List<ResolveInfo> app_list = pm.queryIntentActivities(target, PackageManager.MATCH_DEFAULT_ONLY);
	        for (ResolveInfo entryInfo : app_list)
	        {
	            String targetApkName = entryInfo.activityInfo.packageName;
	            if (targetApkName != null && !targetApkName.startsWith(excludePackagePrefix))
	            {
	                Intent intent = new Intent(target);
	                intent.setPackage(targetApkName);
	                if (!targetPackages.contains(targetApkName))
	                {
	                    targetPackages.add(targetApkName);
	                    targetIntents.add(intent);
	                }
	            }
	        }
	        Intent chooserIntent = Intent.createChooser(targetIntents.remove(0), null);
	        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[0]));
	        return chooserIntent;
	    }
		
		private void placeCall(final String durationText)
		{
			// Without a record from the remaining-minutes lookup, a progress dialog is shown and
			// the lookup is asked again, since the last one may have failed; textWatcher's
			// onSuccess places the call once the record arrives and onError ends the wait. A
			// number too short or invalid for a lookup shows no dialog. The null check keeps
			// this to one dialog at a time.
			if (callInfo!=null)
			{
				// Calls with the record from the lookup, handing the helper the bound service too.
				CallSelectionHelper callSelectionHelper = new CallSelectionHelper(NewCallActivity.this, mboundService);
				callSelectionHelper.call(callInfo);
			}
			else if(progressDialog == null && numberField.length() > 4 && PhoneNumberHelper.toValidNumber(String.valueOf(numberField.getText())) != null)
			{
				progressDialog = new ProgressDialog(NewCallActivity.this);
				progressDialog.setMessage(getString(R.string.loading)); 
				progressDialog.show();
				textWatcher.afterTextChanged(numberField.getText());
			} 
		}
		
		/**
		 * Non-cancelable confirm dialog: Call runs the given listener, Cancel does nothing.
		 */
		private void showCallQualityWarning(Context context, View.OnClickListener call)
		{
			OnClickListener cancel = new View.OnClickListener() { @Override public void onClick(View v){} };
			ConfirmDialog dlg = new ConfirmDialog(	context,
													context.getString(R.string.s001_calidad_down_text),
													context.getString(R.string.call),
													context.getString(R.string.cancel),
													call,
													cancel);
			dlg.setCancelable(false);
			dlg.setTitle(context.getString(R.string.s0086custom_call_dialog_titulo));
			dlg.show();
		}

		/**
		 * On error shows TopupHelper's message; on success the code followed by the message
		 * formatted with the credits, e.g. 5 credits reads 5.0. String.valueOf never returns null,
		 * so the plain success text appears only when voucherCode is null.
		 */
		@Override
		public void redeemVouchersResult(boolean error, int errorCode, String voucherCode, float credits)
		{
			Logger.log(TAG,"redeemVouchersResult hasError " + error + " errorCode " + errorCode + " codeSent " + voucherCode + " energyWin " + credits);
			// Show Dialog
			String msg = null;
			if(error == true)
			{
				msg = TopupHelper.errorMessage(this, errorCode, voucherCode);
			}
			else
			{
				String cr = String.valueOf(credits);
				if(cr != null && voucherCode != null)
					msg = voucherCode + " " + String.format(getString(	R.string.s006_redeem_energy_voucher_screen_screen_voucher_redeemed_code_energy), cr );
				else
					msg = getString(R.string.s006_redeem_energy_voucher_screen_screen_voucher_redeemed_ok);
			}
			
			DialogHelper.showDialog(this, getString(R.string.s002_common_utils_information), -1, msg, getString(android.R.string.ok), null, null, null, false, false);
		}
		
		/**
		 * Follows a contact created through insertToContacts: deletes the ContactDatabase record
		 * with the new id off the UI thread, then on the UI thread starts a DataSyncThread if the
		 * service is bound.
		 */
		private class RecordSyncTask extends AsyncTask<Long, Void, Void>
		{
			@Override
			protected Void doInBackground(Long... params)
			{
				return saveAndSyncRecord(params);
			}

			@Override
			protected void onPostExecute( Void result )
			{
				onRecordSaved(result);
			}

			protected Void saveAndSyncRecord(Long... params)
			{
				final long id = params[0];
	            ArrayList<Long> list = new ArrayList<Long>(1);
	            ContactDatabase contactDatabase = ContactDatabase.getInstance(NewCallActivity.this);
	            list.add(id);
				contactDatabase.deleteRecords(list);
				return null;
			}

			protected void onRecordSaved( Void result )
			{
				if(mboundService != null)
					new DataSyncThread(mboundService, true, false).start();
			}
		}


		
		/**
		 * Builds the new text from enteredNumber and pressedText and writes it to the field. With
		 * text present, the key is inserted into the field's Editable at cursorStart, which
		 * changes the field at once; an empty number just becomes the key. The cursor goes right
		 * after the key, e.g. cursor 0 on 89 and key 7 gives 789 with the cursor at 1.
		 */
		private void appendDigit()
		{
			if (enteredNumber!=null && enteredNumber.trim().length()>0)
			{
				if (cursorStart>=0 && numberField!=null && !TextUtils.isEmpty(numberField.getText()))
				{
					Editable newNumber = numberField.getText().insert(cursorStart, pressedText);
					if (newNumber!=null)
						enteredNumber = newNumber.toString();
				}
				else
					enteredNumber += pressedText;
			}
			else
				enteredNumber = pressedText;
			
			Logger.log(TAG,"cursorPosition " + cursorStart + " cursorEndPosition "+ cursorEnd  +" number " + enteredNumber + " num_text "+ pressedText + " longclick " + suppressClick);
			numberField.setText(enteredNumber);
			if (cursorStart >= 0) 
			{
				// set cursor position
				if (numberField!=null && !TextUtils.isEmpty(numberField.getText()) && enteredNumber.length()>=cursorStart+1)
					numberField.setSelection(cursorStart + 1);
				else
					numberField.setSelection(cursorStart);
			}
			else
			{
				if(numberField.getText() != null && enteredNumber.length()>0)
					numberField.setSelection( enteredNumber.length() );
			}
		}
		
		/**
		 * DTMFUtil.dial can throw InterruptedException, so it may wait; a new thread per key keeps
		 * the UI thread free, and an interruption only prints the trace.
		 */
		private void dialDtmf(final String digits)
		{
			// Play the tones on a secondary thread
	    	new Thread(new Runnable() 
	    	{
				public void run() 
				{
					try 
					{
						DTMFUtil.dial(digits);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
				}
	    	}).start();
		}
		
		/**
		 * Registered in onCreate and unregistered in onDestroy.
		 */
		CallBroadcastReceiver callReceiver = new CallBroadcastReceiver();
		
		/**
		 * Acts only on the call receiver action. ACEPTA, CUELGA, ERROR and CALL_CALLCRASH refresh
		 * the call button's action; INFO, CALL_REDIRECT, unknown and missing types change nothing.
		 */
		public class CallBroadcastReceiver extends BroadcastReceiver 
		{
				@Override
				public void onReceive(Context context, Intent intent) 
				{
					if( intent.getAction().compareTo("com.cynolin.receivers.callreceiver") == 0 )
					{
						String type = intent.getStringExtra("com.cynolin.receivers.callreceiver.TYPE");
						if (type!=null)
						{
							if (type.compareTo("com.cynolin.receivers.callreceiver.ACEPTA") == 0)
							{
								updateCallButtonAction();
							}
							else if (type.compareTo("com.cynolin.receivers.callreceiver.CUELGA") == 0)
							{
								updateCallButtonAction();
							}
							else if (type.compareTo("com.cynolin.receivers.callreceiver.INFO") == 0)
							{
								
							}
							else if (type.compareTo("com.cynolin.receivers.callreceiver.ERROR") == 0)
							{
								updateCallButtonAction();
							}
							else if (type.compareTo("com.cynolin.receivers.callreceiver.CALL_REDIRECT") == 0)
							{
							}
							else if (type.compareTo("com.cynolin.receivers.callreceiver.CALL_CALLCRASH") == 0)
							{
								updateCallButtonAction();
							}
						}
					}
				}
		}
}
