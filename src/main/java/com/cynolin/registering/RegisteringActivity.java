/*
 * Runs phone-number registration. The user picks a country from a server-supplied list and types a
 * number; the number is put into international form, confirmed in a dialog, and then verified.
 * Verification first asks the server to ring the number, then waits on a countdown for an
 * incoming-call broadcast. If no call arrives, the ringing request fails, or the device has no
 * SIM, it falls back to requesting an SMS code, which the user types or an SMS receiver fills in.
 * Each server reply comes back as a broadcast to one receiver that dispatches on the action string
 * given to each HttpRequestTask. The shared profile, fullPhone and countryIndex connect the steps,
 * so a country must be selected before any verification request runs.
 */
package com.cynolin.registering;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crittercism.app.Crittercism;
import com.cynolin.BaseActivity2;
import com.cynolin.R;
import com.cynolin.CynolinApplication;
import com.cynolin.network.PendingTaskQueue;
import com.cynolin.network.ServerRequest;
import com.cynolin.datatypes.AuthToken;
import com.cynolin.datatypes.CountryV2;
import com.cynolin.datatypes.UserProfile;
import com.cynolin.receivers.SmsEventHub;
import com.cynolin.receivers.SmsReceiver;
import com.cynolin.startup.AppUtils;
import com.cynolin.utils.ErrorReport;
import com.cynolin.utils.HttpRequestTask;
import com.cynolin.utils.Logger;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisteringActivity extends BaseActivity2{
	
	/**
	 * Number-entry field; its trimmed text plus the selected country's prefix is what formatPhone
	 * turns into fullPhone.
	 */
	EditText phoneField;
	/**
	 * Last text seen by the text watcher, or the SIM line number set by fillSpinner; setupLayout
	 * puts it back into the field when it is not null.
	 */
	String typedPhone;
	TextView countrySpinner;		
	Button continueButton;
	/**
	 * Null until the server list is parsed in handleCountries; countryIndex and spinnerSelection
	 * are positions in this list.
	 */
	ArrayList<CountryV2> countries;
	/**
	 * Parallel to countries, one "Name (prefix)" label per entry, used as the items of the country
	 * chooser dialog.
	 */
	CharSequence[] countryNames;
	UserProfile profile = null;
	ProgressDialog progressDialog = null;
	/**
	 * -1 means nothing chosen yet; fillSpinner turns it into 0 so the first country is
	 * preselected.
	 */
	public int spinnerSelection = -1;	  
	/**
	 * Set only by selectCountry and -1 until then; the text watcher keeps Continue disabled while
	 * it is -1, which keeps every countries.get(countryIndex) call from running before a country
	 * is chosen.
	 */
	int countryIndex = -1;
	boolean whyDialogOpen = false;
	boolean noticeDismissed = false;
	
	TextView callPhoneText = null;
	TextView smsPhoneText = null;
	ProgressBar callProgress = null;
	/**
	 * Set by codeHandler when an SMS code is captured; the SMS countdown's finish shows the
	 * request-again link only while this is still null.
	 */
	String confirmationCode = null;
	ProgressBar smsProgress = null;
	ProgressBar spinnerProgress = null;
	TextView titleText = null;
	EditText codeField = null;
	Button nextButton = null;
	Button confirmButton = null;
	String simCountryIso;
	/**
	 * Caller number taken from the incoming-call broadcast and sent as system_phone; cleared when
	 * a call registration reply carries an error.
	 */
	String systemPhone = null;
	/**
	 * International form of the entered number; submitPhone always rebuilds it, and the other
	 * methods compute it only when it is still null.
	 */
	String fullPhone = null;
	private boolean dtmfCall = false;
	/**
	 * Call-wait countdown started from the ringing reply; onDestroy cancels it.
	 */
	private CountDownTimer countdownTimer = null; 
	/**
	 * Five-minute SMS-wait countdown; a new SMS code reply cancels the old one before starting
	 * another.
	 */
	private CountDownTimer smsCountdownTimer = null;
	/**
	 * Comes from an intent extra; when true, the call-verification paths go straight to SMS
	 * instead of requesting a ringing call.
	 */
	private boolean deviceWithoutSim = false;
	private boolean tooManyRequests = false;
	/**
	 * 0 while verifying by call, 2 after the flow switches to SMS in showCallFailedRetry; it
	 * decides what the Next button does and which extras go to NickNameActivity.
	 */
	private int confirmationType = 0;
	/**
	 * Set once a call registration request has been sent, so the countdown's finish does not send
	 * a second one.
	 */
	private boolean callRegistered = false;
	/**
	 * Once true, later incoming-call broadcasts are ignored, so a late call cannot start call
	 * registration during the SMS flow. It is set even when the SMS request could not be sent for
	 * lack of network.
	 */
	private boolean smsRequested = false;
	/**
	 * Created and registered only on the first SMS-code reply, so it stays null on the pure call
	 * path; onDestroy and finishRegistration unregister it inside a try.
	 */
	SmsReceiver smsReceiver = null;
	
	@Override
	protected void onResume() {
		super.onResume();
		
	}

	/**
	 * Reads the no-SIM flag from the launching intent, takes the shared profile and the SIM
	 * country ISO, starts the country download if needed, and builds the entry layout. The
	 * download is asynchronous, and its reply is handled later by countriesHandler on the main
	 * thread, after setupLayout has created the views that fillSpinner needs.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		ScreenName = "Verification via call STARTED";
		super.onCreate(icicle);
		if ( getIntent()!=null && getIntent().getExtras() != null){
			deviceWithoutSim = getIntent().getExtras().getBoolean("com.cynolin.registering.DEVICE_WITHOUT_SIM",false);
		}
		profile = CynolinApplication.getApplication().profile;
		TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		// This can be an empty string without a SIM; setupLayout then falls back to the locale's
		// country for the terms text.
		simCountryIso = tm.getSimCountryIso();
		if (countries == null){
			loadCountries();
		}
		setupLayout();
	}

	/**
	 * Starts a PendingTaskQueue thread at maximum priority, then switches the screen from number
	 * entry to the waiting-for-call panel and binds its views. The Next button is wired per
	 * confirmationType: with 0 it finishes once the profile is registered and otherwise retries
	 * call registration; with 2 it submits the SMS code. Both panels then show the formatted
	 * number.
	 */
	private void initViews() {
		Logger.log("Parlo", "button_next SyncThread  ");
		PendingTaskQueue syncT = new PendingTaskQueue(this, null, null, false, true);
		syncT.setPriority(Thread.MAX_PRIORITY);
		syncT.start();
	
		findViewById (R.id.getting_number).setVisibility(View.GONE);
		findViewById (R.id.waiting_call).setVisibility(View.VISIBLE);
		
		callPhoneText = (TextView)findViewById(R.id.textView_phone);
		smsPhoneText = (TextView)findViewById(R.id.textView_phone_sms);
		callProgress = (ProgressBar)findViewById(R.id.progressBar_waitingCall);
		spinnerProgress = (ProgressBar)findViewById(R.id.progressBar_spinner);
		codeField = (EditText)findViewById(R.id.confirmation_code_number);
		nextButton = (Button)findViewById(R.id.button_next);
		nextButton.setOnClickListener(new View.OnClickListener(){
			public void onClick (View v) {
				switch (confirmationType) {
				case 0:
					if (profile == null || profile.isRegistered() ) {
						finishRegistration(profile.getPremiumAvailable());
					} else {
						registerByCall();
					}
					break;
				case 2:
					registerBySms();
					break;
				default:
					break;
				}
			}
		});
		confirmButton = (Button)findViewById(R.id.confirmation_continue);
		confirmButton.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				registerBySms();
			}
		});
		// fullPhone is normally already set by submitPhone; the fallback rebuilds it from the
		// field and the selected country's prefix.
		if (fullPhone == null){
			fullPhone = formatPhone(countries.get(countryIndex).getPrefix(), phoneField.getText().toString().trim());
		}
		callPhoneText.setText(fullPhone);
		smsPhoneText.setText(fullPhone);		
	}

	/**
	 * Acts only after a successful reply has marked the profile registered. It swaps the waiting
	 * message for the congratulation panel and enables Next, which then calls finishRegistration
	 * because confirmationType is still 0.
	 */
	private void showCallVerified(){
		if ( profile != null && profile.isRegistered()) {
			localyticsSession.a("Verification via call SUCCESS");
			findViewById(R.id.waiting_message).setVisibility(View.GONE);
			findViewById(R.id.congrats_message).setVisibility(View.VISIBLE);
			findViewById(R.id.button_next).setVisibility(View.VISIBLE);
			
			findViewById(R.id.sms_confirmation).setVisibility(View.GONE);
			nextButton.setEnabled(true);
		}
	}
	
	/**
	 * Sends the number and the captured caller number to the ringing registration endpoint; the
	 * reply arrives as REGISTERBYCALL, or as ERRORACTION_REGISTERBYCALL on failure. A device
	 * without a SIM is sent to registerBySms instead, and an already registered profile just shows
	 * the verified panel.
	 */
	private void registerByCall() {
		Logger.log("RegisteringActivity","RegisteringActivity registerByCall phone "+fullPhone +" phoneProfile.isRegistered() "+profile.isRegistered());
		if (profile != null && !profile.isRegistered() ){
			 Hashtable<String, String> values = new Hashtable<String, String>();
			if (!deviceWithoutSim) {
				 if (!AppUtils.isNetworkAvailable(this.getApplicationContext())) {
						// Offline: the profile is saved as unverified and a retry dialog is shown
						// whose button calls this method again.
						profile.setVerified(false);
						profile.save(this);
						AppUtils.showRetryDialog(this,
								getString(R.string.s011_confirmation_code_screen_internet_connection_not_available),
								new View.OnClickListener() {
									public void onClick(View v) {
										registerByCall();
									}
								});
						StringBuffer buffer = new StringBuffer();
						buffer.append("No internet connection");
						Logger.log(getLocalClassName(), buffer.toString());
						Crittercism.b(new ErrorReport(buffer.toString()));
					} else {
					if (fullPhone == null){
						fullPhone = formatPhone(countries.get(countryIndex).getPrefix(), phoneField.getText().toString().trim());
					}
					values.put("phone", fullPhone);
					values.put("system_phone", systemPhone);
					// Set before the reply comes back, so a countdown that ends while the request
					// is still in flight does not register a second time.
					callRegistered = true;
					HttpRequestTask httpR = new HttpRequestTask();
					httpR.execute(this.getApplicationContext(), "https://api.parlo.example/register/user_ringing", values, "com.cynolin.registering.REGISTERBYCALL", "com.cynolin.registering.ERRORACTION_REGISTERBYCALL");
				} 
			} else registerBySms();
			Logger.log("RegisteringActivity","RegisteringActivity registerByCall phone "+fullPhone);
		} else {
			showCallVerified();
		}
	}
	
	/**
	 * Needs a non-empty code in codeField. It posts the phone, the encoded device id and the code,
	 * and the reply arrives as REGISTERBYSMS, or as ERRORACTION_CODE_SMS on failure. Offline, it
	 * saves the profile unverified and offers a retry that runs this method again.
	 */
	private void registerBySms() {
		if ( codeField != null && codeField.getText() != null && codeField.getText().toString().length() > 0 ) {
			if (!AppUtils.isNetworkAvailable(this.getApplicationContext())) {
				profile.setVerified(false);
				profile.save(this);
				AppUtils.showRetryDialog(this, getString(R.string.s011_confirmation_code_screen_internet_connection_not_available),
						new View.OnClickListener() {
							public void onClick(View v) {
								registerBySms();
							}
						});
				
				StringBuffer buffer = new StringBuffer();
				buffer.append("No internet connection");
				Logger.log(getLocalClassName(), buffer.toString());
				Crittercism.b(new ErrorReport(buffer.toString()));
			} else {
				localyticsSession.a("Confirmation code entered, Next pressed");
				Hashtable<String, String> values = new Hashtable<String, String>();
				if (fullPhone == null){
					fullPhone = formatPhone(countries.get(countryIndex).getPrefix(), phoneField.getText().toString().trim());
				}
				values.put("phone", fullPhone);
				values.put("device_id", AppUtils.encodeId(AppUtils.getDeviceId(this.getApplicationContext())));
				values.put("code", codeField.getText().toString());
				new HttpRequestTask().execute(this.getApplicationContext(), "https://api.parlo.example/register/user", values, "com.cynolin.registering.REGISTERBYSMS", "com.cynolin.registering.ERRORACTION_CODE_SMS");
			}
			Logger.log("RegisteringActivity","RegisteringActivity registerBySMS phone "+fullPhone);
		} else {
			// Empty or missing code: the profile is saved as unverified and a no-code message is
			// shown, without any request.
			profile.setVerified(false);
			profile.save(this);
			AppUtils.showMessage(RegisteringActivity.this,R.string.s017_confirmation_code_screen_no_code_error);
		}
	}
	
	/**
	 * Maps a server error code to a message and shows it in an error dialog. -1 is the
	 * no-connection message and is also what callers pass when the reply had no parsable error; 9,
	 * 8, 1 and 11 have their own texts; any other code shows the generic text with the number,
	 * e.g. 42 gives the unexpected-error text followed by " 42". The profile is only marked
	 * unverified here; callers save it. Any exception is printed and swallowed.
	 */
	private void showCodeError(int errCode) {
		try {
			String errorStr = null;
			profile.setVerified(false);
			switch (errCode) {
				case -1:
					errorStr = getString(R.string.s011_confirmation_code_screen_internet_connection_not_available);
					break;
				case 9:
					errorStr = getString(R.string.s004_confirmation_code_screen_invalid_code);
					break;
				case 8:
					errorStr = getString(R.string.s007_welcome_screen_too_much_req_codes);
					break;
				case 1:
					errorStr = getString(R.string.s009_confirmation_code_screen_invalid_format);
					break;
				case 11:
					errorStr = getString(R.string.s024_confirmation_code_screen_unknown_phone_error);
					break;
				default:
					errorStr = getString(R.string.s016_confirmation_code_screen_unexpected_error) + " " + errCode;
					break;
			}
			if ( errorStr != null ) {
				AppUtils.showErrorDialog(this, errorStr);
			}
		} catch (Exception e) {
			System.err.println("Error al testear el telefono. " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Runs after the user confirms the number. initViews comes first because startCallVerification
	 * uses the progress bars and Next button it binds. The receiver is registered before the first
	 * request is sent, so no reply broadcast is missed.
	 */
	private void startRegistration() {
		initViews();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cynolin.callinterceptor.INCOMINGCALL");
		filter.addAction("com.cynolin.registering.TIMEOUTFORCALL");
		filter.addAction("com.cynolin.registering.CONFCODESMS");
		filter.addAction("com.cynolin.registering.REGISTERBYCALL");
		filter.addAction("com.cynolin.registering.REGISTERBYCALLDTMF");
		filter.addAction("com.cynolin.registering.REGISTERBYSMS");
		filter.addAction("com.cynolin.registering.TIMEOUTFORCALL_ERROR");
		filter.addAction("com.cynolin.registering.ERRORACTION_CODE_SMS");
		filter.addAction("com.cynolin.registering.ERRORACTION_REGISTERBYCALL");
		this.registerReceiver(actionReceiver, filter);
		startCallVerification();
	}
	
	/**
	 * Switches the flow to SMS: confirmationType becomes 2, so Next and Confirm submit the code.
	 * The dialog, skipped when the activity is finishing, shows the number and offers an SMS
	 * verification that calls requestSmsCode.
	 */
	private void showCallFailedRetry() {
		localyticsSession.a("Verification via call ERROR - Try via SMS");
		confirmationType = 2;
		if (fullPhone == null){
			fullPhone = formatPhone(countries.get(countryIndex).getPrefix(), phoneField.getText().toString().trim());
		}
		boolean isFinishing = this.isFinishing();
		if (!isFinishing) {
			AppUtils.showActionDialog(
					this, 
					String.format(getString(R.string.activity_registering_retrypopup_text), fullPhone), 
					getString(R.string.s027_confirmation_code_screen_need_help_dialog_verify_sms), 
					null, new View.OnClickListener() {
						
						public void onClick(View v) {
							tooManyRequests = true;
							requestSmsCode();
						}
					},
					null, 
					false);
		}
	}
	
	/**
	 * Shows the SMS wait bar with a 300000 ms (five-minute) range and asks the server to send a
	 * code to the phone for the profile's country id. A CONFCODESMS reply starts the countdown and
	 * SMS listener, and errors arrive as TIMEOUTFORCALL_ERROR. Offline, it saves the profile
	 * unverified and offers a retry of this method.
	 */
	private void requestSmsCode() {
		smsProgress = (ProgressBar)findViewById(R.id.progressBar_waitingSMS);
		findViewById(R.id.confirmation_request).setVisibility(View.GONE);
		smsProgress.setVisibility(View.VISIBLE);
		smsProgress.setMax(300000);
		smsProgress.setProgress(0);
		
		smsRequested = true;
		if (!AppUtils.isNetworkAvailable(this.getApplicationContext())) {
			profile.setVerified(false);
			profile.save(this);
			AppUtils.showRetryDialog(this, getString(R.string.s011_confirmation_code_screen_internet_connection_not_available),
	   				new View.OnClickListener() {
						public void onClick(View v) {
					   		requestSmsCode();
						}
	   				});
			
			StringBuffer buffer = new StringBuffer();
			buffer.append("No internet connection");
			Logger.log(getLocalClassName(), buffer.toString());
			Crittercism.b(new ErrorReport(buffer.toString()));
		} else {
			localyticsSession.a("Confirmation code requested");
			Hashtable<String, String> values = new Hashtable<String, String>();
			if (fullPhone == null){
				fullPhone = formatPhone(countries.get(countryIndex).getPrefix(), phoneField.getText().toString().trim());
			}
			Logger.log("RegisteringActivity","RegisteringActivity requestSMSConfirmation phone "+fullPhone);
			values.put("phone", fullPhone);
			values.put("country_id", profile.getCountryId());
			new HttpRequestTask().execute(this.getApplicationContext(), "https://api.parlo.example/register/phone_verification", values, "com.cynolin.registering.CONFCODESMS", "com.cynolin.registering.TIMEOUTFORCALL_ERROR");
			
			// Switches straight to the SMS-entry panel without waiting for the reply, so the code
			// field is usable at once.
			findViewById(R.id.waiting_message).setVisibility(View.GONE);
			findViewById(R.id.sms_confirmation).setVisibility(View.VISIBLE);
			findViewById(R.id.button_next).setVisibility(View.GONE);
			findViewById(R.id.congrats_message).setVisibility(View.GONE);
			findViewById(R.id.confirmation_request).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Asks the server to ring the number and keeps Next disabled until verification succeeds. The
	 * TIMEOUTFORCALL reply carries the wait_time that starts the call countdown. Without a SIM it
	 * goes straight to requestSmsCode. Offline, it saves the profile unverified and offers a retry
	 * of this method.
	 */
	private void startCallVerification() {
		spinnerProgress.setVisibility(View.VISIBLE);
		callProgress.setVisibility(View.INVISIBLE);
		nextButton.setEnabled(false);

		if (fullPhone == null){
			fullPhone = formatPhone(countries.get(countryIndex).getPrefix(), phoneField.getText().toString().trim());
		}
		Hashtable<String, String> values = new Hashtable<String, String>();
		values.put("phone", fullPhone);
		values.put("device_id", AppUtils.encodeId(AppUtils.getDeviceId(this.getApplicationContext())));
		values.put("country", profile.getCountryId());
		if (!deviceWithoutSim) {
			if (!AppUtils.isNetworkAvailable(this.getApplicationContext())) {
				profile.setVerified(false);
				profile.save(this);
				AppUtils.showRetryDialog(
						this,
						getString(R.string.s011_confirmation_code_screen_internet_connection_not_available),
						new View.OnClickListener() {
							public void onClick(View v) {
								startCallVerification();
							}
						});
				
				StringBuffer buffer = new StringBuffer();
				buffer.append("No internet connection");
				Logger.log(getLocalClassName(), buffer.toString());
				Crittercism.b(new ErrorReport(buffer.toString()));
			} else {
				
				new HttpRequestTask().execute(this.getApplicationContext(), "https://api.parlo.example/register/ringing_call_confirmation", values, "com.cynolin.registering.TIMEOUTFORCALL", "com.cynolin.registering.TIMEOUTFORCALL_ERROR");
			}
		}
		else requestSmsCode();
	}


	/**
	 * Back is ignored, so the user cannot leave the screen with the back key in the middle of
	 * verification.
	 */
	@Override
	public void onBackPressed(){}
	/**
	 * Cancels both countdowns so their ticks stop touching views of a destroyed activity. Each
	 * receiver is unregistered in its own try, because it may already have been unregistered by
	 * finishRegistration or never registered.
	 */
	@Override
	public void onDestroy() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
		if (smsCountdownTimer != null) {
			smsCountdownTimer.cancel();
		}
		try {
			unregisterReceiver(actionReceiver);
		} catch (Exception e){}
	
		try {
			unregisterReceiver(smsReceiver);
		} catch (Exception e){}
		super.onDestroy();
	}

	/**
	 * Marks the profile verified and no longer pending, saves it, and unregisters both receivers
	 * so no further replies are handled. It moves on only when the profile is registered.
	 * NickNameActivity gets the confirmation type, premium flag, no-SIM flag and prefix, plus what
	 * was used to verify: phone and caller number for a call (0), or phone, device id and typed
	 * code for SMS (2). The activity flags keep the new screen out of history and clear activities
	 * above it, and finish closes this one.
	 */
	private void finishRegistration(boolean premiumAvailable) {
		profile.setRegistrationPending(false);
		profile.setVerified(true);
		profile.save(this);
		profile.setPhone(fullPhone);
		try {
			unregisterReceiver(actionReceiver);
		} catch (Exception e) { }
		try {
			unregisterReceiver(smsReceiver);
		} catch (Exception e) { }
		if (profile.isRegistered()) {
			Intent nickNameIntent = new Intent(RegisteringActivity.this, NickNameActivity.class);
			nickNameIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			nickNameIntent.putExtra("confirmationType", confirmationType);
			nickNameIntent.putExtra("premiumAvailable", premiumAvailable);
			nickNameIntent.putExtra("device_without_sim", deviceWithoutSim);
			nickNameIntent.putExtra("prefix",countries.get(countryIndex).getPrefix());
			switch(confirmationType) {
			case 0:
				nickNameIntent.putExtra("phone", fullPhone);
				nickNameIntent.putExtra("system_phone", systemPhone);
				break;
			case 2:
				nickNameIntent.putExtra("phone", fullPhone);
				nickNameIntent.putExtra("device_id", AppUtils.encodeId(AppUtils.getDeviceId(this.getApplicationContext())));
				nickNameIntent.putExtra("code", codeField.getText().toString());
				break;
			default:
				break;
			}
			Logger.log("Registering Activity","RegisteringActivity endProcess Intent NickNameActivity confirmationType  "+confirmationType +" premiumAvailable "+premiumAvailable +
					"device_without_sim "+deviceWithoutSim+" phone "+fullPhone);
			startActivity(nickNameIntent);
			finish();
		}
	}
	
	/**
	 * Single dispatcher for every reply and event of the flow. Each block tests its own action,
	 * and an intent has exactly one action, so at most one block runs. Server replies carry their
	 * JSON body in the HttpRequestTask_response extra.
	 */
	private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			// Takes the caller number from the broadcast and tries call registration, unless the
			// SMS flow has already been requested.
			if (intent.getAction().equals("com.cynolin.callinterceptor.INCOMINGCALL")) {// a call was detected
				if (extras != null){
					Logger.log("RegisteringActivity",
							"RegisteringActivity INCOMINGCALL_ACTION --> registerByCall -- > registeringBySMS " +smsRequested);
					if ( !smsRequested ) {
						systemPhone = extras.getString("phone");
						registerByCall();
					}
				}
			}
			// Reply to the ringing request. wait_time is read as an integer string and used as
			// milliseconds, both as the countdown length and as the bar's maximum; e.g. "30000"
			// gives a 30-second countdown ticking once a second while the bar drains from 30000. A
			// missing, zero or unparsable value falls back to SMS.
			if (intent.getAction().equals("com.cynolin.registering.TIMEOUTFORCALL")) {
				int wait_time = 0;
				if (extras != null){
					try {
						JSONObject jsonObject = new JSONObject(extras.getString("com.cynolin.utils.HttpRequestTask_response"));
						if (jsonObject.has("wait_time")) {
							String waitTimeStr = jsonObject.getString("wait_time");							
							wait_time = Integer.valueOf(waitTimeStr);
						}
					} catch (NumberFormatException e1) {
						showCallFailedRetry();
						e1.printStackTrace();
					} catch (JSONException e1) {
						showCallFailedRetry();
						e1.printStackTrace();
					}
					if (wait_time > 0){
						spinnerProgress.setVisibility(View.GONE);
						titleText = (TextView)findViewById(R.id.title_screen);
						if (titleText != null) {
							titleText.setText(R.string.activity_registering_phone_by_call_tittle);
						}
						
						callProgress.setVisibility(View.VISIBLE);
						callProgress.setMax(wait_time);
						callProgress.setProgress(0);
						countdownTimer = new CountDownTimer(wait_time, 1000) {

						     public void onTick(long millisUntilFinished) {
						    	   // The bar is set to the remaining milliseconds, so it shrinks
						    	   // to the left.
						    	   callProgress.setProgress((int)millisUntilFinished);
						    	   // without a SIM card the login is polled every five seconds
						    	   if (deviceWithoutSim &&  (int) (millisUntilFinished/ 1000) % 5 == 0) {
							     			if (!AppUtils.isNetworkAvailable(getApplicationContext())) {
												profile.setVerified(false);
												profile.save(RegisteringActivity.this);
												AppUtils.showRetryDialog(
														RegisteringActivity.this,
														getString(R.string.s011_confirmation_code_screen_internet_connection_not_available),
														new View.OnClickListener() {
															public void onClick(View v) {
																startCallVerification();
															}
														});
												StringBuffer buffer = new StringBuffer();
												buffer.append("No internet connection");
												Logger.log(getLocalClassName(), buffer.toString());
												Crittercism.b(new ErrorReport(buffer.toString()));
											} else {
									   			Hashtable<String, String> values = new Hashtable<String, String>();
									   			if (fullPhone == null){
									   				fullPhone = formatPhone(countries.get(countryIndex).getPrefix(), phoneField.getText().toString().trim());
									   			}
									   			values.put("phone", fullPhone);
									   			values.put("device_id", AppUtils.encodeId(AppUtils.getDeviceId(getApplicationContext())));
									   			values.put("family", "Android");
									   			values.put("so", Build.VERSION.RELEASE);
									   			values.put("model", Build.MODEL);
									   			values.put("version", getAppVersion());
									   			new HttpRequestTask().execute(getApplicationContext(), "https://api.parlo.example/user/login", values, "com.cynolin.registering.REGISTERBYCALLDTMF", null);
								   			}
						    	   		}
						     }

						     // When time runs out, a captured caller number means registration is
						     // sent now if it has not been sent already; with no call seen, the
						     // flow falls back to SMS.
						     public void onFinish() {
						    	 callProgress.setProgress(0);
						    	 if (systemPhone != null){
						    		 Logger.log("RegisteringActivity","RegisteringActivity onFinish --> registerByCall registeringByCall "+callRegistered);
						    		 if ( !callRegistered ) {
										   registerByCall();
								   }
								 
						    	 } else 
						    		 showCallFailedRetry();
						     }
						  }.start();
					} else {
						showCallFailedRetry();
					}
				}
			}
			// The code check failed. The error code comes from the reply's "error" field and stays
			// -1 when that field is missing or not a number. Without extras no dialog is shown,
			// but the profile is still saved unverified.
			if (intent.getAction().equals("com.cynolin.registering.ERRORACTION_CODE_SMS")) {
				
				int errCode=-1;
				
				Logger.log("RegisteringActivity","RegisteringActivity ERRORACTION_CODE_SMS --> extras "+extras);
				if (extras != null) {
					//SMS confirmation check
					try {
						JSONObject jsonObject = new JSONObject(extras.getString("com.cynolin.utils.HttpRequestTask_response"));
						
						if (jsonObject.has("error")) {
							String errorStr = jsonObject.getString("error");
							errCode = Integer.valueOf(errorStr);
						}
					} catch (NumberFormatException e1) {
						e1.printStackTrace();
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					showCodeError(errCode);
				} 
				profile.setVerified(false);
				profile.save(RegisteringActivity.this);
			}
			// The call registration request failed, so the flow offers SMS instead.
			if (intent.getAction().equals("com.cynolin.registering.ERRORACTION_REGISTERBYCALL")) {
				showCallFailedRetry();
				
			}
			// Errors from the ringing request or the SMS-code request. Code 8 switches to the SMS
			// offer; anything else, including -1 when the body has no error field, shows the
			// generic error with that number.
			if (intent.getAction().equals("com.cynolin.registering.TIMEOUTFORCALL_ERROR") && extras != null) {
				int errCode = -1;
				try {
					JSONObject jsonObject = new JSONObject(extras.getString("com.cynolin.utils.HttpRequestTask_response"));
					
					if (jsonObject.has("error")) {
						String errorStr = jsonObject.getString("error");
						errCode = Integer.valueOf(errorStr);
					}
				} catch (NumberFormatException e1) {
					e1.printStackTrace();
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				if (errCode == 8) {
					tooManyRequests = true;
					showCallFailedRetry();
				} else {
					AppUtils.showErrorDialog(RegisteringActivity.this,
							getString(R.string.s016_confirmation_code_screen_unexpected_error) + " " + errCode);
				}
			}
			// The server has sent an SMS code. This shows the entry panel, starts a fresh
			// five-minute countdown that replaces any earlier one after a re-request, wires the
			// request-again link, and hands incoming codes to codeHandler. The SMS receiver is
			// created and registered only once.
			if (intent.getAction().equals("com.cynolin.registering.CONFCODESMS") && extras != null) {
				Logger.log("RegisteringActivity","RegisteringActivity ACTION_CONFCODESMS");
				findViewById(R.id.waiting_message).setVisibility(View.GONE);
				findViewById(R.id.sms_confirmation).setVisibility(View.VISIBLE);
				findViewById(R.id.button_next).setVisibility(View.GONE);
				findViewById(R.id.congrats_message).setVisibility(View.GONE);
				findViewById(R.id.confirmation_request).setVisibility(View.GONE);
				
				callProgress.setVisibility(View.GONE);
				smsProgress = (ProgressBar)findViewById(R.id.progressBar_waitingSMS);
				smsProgress.setVisibility(View.VISIBLE);
				smsProgress.setMax(300000);
				smsProgress.setProgress(0);
				if (smsCountdownTimer != null) {
					smsCountdownTimer.cancel();
				}
				smsCountdownTimer = new CountDownTimer(300000, 1000) {

				     public void onTick(long millisUntilFinished) {
				    	   smsProgress.setProgress((int)millisUntilFinished);
				     }

				     // If no code has been captured by the end, the request-again link is shown so
				     // the user can ask for a new SMS.
				     public void onFinish() {
				    	   smsProgress.setProgress(0);
				    	   if (confirmationCode == null) {
				    		   findViewById(R.id.confirmation_request).setVisibility(View.VISIBLE);
				    		   smsProgress.setVisibility(View.VISIBLE);
				    	   }
				     }
				  }.start();
				
				findViewById(R.id.confirmation_request).setOnClickListener(
						new View.OnClickListener(){
							public void onClick (View v) {
								Logger.log("RegisteringActivity","RegisteringActivity confirmation_request click");
								requestSmsCode();
							}
						});
				titleText = (TextView)findViewById(R.id.title_screen);
				if (titleText != null) {
					titleText.setText(R.string.activity_registering_phone_by_sms_tittle);
				}
				// the received SMS code is delivered to codeHandler
				SmsEventHub.getInstance().setHandler(codeHandler);
				if (smsReceiver == null) {
					smsReceiver = new SmsReceiver();
					registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
				}
			}
			// Registration replies from the call, SMS and DTMF paths. errCode stays -1 when there
			// is no "error" field, which marks success. An SMS reply with an error shows the code
			// error; an error on the other paths clears systemPhone, so the call countdown's
			// finish falls back to SMS. A non-numeric error or a malformed body also goes to the
			// SMS offer, even for SMS replies.
			if ((intent.getAction().equals("com.cynolin.registering.REGISTERBYCALL") || intent.getAction().equals("com.cynolin.registering.REGISTERBYSMS")
					|| intent.getAction().equals("com.cynolin.registering.REGISTERBYCALLDTMF"))
					&& extras != null) {
				try {
				JSONObject jsonObject = new JSONObject(extras.getString("com.cynolin.utils.HttpRequestTask_response"));
				String errorStr = null;
				boolean hasError = false;
				int errCode = -1;
			    
				   if (jsonObject.has("error")) {
						hasError = true;
						errorStr = jsonObject.getString("error");
					    errCode = Integer.valueOf(errorStr);
					}
				   
				   Logger.log("Parlo"," registerinactivity action "+intent.getAction()+"errorcode "+errCode);
				   if (intent.getAction().equals("com.cynolin.registering.REGISTERBYSMS") && hasError){
					   showCodeError(errCode);
						profile.setVerified(false);
						profile.save(RegisteringActivity.this);
				   }
					
				 else if (errCode == -1){
					// Success: each optional field is read in its own try, so one bad value does
					// not stop the others from being stored.
					profile.setRegistered(true);
					profile.setVerified(true);
					if(jsonObject.has("premium_number")) {
						try {
							profile.setPremiumNumber(jsonObject.getString("premium_number"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(jsonObject.has("credits")) {
						try {
							//credits
							Logger.log("Parlo","CodeValidation credits "+jsonObject.getString("credits"));
							String creditsString = jsonObject.getString("credits");
							float credits = 0;
							if (creditsString != null){
								// The credit string is parsed as a float, e.g. "2.50" becomes 2.5;
								// a non-numeric value throws NumberFormatException, which the
								// outer catch turns into the SMS offer.
								credits = Float.valueOf(creditsString);
							}
							profile.setCredits(credits);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(jsonObject.has("token")) {
						try {
							AuthToken authToken = CynolinApplication.getApplication().authToken;
							authToken.setToken(jsonObject.getString("token"));
							authToken.save(getApplicationContext());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(jsonObject.has("country_iso_code")) {
						try {
							profile.setCountryIsoCode(jsonObject.getString("country_iso_code"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if(jsonObject.has("premium_available")) {
						try {
							// Only the integer 1 counts as premium available; any other number
							// sets it false.
							profile.setPremiumAvailable(jsonObject.getInt("premium_available") == 1 );
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					profile.setConfirmed(true);
					profile.setActivated(true);
					// The profile is saved here only when one of these three keys is present;
					// otherwise the changes stay in memory until finishRegistration saves them.
					if (jsonObject.has("country_iso_code") || jsonObject.has("token") || jsonObject.has("premium_number")) {
						profile.save(RegisteringActivity.this);
					}
					
					if (!intent.getAction().equals("com.cynolin.registering.REGISTERBYCALLDTMF")){
						dtmfCall = false;
					}else {
						dtmfCall = true;
					}
					
					// SMS success moves on at once; call and DTMF success show the congratulation
					// panel and wait for the user to press Next.
					if ( intent.getAction().equals("com.cynolin.registering.REGISTERBYSMS")) {
						finishRegistration(profile.getPremiumAvailable());
						//opening application
					} else {
						showCallVerified();
					}
				 }else systemPhone = null;
			} catch (NumberFormatException e1) {
				showCallFailedRetry();
				e1.printStackTrace();
			} catch (JSONException e1) {
				showCallFailedRetry();
				e1.printStackTrace();
			}
			}
		}
	};
	
	/**
	 * Receives the code text from SmsEventHub; msg.obj must be a String. It fills the code field
	 * and records the code, but submission still waits for the user.
	 */
	Handler codeHandler = new Handler(){
		public void handleMessage(Message msg) {
			String text = (String )msg.obj;
			codeField.setText(text);
			confirmationCode = text;
		}
	};
	
	
	/**
	 * If the country list is missing, this reloads it instead of submitting. Otherwise it rebuilds
	 * fullPhone and checks it with the profile. A valid number gets a confirmation dialog with the
	 * notice and the number, where Yes starts registration and Edit simply closes the dialog. An
	 * invalid number gets an info dialog, and the entered number, prefix, SIM country and locale
	 * are logged together for diagnosis.
	 */
	public void submitPhone() {
		if (countries == null) {
			loadCountries();
		} else {
			fullPhone = formatPhone(countries.get(countryIndex).getPrefix(), phoneField.getText().toString().trim());
			if (profile.isValidPhone(fullPhone)) {
				AppUtils.showConfirmDialog(this, 
						getString(R.string.registering_noemergency_notice)+"\n\n"+
						String.format(getString(R.string.s044_setup_screen_information_why_dialog_dismiss_button), fullPhone),
						getString(R.string.activity_registering_phone_number_correct), 
						getString(R.string.popup_yes),
						getString(R.string.popup_edit), 
						new View.OnClickListener() {
							public void onClick(View v) {
								noticeDismissed = false;
								startRegistration();
							}
						},
						null);
			} else {
				AppUtils.showInfoDialog(
						this, 
						"Info", 
						-1, 
						String.format(getString(R.string.s007_confirmation_code_screen_invalid_phone), fullPhone), 
						getString(android.R.string.ok), 
						null, 
						null, 
						null);
				
				StringBuffer buffer = new StringBuffer();
				buffer.append("Invalid phone: ").append(fullPhone);
				buffer.append(" Phone:").append(phoneField.getText().toString().trim());
				buffer.append(" Prefix:").append(countries.get(countryIndex).getPrefix());
				buffer.append(" DetectedCountry:").append(simCountryIso);
				buffer.append(" LocaleCountry:").append(Locale.getDefault().getCountry());
				buffer.append(" LocaleLanguage:").append(Locale.getDefault().getLanguage());
				Logger.log(getLocalClassName(), buffer.toString());
				Crittercism.b(new ErrorReport(buffer.toString()));
			}
		}
	}
	
	// turns a typed number into international form using the country prefix
	private String formatPhone(String prefix, String phone) {
		// Example with prefix +33: "0033612345678" becomes "+33612345678" and is then kept as is;
		// "0612345678" loses its zero (unless +33 is in keepZeroPrefixes) and becomes
		// "+33612345678"; "612345678" becomes "+33612345678". A null phone is returned as null.
		if (phone != null) {
			if (phone.startsWith("00")) {
				phone = "+" + phone.substring(2);
			} else if (phone.startsWith("0") && prefix != null
					&& !AppUtils.keepZeroPrefixes.contains(prefix)) {
				phone = phone.substring(1);
			}
			// With a null or empty prefix the number is returned without any country code.
			if (!phone.startsWith("+") && prefix != null && prefix.length() > 0) {
				phone = prefix + phone;
			}
		}
		return phone;
	}	
	
	
	/**
	 * Builds the entry screen. Continue starts disabled and is enabled only when the field has
	 * text and a country is selected; its click handler checks isEnabled again before submitting.
	 */
	private void setupLayout() {
		setContentView(R.layout.activity_registering);
		
		//why
		String why = Html.fromHtml(getString(R.string.s041_setup_screen_information_why)).toString();
		((TextView) findViewById(R.id.setup_why)).setText(why);
		continueButton = (Button) findViewById(R.id.setup_continue);
		continueButton.setEnabled(false);
		continueButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if ( continueButton.isEnabled() ) {
					submitPhone();
				}
			}
		});
		phoneField = (EditText) findViewById(R.id.setup_phone_number);
		phoneField.requestFocus();
		phoneField.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				
				// An empty field always disables Continue; non-empty text enables it only after a
				// country has been selected.
				if(s.toString().length() <= 0) {
					continueButton.setEnabled(false);
					continueButton.setClickable(false);
				}
				else {
					if(countryIndex != -1) {
						continueButton.setEnabled(true);
						continueButton.setClickable(true);
					}
					
				}
				typedPhone = s.toString();	
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Country
		countrySpinner = (TextView) findViewById(R.id.spinner);
		countrySpinner.setOnClickListener(new View.OnClickListener() {
			public void onClick (View v) {
				// Tapping the country box retries the download while the list is empty; otherwise
				// it opens the chooser.
				if (countries == null || countries.size() == 0){
					loadCountries();
				} else {
					showCountryList();
				}
			}
		});
		phoneField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        // The keyboard's send action works like Continue and then hides the keyboard; it
		        // reports the event as handled only when it actually submitted.
		        if (actionId == EditorInfo.IME_ACTION_SEND) {
		        	if ( continueButton.isEnabled() ) {
							submitPhone();						
						try {
							((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
						} catch (Exception e) {
							e.printStackTrace();
						}
						handled = true;
					}
		        }
		        return handled;
			}
		});
		
		// Puts back previously typed text with the cursor at the end.
		if (typedPhone != null) {
			phoneField.setText(typedPhone);
			Selection.setSelection(phoneField.getText(),phoneField.getText().length());
		}
		
		findViewById(R.id.setup_why).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				whyDialogOpen = true;
				AppUtils.showInfoDialog(RegisteringActivity.this,
						getString(R.string.s043_setup_screen_information_why_dialog_title),
						R.drawable.registration_lock_icon_m, 
						AppUtils.formatDialogText(getString(R.string.s042_setup_screen_information_why_dialog_content)),
						getString(android.R.string.ok), 
						null,
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								whyDialogOpen = false;
							}
						}
						, null
				);
			}
		});
		
		// Fills the country box at once when the list is already loaded; otherwise fillSpinner
		// runs later from handleCountries.
		if (countries != null && countries.size() > 0) {
			fillSpinner();			
		}
		
		String iso = simCountryIso.length() > 1 ? simCountryIso
				: Locale.getDefault().getCountry();
		
		TextView termsView = (TextView) findViewById(R.id.terms);
		if (termsView != null) {
			// LinkMovementMethod makes the links in the HTML terms text clickable; the country
			// code is inserted into both placeholders.
			termsView.setMovementMethod(LinkMovementMethod.getInstance());
			String rawText = String.format(getResources().getString(R.string.s030_confirmation_code_screen_terms_conditions), iso, iso);
			termsView.setText(Html.fromHtml(rawText));
		}
		
	}
	
	/**
	 * Lists countryNames in a dialog; a tap stores the position, selects that country and closes
	 * the dialog. With no countries it starts a download instead.
	 */
	private void showCountryList() {
		Logger.log("SetupACtivity "," SetupACtivity showSpinnerList countries "+countries.size() );
		if (countries != null && countries.size()!= 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.s035_setup_screen_select_your_country);
			builder.setItems(countryNames, new DialogInterface.OnClickListener() {						
				public void onClick(DialogInterface dialog, int which) {
					spinnerSelection = which;
					selectCountry(which);
					dialog.dismiss();
				}
			});
			AlertDialog alert = builder.create();
            alert.show();
			
		} else {
			loadCountries();
		}
	}
	
	/**
	 * Runs only while the list is null or empty. It shows a cancelable progress dialog and sends
	 * the language, platform family, app version, locale country and SIM country; countriesHandler
	 * gets the reply.
	 */
	public void loadCountries() {
		boolean loadCountries = (countries == null || countries.size() == 0);
		
		if (loadCountries ) {
			progressDialog = ProgressDialog.show(this, "", this.getString(R.string.s021_confirmation_code_screen_loading), true);
			progressDialog.setCancelable(true);
			progressDialog.show();
			String version = getAppVersion();
			ServerRequest sr = new ServerRequest(countriesHandler,
					"https://api.parlo.example/country/list_supported_gzip", this);
			sr.addParam("language", Locale.getDefault().getLanguage());
			sr.addParam("family", "Android");
			if (version != null) {
				sr.addParam("version", version);
			}
			sr.addParam("locale_country", Locale.getDefault().getCountry());
			sr.addParam("sim_country", simCountryIso);
			sr.start();
		}
	}
	
	/**
	 * Returns the package versionName, "0.0" when no package info is returned, or "??.??.??" when
	 * the package is not found.
	 */
	public String getAppVersion() {
		String version = "0.0";
		try {
			PackageManager packageManager = getApplicationContext().getPackageManager();
		    PackageInfo packageInfo = packageManager.getPackageInfo(getApplicationContext().getPackageName(), 0);
		    if (packageInfo != null) {
		    	version = packageInfo.versionName;
		    }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			version = "??.??.??";
		}
		return version;
	}
	
	/**
	 * Handles the country-list reply. Error 8 shows the too-many-requests text; -1 shows a retry
	 * dialog that reloads the list; any other code shows the generic error with the code. An "ok"
	 * reply is parsed by handleCountries. A null object, or one with neither key, leaves the
	 * progress dialog showing. Exceptions are swallowed.
	 */
	Handler countriesHandler = new Handler() {
		public void handleMessage(Message msg) {
			String errorStr = null;
			JSONObject jsonObject = (JSONObject) msg.obj;
			
			if (jsonObject != null) {
		    	//There was an error during the call
		    	if (jsonObject.has("error")) {
					int errCode = -1;
					try {
						errCode = jsonObject.getInt("error");
						switch (errCode) {
							case 8:
								errorStr = getString(R.string.s015_setup_screen_default_too_much_req_error);
								break;
							case -1:
								errorStr = getString(R.string.s011_confirmation_code_screen_internet_connection_not_available);
								progressDialog.dismiss();
								break;
							default:
								errorStr = getString(R.string.s016_confirmation_code_screen_unexpected_error) + " " + jsonObject.getString("error");
						}
						if (errorStr != null ) {
							progressDialog.dismiss();
							if (jsonObject.getInt("error")== -1)
								AppUtils.showRetryDialog(RegisteringActivity.this, errorStr, new View.OnClickListener() {
									public void onClick(View v) {
										loadCountries();
									}
								});
								else AppUtils.showErrorDialog(RegisteringActivity.this, errorStr);
						}
					} catch (Exception e) {
					}
				} else if ( jsonObject.has("ok") ) {
		    		try {
	    				handleCountries(jsonObject.getJSONArray("countries"));
					} catch ( JSONException e ) {
						e.printStackTrace();
					}
		    	}
			}
		}
		
	};
	
	/**
	 * Parses the list, caches the raw array under a "countries" key in countries.dat, and fills
	 * the country box. Any failure is printed, and countries may stay null, so the user can tap
	 * the country box to retry.
	 */
	private void handleCountries(JSONArray countriesJson) {
		
		try {
			countries = CountryV2.fromJson(countriesJson);
			JSONObject json = new JSONObject();
			json.put("countries", countriesJson);
			AppUtils.saveJson(getBaseContext(), json, "countries.dat");
			
			fillSpinner();
		} catch (Exception e) {
			System.err.println("Error al desparsear la lista de paises");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds the chooser labels, preselects the first country when nothing is chosen, closes the
	 * progress dialog and applies the selection. It then pre-fills the field from the SIM line
	 * number, stripping the country code.
	 */
	public void fillSpinner() {
		Logger.log("SetupACtivity "," SetupACtivity fillSpinner countries "+countries.size() );
		if (countries != null && countries.size() > 0) {		
			countryNames = new CharSequence[countries.size()];
			for (int i = 0; i < countries.size(); i++) {
				countryNames[i] = countries.get(i).getName() + " ("
						+ countries.get(i).getPrefix() + ")";
			}
			
			if (spinnerSelection == -1) {
				spinnerSelection = 0;
	    	}
			
	    		if (progressDialog != null){
	    			try {
	    				progressDialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						progressDialog = null;
					}
	    		}
	    		
		    	selectCountry(spinnerSelection);	    	
			
			TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
			
			String temp = tm.getLine1Number();
			if (temp!=null && temp.length()>0 ) {
				
				if (profile.getPrefix() != null) {
					                  
					// Example with prefix "+34": "+34612345678" loses three characters;
					// "34612345678" loses two; "0034612345678" loses 2 + 3 - 1 = 4. In each case
					// the result is "612345678". A leading zero is dropped only for prefixes not
					// in keepZeroPrefixes. Any number starting with "+" loses as many characters
					// as the prefix has.
					if (temp.startsWith("+"))
						//strip the country prefix  
						temp = temp.substring( profile.getPrefix().length());
					else   if (temp.startsWith(profile.getPrefix().substring(1)))
						temp = temp.substring(profile.getPrefix().length() -1);
						else if (temp.startsWith("00" +profile.getPrefix().substring(1)))
						temp = temp.substring(2 + profile.getPrefix().length() -1);//to remove zeros if present there
					else if (temp.startsWith("0") && !AppUtils.keepZeroPrefixes.contains(profile.getPrefix())){
						temp = temp.substring( 1);
					}
				}
				
					// Replacing the text fires the text watcher, which stores typedPhone and
					// enables Continue once a country is selected.
					phoneField.getEditableText().clear();
					phoneField.getEditableText().append(temp);
				
					typedPhone = temp;
			}
		}
	}
	
	/**
	 * Shows the chosen country, records its index, and copies its code, id and prefix into the
	 * profile for later requests. Continue is enabled when the field already has text. An
	 * out-of-range position throws in ArrayList.get, and the exception is printed with nothing
	 * changed.
	 */
	public void selectCountry(int position) {
    	try {
			if (countries.size() > 0) {
				CountryV2 countrySelected = countries.get(position);
				countrySpinner.setText(countrySelected.getName() + " ("	+ countrySelected.getPrefix() + ")");

				countryIndex = position;
				profile.setCountryCode(countrySelected.getCode());
				profile.setCountryId(countrySelected.getId());
				profile.setPrefix(countrySelected.getPrefix());
				
				if(phoneField.getEditableText().length() > 0) {
					continueButton.setEnabled(true);
					continueButton.setClickable(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	/**
	 * Returns the activity's class name relative to its package.
	 */
	@Override
	public String getClassName() {
		return getLocalClassName();
	}
}
